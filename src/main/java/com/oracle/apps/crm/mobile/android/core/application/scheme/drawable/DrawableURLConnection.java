package com.oracle.apps.crm.mobile.android.core.application.scheme.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class DrawableURLConnection extends URLConnection {
	
	protected DrawableURLConnection(URL url) {
		super(url);
	}
	
	@Override
	public void connect() throws IOException {
		
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		InputStream is = null;
		// Yields null instead of throwing when no resource matches, the drawable is not a
		// BitmapDrawable (the cast failure is caught below), or the URL ends in neither jpg nor
		// png.
		Drawable drawable = getDrawable(url);
		
		if (drawable != null) {
			String urlString = url.toExternalForm();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			try {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				
				if (urlString.endsWith("jpg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					is = new ByteArrayInputStream(bos.toByteArray());
				} else if (urlString.endsWith("png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					is = new ByteArrayInputStream(bos.toByteArray());
				}
			} catch (Exception ex) {
				
			} finally {
				bos.close();
			}
		}
		
		return is;
	}
	
	@Override
	public String getContentType() {
		return "application/octet-stream";
	}
	
	//*** Class Implementation ***
	public static Drawable getDrawable(URL url) {
		Drawable drawable = null;
		
		if (url != null) {
			String urlString = url.toExternalForm();
			
			if (urlString.startsWith(DrawableURLStreamHandler.URL_PREFIX) && urlString.length() > DrawableURLStreamHandler.URL_PREFIX.length() ) {
				String name = urlString.substring(DrawableURLStreamHandler.URL_PREFIX.length());
				String lowercasedName = name.toLowerCase(Locale.US);
				
				if (lowercasedName.endsWith(".jpg") || lowercasedName.endsWith(".png")) {
					name = name.substring(0, name.length() - 4);
				} 
				
				Application app = Application.getCurrentInstance();
				// Returns 0 when no drawable with that name exists, which gives no drawable.
				int resId = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
				if (resId != 0) {
					drawable = app.getResources().getDrawable(resId);
				}
			}
		}
		
		return drawable;
	}
}
