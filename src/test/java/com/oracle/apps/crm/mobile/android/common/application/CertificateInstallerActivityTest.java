package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CertificateInstallerActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theFileIsReadWithItsPasswordAndAWrongOneIsReportedThroughTheCallback() throws Exception {
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(null, null);
        p12.setEntry("client", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection("right".toCharArray()));
        File file = File.createTempFile("client", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            p12.store(out, "right".toCharArray());
        }
        ShadowAlertDialog failure = importWith(file, "wrong");
        assertEquals("Certificate Import Failure", failure.getTitle().toString());
        assertEquals("Reason The certificate password is not valid, or the file is not a PKCS#12 certificate.",
                failure.getMessage().toString());
        assertEquals("Certificate Import Succeeded", importWith(file, "right").getTitle().toString());
    }

    private ShadowAlertDialog importWith(File file, String password) {
        Robolectric.buildActivity(CertificateInstallerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }
}
