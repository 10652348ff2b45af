/*
 * Opens the stored account list in offline mode and checks its search. The accounts are visited
 * online, then the work-offline command is invoked from home and the list is opened again. Text
 * typed into the search field narrows the rows, and closing the search restores all five.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.accounts;
import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.homeAfterVisitingAccounts;
import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.open;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.application.OfflineSupport;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineListTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The stored list's forEach rows come from the iterator binding; typing filters them through the query binding. */
    @Test
    public void searchingTheStoredListFiltersItsRecordsByTheQueryFields() {
        // The command is found by its text, the work-offline string, so the returned home page is
        // the offline one.
        ViewActivity home = open(homeAfterVisitingAccounts(server.get()), StringUtil.getString(R.string.offline_workoffline));
        ViewActivity list = open(home, "Home:Accounts");
        // Offline, the list shows exactly the five names stored during the online visit, in the
        // same order.
        assertEquals(OfflineSupport.STORED_ACCOUNTS, accounts(list));

        EditText search = list.findViewById(R.id.search_text);
        // None of the five names contains "den", yet Contoso Energy stays. The match is therefore
        // made on a query field other than the shown name.
        search.setText("DEN");
        assertEquals(Arrays.asList("Contoso Energy"), accounts(list));
        // Lower-case "corp" keeps "Acme Corp", so matching ignores case.
        search.setText("corp");
        assertEquals(Arrays.asList("Acme Corp"), accounts(list));
        // Closing the search clears the query, and the full stored list returns.
        list.findViewById(R.id.search_close_btn).performClick();
        assertEquals(OfflineSupport.STORED_ACCOUNTS, accounts(list));
    }
}
