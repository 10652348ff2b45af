/*
 * Checks CertificateInstallerActivity. It asks for a password in a dialog, imports the PKCS#12
 * file named by its VIEW intent, and shows the result in a later dialog. _p12 writes a temporary
 * keystore protected by "right". importWith starts the activity, types the password, confirms, and
 * waits until a newer dialog replaces the prompt.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import com.oracle.apps.crm.mobile.android.TestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CertificateInstallerActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theFileIsReadWithItsPasswordAndAWrongOneIsReportedThroughTheCallback() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(_p12()));
        // The two passwords reuse the same intent, each in a new activity.
        ShadowAlertDialog failure = importWith(intent, "wrong");
        assertEquals("Certificate Import Failure", failure.getTitle().toString());
        assertEquals("Reason The certificate password is not valid, or the file is not a PKCS#12 certificate.",
                failure.getMessage().toString());
        assertEquals("Certificate Import Succeeded", importWith(intent, "right").getTitle().toString());
    }

    /** A PKCS#12 file the user opens (a VIEW of its type, as a file manager or a mail sends) starts the installer, which imports it. */
    @Test
    public void openingAPkcs12FileStartsTheInstaller() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(_p12()), "application/x-pkcs12");
        // Resolves against the app's manifest as the system would. MATCH_DEFAULT_ONLY only finds
        // filters that declare the DEFAULT category.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(CertificateInstallerActivity.class.getName(), found.name);
        // Exported, so other apps can start it with this intent.
        assertTrue(found.exported);
        // Makes the intent explicit for the resolved component, so importWith starts exactly that
        // activity.
        view.setClassName(found.packageName, found.name);
        assertEquals("Certificate Import Succeeded", importWith(view, "right").getTitle().toString());
    }

    private static File _p12() throws Exception {
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        // Loading with null arguments creates an empty keystore.
        p12.load(null, null);
        // One secret-key entry, so the file holds something the password protects. The entry
        // password and the store password are both "right".
        p12.setEntry("client", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection("right".toCharArray()));
        File file = File.createTempFile("client", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            p12.store(out, "right".toCharArray());
        }
        return file;
    }

    private ShadowAlertDialog importWith(Intent intent, String password) {
        Robolectric.buildActivity(CertificateInstallerActivity.class, intent).setup();
        // Right after setup the password prompt is the latest dialog, and its custom view is the
        // EditText.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Compares identity, so the wait ends only when a different dialog, the result, becomes
        // the latest.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }
}
