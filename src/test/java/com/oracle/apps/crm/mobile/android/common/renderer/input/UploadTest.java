/*
 * Fills the file, image and audio inputs of the attach form and sends it. The content resolver is
 * stubbed to serve a document with a display name and a small PNG, and the pickers' results are
 * handed back with _pick. A recording is faked by writing bytes into the file the recorder dialog
 * created. After Upload:send, the resulting detail page must have a download command and show the
 * three file names.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.binding.device.DeviceBindingsTest;
import com.oracle.apps.crmod.mobile.android.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** The file, image and audio inputs of a form that uses upload go to the server in its multipart post. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aFileAPhotoAndARecordingAreUploaded() throws Exception {
        // Both the microphone feature and the permission are set, so the recorder is offered and
        // can start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        Settings.getCurrentInstance().setMicrophonePermission(true);   // as when the user allowed the microphone
        ViewActivity form = JobSupport.open(JobSupport.home(server.get()), "Home:Gallery", "Carousel-1:open", "AccountDetail:Attach");

        View page = form.getWindow().getDecorView();
        ShadowContentResolver resolver = shadowOf(form.getContentResolver());

        Uri document = Uri.parse("content://com.example.documents/document/7");   // what the file picker hands back
        // The stream the form reads for the picked document.
        resolver.registerInputStream(document, new ByteArrayInputStream("Meeting notes".getBytes(StandardCharsets.UTF_8)));
        // A one-row cursor whose every column returns notes.txt, so a display-name lookup on the
        // document gets that name.
        resolver.setCursor(document, new BaseCursor() {   // its display name
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "notes.txt"; }
            @Override public void close() { }
        });
        JobSupport.input(page, "File", TextView.class).performClick();
        // The file input's click started a picker; this gives it the document as the picked
        // result.
        _pick(form, new Intent().setData(document));

        Uri photo = Uri.parse("content://media/external/images/media/8");   // what the gallery hands back
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so the photo input gets bytes that decode as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        resolver.registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        JobSupport.input(page, "Photo", QuickContactBadge.class).performClick();
        // The second item of the source chooser; the picker it starts gets the gallery URI back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        _pick(form, new Intent().setData(photo));

        JobSupport.input(page, "Voice note", QuickContactBadge.class).performClick();
        // The first item opens the recorder dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog recorder = ShadowAlertDialog.getLatestAlertDialog();
        recorder.findViewById(R.id.startButton).performClick();
        // Start has to have created a file named Recording in external storage; the first one
        // found is the recording that gets uploaded.
        File[] recordings = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Recording"));
        Files.write(recordings[0].toPath(), new byte[]{1, 2, 3});   // what the host's recorder wrote
        recorder.findViewById(R.id.pauseButton).performClick();
        recorder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted after the dialog closes, so the form holds the recording before it is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();

        JobSupport.command(form, "Upload:send").invoke();
        ViewActivity detail = TestSupport.nextActivity(form, ViewActivity.class);
        assertNotNull(detail.getComponent().findComponentWithId("File-4:download"));
        // Expects the document's display name, the name given to the photo, and the recording
        // file's own name.
        for (String name : new String[]{"notes.txt", "image.png", recordings[0].getName()}) {
            assertTrue(name, DeviceBindingsTest._hasText(detail.getWindow().getDecorView(), name));
        }
    }

    /** Hands the started picker's result back to the form, as the system does when the user picks. */
    private static void _pick(ViewActivity form, Intent result) {
        // receiveResult matches the result to the started intent, so the form gets the request
        // code it used for that picker.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, result);
    }
}
