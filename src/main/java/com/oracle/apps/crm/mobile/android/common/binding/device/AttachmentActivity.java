/*
 * Shows the current user's downloaded attachments as a list read from a per-user folder under the
 * app's external files directory. The folder path is computed once in onCreate and kept in
 * cacheDirectory. onCreate, onResume and the delete action each rebuild the list by listing that
 * folder and installing a new ListViewAdapter. Each row shows a shortened file name and the file
 * size, opens the file in a matching viewer on tap, and offers a delete item in its long-press
 * context menu.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentActivity extends Activity {

	private ListView listView;
	private String cacheDirectory;
	/**
	 * Appended after the user name; it starts and ends with a slash, so it joins the path
	 * segments.
	 */
	final static public String LOCAL_STORAGE_DIRECTORY = "/Oracle/attachments/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		// Shows the up arrow in the action bar, which onOptionsItemSelected handles by closing the
		// screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Path is external files dir + download cache dir path + "/" + user name +
		// "/Oracle/attachments/"; getExternalFilesDir can return null when external storage is
		// unavailable, in which case the screen is closed.
		File externalFilesDir = Application.getCurrentInstance().getExternalFilesDir(null);
		if (externalFilesDir == null) {
			finish();
			return;
		}
		String downloadDirectory = externalFilesDir.getPath()
				+ Environment.getDownloadCacheDirectory().getPath() + "/"
				+ CredentialManager.getCurrentInstance().getUserName() + LOCAL_STORAGE_DIRECTORY;

		File customerAttachmentDirectory = new File(downloadDirectory);
		// Kept so that onResume and the delete action can list the same folder again.
		cacheDirectory = downloadDirectory;
		if(customerAttachmentDirectory != null) {
        	File[] filesInDirectory = customerAttachmentDirectory.listFiles();
	        listView = (ListView) findViewById(R.id.list_view);
	        listView.setAdapter(new ListViewAdapter(filesInDirectory));
        }
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
			// The up arrow only closes this screen; any other item is passed to the superclass.
			case android.R.id.home:
				finish();
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_attachment, menu);
		return true;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		  // Lists the folder again each time the screen returns, so files added or removed
		  // elsewhere appear. Relies on onCreate having set cacheDirectory and listView.
		  File customerAttachmentDirectory = new File(cacheDirectory);
	        if (customerAttachmentDirectory != null) {
	            File[] filesInDirectory = customerAttachmentDirectory.listFiles();
	            listView.setAdapter(new ListViewAdapter(filesInDirectory));
	        }
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class ListViewAdapter extends BaseAdapter {

		/**
		 * A snapshot of the folder taken when the adapter is built and never updated afterwards,
		 * which is why callers replace the whole adapter.
		 */
		List<File> attachmentFiles = new ArrayList<File>();

		public ListViewAdapter(File[] filesInDirectory) {
			// listFiles() returns null when the directory does not exist yet
			if (filesInDirectory != null) {
				for (File file : filesInDirectory)  {
					attachmentFiles.add(file);
				}
			}
		}

		@Override
		public int getCount() {
			return attachmentFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return attachmentFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, so ids do not tell rows apart.
			return Long.MIN_VALUE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final File file = attachmentFiles.get(position);

			// Each call inflates a new row view; convertView is not reused.
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_attachment_values, null);

			LinearLayout content = (LinearLayout) viewGroup.findViewById(R.id.content);
			TextView fileName = (TextView) content.findViewById(R.id.attachment_name);
			fileName.setTextColor(getApplicationContext().getResources().getColorStateList(
					R.color.primary_text_color_selector));
			// Text is sized in pixels to match the default text size of a plain EditText in this
			// context.
			fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getTextSize(getApplicationContext()));
			fileName.setTypeface(null, Typeface.BOLD);
			String name = file.getName();
			// strip the last extension when the name contains more than one dot
			if(name.indexOf('.', name.indexOf('.') + 1) != -1)
				name = name.substring(0, name.lastIndexOf("."));
				
			// For example, report.v2.pdf is shown as report.v2, while report.pdf keeps its
			// extension.
			fileName.setText(name);
			TextView fileSize = (TextView) content.findViewById(R.id.attachment_size);
			fileSize.setTextColor(getApplicationContext().getResources().getColorStateList(
					R.color.secondary_text_color_selector));
			fileSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getTextSize(getApplicationContext()));
			fileSize.setText(_getFileLength(file.length()));

			content.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("DefaultLocale")
				public void onClick(View v) {
					// The lowercased path is used only to find the extension; the URI keeps the
					// path's original case.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String type = null;
					String url = file.getPath();
				     if (url != null) {
				       url = url.toLowerCase();
				     }

				     // Get the file extension.
				     String extension = url.substring(url.lastIndexOf(".")+1, url.length());

				     MimeTypeUtil mimeTypeUtil = new MimeTypeUtil();
				     // Get the MIME type of the file.
				     type = mimeTypeUtil.mimeTypeMap.get(extension);
				     intent.setDataAndType(Uri.parse("file://" + file.getPath()), type);
				    
				     // The viewer is launched only if some activity can handle this data and type;
				     // otherwise the tap does nothing.
				     List<ResolveInfo> list = Application.getCurrentInstance().getPackageManager()
				    		    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				     if (list.size() > 0) {
				    	  startActivity(intent);
				     } 	
				}

			});

			//delete listener
			content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// The context menu is built each time it opens and holds a single delete item.
					MenuItem deleteFile = menu.add(0, 0, 0, StringUtil.getString(R.string.delete_file));
					deleteFile.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						 public boolean onMenuItemClick(MenuItem item) {
							 // After the delete, the list is rebuilt from the folder's current
							 // contents, so it shows whatever the disk now holds.
							 file.delete();
							 File customerAttachmentDirectory = new File(cacheDirectory);
										
							 if (customerAttachmentDirectory != null) {
							    File[] filesInDirectory = customerAttachmentDirectory.listFiles();
							    listView.setAdapter(new ListViewAdapter(filesInDirectory));
							 }
							 return true;
						}
						});	
				}
			});
			return viewGroup;
		}
		

		/**
		 * Creates a throwaway EditText only to read its default text size in pixels.
		 */
		private float _getTextSize(Context context) {
			EditText editText = new EditText(context);
			float result = editText.getTextSize();
			return result;
		}
		
		/**
		 * Sizes below 1024 are shown in bytes, for example 500 gives 500 bytes. Larger sizes are
		 * divided by 1024 with integer division, for example 5120 gives 5 kb and 1500000 gives
		 * 1464 kb.
		 */
		private String _getFileLength(Long length) {
			String  result = "> 1 mb";
			
			if(length < 1024)
				result = String.valueOf(length) + " bytes";
			else if((length / 1024) > 1)
			{	 
				length = length / 1024;
				result = String.valueOf(length) + " kb";
			}
			
			return result;
		}
	}
}
