// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): client certificate
// import. It asks for the password, reads the PKCS#12 file with java.security.KeyStore off the
// main thread and reports on the main thread. The stand-in keeps the certificate nowhere after
// the check: nothing in it presents client certificates to servers.
package oracle.idm.mobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;

import oracle.idm.mobile.OMErrorCode;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.callback.OMCertServiceCallback;

public class OMCertService {

	private final Context context;

	public OMCertService(Context context) {
		this.context = context;
	}

	/**
	 * activityContext must be able to show a dialog (an Activity). A missing file, a cancelled
	 * password dialog, a wrong password or a file without a private key is reported through the
	 * callback with an exception.
	 */
	public void importClientCertificate(Context activityContext, final File certFile,
			final OMCertServiceCallback callback) {
		if (certFile == null) {
			callback.processClientCertifcateImportResponse(null, new OMMobileSecurityException(
					OMErrorCode.CLIENT_CERTIFICATE_IMPORT_FAILED, null, context));
			return;
		}
		final EditText password = new EditText(activityContext);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(activityContext).setTitle("Certificate password").setView(password)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						load(certFile, password.getText().toString().toCharArray(), callback);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.processClientCertifcateImportResponse(null,
								new OMMobileSecurityException(OMErrorCode.CLIENT_CERTIFICATE_IMPORT_FAILED,
										null, context));
					}
				}).show();
	}

	private void load(final File certFile, final char[] password, final OMCertServiceCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				OMCertInfo certInfo = null;
				OMMobileSecurityException error = null;
				try {
					KeyStore keyStore = KeyStore.getInstance("PKCS12");
					InputStream in = new FileInputStream(certFile);
					try {
						// A wrong password fails here, as an IOException.
						keyStore.load(in, password);
					} catch (IOException e) {
						error = new OMMobileSecurityException(
								OMErrorCode.INVALID_CLIENT_CERTIFICATE_PASSWORD, e, context);
					} finally {
						in.close();
					}
					if (error == null) {
						for (String alias : Collections.list(keyStore.aliases())) {
							if (keyStore.isKeyEntry(alias))
								certInfo = new OMCertInfo();
						}
						if (certInfo == null)
							error = new OMMobileSecurityException(
									OMErrorCode.CLIENT_CERTIFICATE_IMPORT_FAILED, null, context);
					}
				} catch (IOException e) {
					error = new OMMobileSecurityException(OMErrorCode.CLIENT_CERTIFICATE_IMPORT_FAILED, e, context);
				} catch (GeneralSecurityException e) {
					error = new OMMobileSecurityException(OMErrorCode.CLIENT_CERTIFICATE_IMPORT_FAILED, e, context);
				}
				final OMCertInfo result = certInfo;
				final OMMobileSecurityException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.processClientCertifcateImportResponse(result, failure);
					}
				});
			}
		}).start();
	}
}
