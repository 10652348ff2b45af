package com.oracle.apps.crm.mobile.android.core.application;

import android.view.View;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import java.util.Arrays;
import java.util.List;

/** Test helpers for offline mode: pages stored online, commands followed by id or text, what a page shows. */
public final class OfflineSupport {

    /** The first page of the server's account list, the accounts stored while online. */
    public static final List<String> STORED_ACCOUNTS =
            Arrays.asList("Acme Corp", "Bluebird Finance", "Cedar Labs", "Contoso Energy", "Delta Works");

    /** Signs in, opens the account list online (so it and the records on it are stored) and returns home. */
    public static ViewActivity homeAfterVisitingAccounts(CrmServer server) {
        ViewActivity home = JobSupport.home(server);
        // Visiting the list stores it and its records. The page this opens is discarded, and home
        // is returned.
        open(home, "Home:Accounts");
        return home;
    }

    /** Invokes the command with this id or text on the page and returns the page it opens. */
    public static ViewActivity open(ViewActivity page, String command) {
        TestSupport.command(page.getComponent(), command).invoke();
        // The returned page is the activity the command started from this page.
        return TestSupport.nextActivity(page, ViewActivity.class);
    }

    /** The page's offline banner text ("Updated 1 minute ago"), null when the banner is hidden. */
    public static String banner(ViewActivity page) {
        View offline = page.findViewById(R.id.offline);
        // trim drops the whitespace around the text in the banner's date view.
        return offline.getVisibility() == View.VISIBLE
                ? ((TextView) offline.findViewById(R.id.last_updated_date_text)).getText().toString().trim() : null;
    }

    /** The account names the page shows, in order (the five stored ones or the next one, Evergreen Retail). */
    public static List<String> accounts(ViewActivity page) {
        List<String> names = JobSupport.texts(page);
        // retainAll keeps the page's order and any repeats and drops every text that is not one of
        // these six account names.
        names.retainAll(Arrays.asList("Acme Corp", "Bluebird Finance", "Cedar Labs", "Contoso Energy", "Delta Works", "Evergreen Retail"));
        return names;
    }
}
