/*
 * Copies the content behind the launching intent's data URI into a temporary ".omc" file and
 * passes that file to OMCertService to import as a client certificate, then reports the outcome in
 * an alert dialog. onCreate sets up the window and layout and starts the import at once.
 * importClientCertificate first gets the file from getCertFile, then hands it to the service with
 * a callback. That callback is the only caller of _displayMessageDialog.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.callback.OMCertServiceCallback;
import oracle.idm.mobile.util.OMCertInfo;
import oracle.idm.mobile.util.OMCertService;

public class CertificateInstallerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.activity_certificate_installer);
		importClientCertificate();
	}

	private void importClientCertificate() {
		OMCertService certService = new OMCertService(Application
				.getCurrentInstance().getApplicationContext());
		File certFile = null;
		// If creating or copying the temp file throws IOException, the stack trace is printed and
		// certFile stays null when it is passed to the service.
		try {
			certFile = getCertFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result arrives asynchronously through the callback; a non-null exception means the
		// import failed, otherwise it succeeded.
		certService.importClientCertificate(this, certFile,
				new OMCertServiceCallback() {

					@Override
					public void processClientCertifcateImportResponse(
							OMCertInfo cert, OMMobileSecurityException exception) {
						if (exception != null) {
							// The failure message is the service's error text without its error
							// code, prefixed by "Reason ".
							_displayMessageDialog(
									"Certificate Import Failure",
									"Reason "
											+ exception
													.getErrorMessageWithoutErrorCode());
						} else {
							// A null message gives a dialog that shows only the title.
							_displayMessageDialog(
									"Certificate Import Succeeded", null);
						}
					}

				});
	}

	/**
	 * Reads through the ContentResolver, so content URIs as well as file URIs can be copied. It
	 * returns the temp file even when the source could not be opened, in which case the file is
	 * left empty.
	 */
	private File getCertFile() throws IOException {
		Intent intent = getIntent();
		// The activity expects to be started with a data URI; without one, uri is null and the
		// getPath call below throws NullPointerException.
		Uri uri = intent.getData();
		File tempFile = File.createTempFile("temp", ".omc");
		
		System.out.println("DEV : Cert File Path from URI : " + uri.getPath());
		System.out.println("DEV : Cert File Path tempFile : " + tempFile);
		
		ContentResolver cr = getContentResolver();
		try {
			InputStream inputStream = cr.openInputStream(uri);
			// The copy is registered for deletion when the VM exits, so it is not kept
			// permanently.
			tempFile.deleteOnExit();
			FileOutputStream outputStream = new FileOutputStream(tempFile);

			try {
				int nRead;
				byte[] data = new byte[inputStream.toString().length()];

				// read returns -1 at end of stream; each chunk is written with its actual length
				// nRead, so a short final read adds no stale bytes.
				while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
					outputStream.write(data, 0, nRead);
				}

				outputStream.flush();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				inputStream.close();
				outputStream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return tempFile;
	}
	

	private void _displayMessageDialog(String pTitle, String pMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(pTitle);
		builder.setMessage(pMessage);
		// The OK listener does nothing; pressing the button simply dismisses the dialog.
		builder.setPositiveButton(StringUtil.getString(R.string.command_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
