/*
 * Tests attachment handling end to end. A download command hands a request to the platform
 * DownloadManager. _completeDownload does the platform's part: it fetches the file with the
 * request's own headers, writes it to the destination and broadcasts completion. The app then
 * saves, lists and opens the file. setUp registers a viewer for text/plain so the app's
 * ACTION_VIEW intents resolve, and _withText finds offline commands by their label.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Device.file downloads an account's attachment for the signed-in user and opens it; AttachmentActivity manages the saved files. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /**
     * The expected contents of the served attachment, compared with the saved file as UTF-8 text.
     */
    private static final String BROCHURE = "Acme Corp product brochure.\nCall us for a demo.\n";

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // A viewer activity for text/plain; implicit VIEW intents resolve only to filters that
        // include CATEGORY_DEFAULT.
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        viewer.addDataType("text/plain");
        ComponentName activity = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, viewer);
    }

    @Test
    public void aDownloadIsSavedInTheUsersAttachmentsAndListedOpenedAndDeletedThere() throws Exception {
        ViewActivity home = JobSupport.home(server.get());
        // Opens the gallery and then the first carousel entry, whose detail page has the
        // attachment commands.
        ViewActivity detail = JobSupport.open(home, "Home:Gallery", "Carousel-1:open");
        JobSupport.command(detail, "File-1:download").invoke();
        File saved = _completeDownload();
        // The file is saved under the app's external files directory, in a folder for the
        // signed-in user.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cache/demo/Oracle/attachments/brochure.txt"),
                saved);
        assertEquals(BROCHURE, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(StringUtil.getString(R.string.attachment_saved_locally), ShadowToast.getTextOfLatestToast());

        // offline, the home page offers the saved attachments
        _withText(home.getComponent(), StringUtil.getString(R.string.offline_workoffline)).invoke();
        ViewActivity offline = TestSupport.nextActivity(home, ViewActivity.class);
        _withText(offline.getComponent(), StringUtil.getString(R.string.title_activity_attachment)).invoke();
        AttachmentActivity attachments = TestSupport.nextActivity(offline, AttachmentActivity.class);
        ListView list = attachments.findViewById(R.id.list_view);
        // The single download is the only saved attachment.
        assertEquals(1, list.getAdapter().getCount());
        // With no view to reuse, the adapter builds the row, and its content view takes the click.
        View row = list.getAdapter().getView(0, null, list).findViewById(R.id.content);
        row.performClick();
        Intent view = shadowOf(attachments).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("file://" + saved.getPath(), view.getDataString());

        // Robolectric does no long-press, so the row's context menu is built by hand. Its first
        // item deletes the file, and the list empties with it.
        ContextMenuBuilder menu = new ContextMenuBuilder(attachments);
        row.createContextMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anOpenedAttachmentGoesToTheViewerOfItsMimeType() throws Exception {
        ViewActivity detail = JobSupport.open(JobSupport.home(server.get()), "Home:Gallery", "Carousel-1:open");
        // Open instead of download: after completion, the detail page itself starts the VIEW
        // intent.
        JobSupport.command(detail, "File-1:open").invoke();
        _completeDownload();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    /**
     * Depth-first and in child order, returning the first CommandComponent whose text matches, or
     * null if none does.
     */
    private static CommandComponent _withText(Component component, String text) {
        if (component instanceof CommandComponent && text.equals(((CommandComponent) component).getText())) {
            return (CommandComponent) component;
        }
        for (Object child : component.getChildren()) {
            CommandComponent found = _withText((Component) child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Does the platform DownloadManager's part for the last request: fetches it with its own headers only (no
     * cookies of the app's HTTP stack), saves it at its destination and broadcasts the completion.
     */
    private static File _completeDownload() throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Takes the request's id to be its index, so the latest of three requests is id 2.
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File destination = new File(request.getDestination().getPath());
        // Clears the app's cookie handler for the fetch and restores it in finally, even when the
        // status check fails. The download succeeds only if the request's own headers authenticate
        // it.
        CookieHandler cookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                // REPLACE_EXISTING lets a later download write over a file saved earlier.
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            CookieHandler.setDefault(cookies);
        }
        // Marked successful before the broadcast, so a receiver that queries the download sees it
        // finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // As the platform does: each registered receiver gets it once, and none after it has unregistered.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // A LinkedHashSet keeps the order of registration and gives a receiver registered more
        // than once with a matching filter a single delivery.
        Set<BroadcastReceiver> receivers = new LinkedHashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(done.getAction())) {
                receivers.add(wrapper.getBroadcastReceiver());
            }
        }
        for (BroadcastReceiver receiver : receivers) {
            // Checked again just before delivery, because an earlier receiver's onReceive may have
            // unregistered this one.
            if (shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(w -> w.getBroadcastReceiver() == receiver)) {
                receiver.onReceive(RuntimeEnvironment.getApplication(), done);
            }
        }
        // Runs work that the receivers posted to the main looper, such as the saved-file toast,
        // before the caller checks its results.
        shadowOf(Looper.getMainLooper()).idle();
        return destination;
    }
}
