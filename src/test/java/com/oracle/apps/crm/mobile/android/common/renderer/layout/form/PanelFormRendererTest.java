/*
 * Tests the account edit form against the served pages. setUp opens the accounts list from home
 * and then the first account's edit page, and keeps both pages and the form's content view for
 * each test. Inputs are found by their label through JobSupport.input and filled or picked through
 * the real widgets and dialogs. Save is tapped from the options menu, and the activity that
 * follows, read with TestSupport.nextActivity, carries the server's answer in its texts and latest
 * alert dialog. Private helpers search a component tree for a springboard and close a popup menu
 * through its private dismiss listener.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.form;

import static com.oracle.apps.crm.mobile.android.JobSupport.input;
import static com.oracle.apps.crm.mobile.android.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.layout.springboard.PageSpringboardComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crmod.mobile.android.R;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PanelFormRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Kept so a test can open another account's edit page from the same list.
     */
    private ViewActivity _list;
    private ViewActivity _edit;
    /**
     * The content view that input lookups search by label.
     */
    private View _form;

    @Before
    public void setUp() throws Exception {
        _list = JobSupport.open(JobSupport.home(server.get()), "Home:Accounts");
        _edit = JobSupport.open(_list, "Account-1:Edit");
        _form = _edit.findViewById(R.id.activity_view_content_view);
    }

    /** Each input type of the edit form takes a value, Save posts them all and the detail shows them with the server's message. */
    @Test
    public void savePostsEveryInputTypeAndShowsTheServersMessage() throws Exception {
        input(_form, "* Name", EditText.class).setText("Acme Corporation");
        input(_form, "Description", EditText.class).setText("Makes everything.");
        input(_form, "Notes", EditText.class).setText("<i>Top</i> account");
        input(_form, "Annual revenue", EditText.class).setText("2500000");
        input(_form, "Active", CheckBox.class).setChecked(false);
        input(_form, "Type", Spinner.class).setSelection(2);
        // The spinner's selection is delivered through the main looper, so it is idled before the
        // next input is touched.
        shadowOf(Looper.getMainLooper()).idle();
        input(_form, "Tags", LinearLayout.class).performClick();
        JobSupport.pickPopupItem("Strategic");
        // The popup's dismiss listener is run by hand, so whatever the form does when the Tags
        // popup closes happens before the date is set.
        _dismiss(ShadowPopupMenu.getLatestPopupMenu());
        ((View) JobSupport.withText(_form, "Customer since").getParent()).findViewById(R.id.date).performClick();
        // The date dialog is the latest one shown after the tap on the date field beside the
        // "Customer since" label.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January and the detail is expected to
        // show 15 Jan 2020.
        date.updateDate(2020, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JobSupport.tapOption(_edit, "Save");
        ViewActivity detail = TestSupport.nextActivity(_edit, ViewActivity.class);
        assertEquals("Account saved.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // "No" comes from the cleared checkbox, "Partner" from spinner position 2, and "Key,
        // Strategic" from the Tags value that already held Key plus the picked Strategic. The text
        // list is passed as the failure message so a mismatch shows what the page held.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("Acme Corporation", "Makes everything.", "<i>Top</i> account",
                "2500000", "No", "Partner", "Key, Strategic", "15 Jan 2020")));
    }

    /** A time picked for a date-time input reaches its field on OK, and Save stores it. */
    @Test
    public void aPickedTimeReachesTheDateTimeFieldAndIsSaved() {
        TextView time = ((View) JobSupport.withText(_form, "Next review").getParent()).findViewById(R.id.time);
        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 16:35 on a 24-hour clock. The field shows it as "4:35 PM", while the saved detail ends
        // its value with ", 16:35".
        picker.updateTime(16, 35);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4:35 PM", time.getText().toString());

        JobSupport.tapOption(_edit, "Save");
        List<String> texts = texts(TestSupport.nextActivity(_edit, ViewActivity.class));
        // The value is the text right after the "Next review" label; only its time ending is
        // checked.
        assertTrue(texts.toString(), texts.get(texts.indexOf("Next review") + 1).endsWith(", 16:35"));
    }

    /** A required value left empty and a wrong number are refused: the form comes back with the server's messages. */
    @Test
    public void aRequiredOrWrongValueIsRefusedWithItsMessage() {
        input(_form, "* Name", EditText.class).setText("");
        input(_form, "Employees", EditText.class).setText("-5");
        JobSupport.tapOption(_edit, "Save");

        ViewActivity again = TestSupport.nextActivity(_edit, ViewActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog joins its heading and both field messages after a blank line. The same
        // messages also show on the returned form, which still offers Save.
        assertEquals("The account was not saved.\n\nEnter a name. Enter a number of 0 or more.", shadowOf(dialog).getMessage().toString());
        assertTrue(texts(again).containsAll(List.of("Enter a name.", "Enter a number of 0 or more.", "Save")));
    }

    /** A select many choice with nothing chosen stays empty: saving the form unchanged adds no value to it. */
    @Test
    public void aSelectManyChoiceWithNothingChosenStaysEmpty() {
        // Account-3 is opened from the stored list instead of the Account-1 edit page that setUp
        // prepared.
        ViewActivity edit = JobSupport.open(_list, "Account-3:Edit");
        JobSupport.tapOption(edit, "Save");
        List<String> texts = texts(TestSupport.nextActivity(edit, ViewActivity.class));
        assertTrue(texts.containsAll(List.of("Cedar Labs", "Tags")));
        // The absence of "Key" shows that saving added no value to the empty Tags choice.
        assertTrue(texts.toString(), !texts.contains("Key"));
    }

    /** Leaving an edited form by its top command asks first; confirming goes back to the springboard. */
    @Test
    public void leavingAnEditedFormAsksAboutUnsavedChanges() {
        input(_form, "* Name", EditText.class).setText("Acme Corporation");
        // android.R.id.home is the action bar's up item, the form's top command.
        shadowOf(_edit).clickMenuItem(android.R.id.home);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have unsaved changes. Leave this page?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page reached after confirming is identified by its component tree, not by its title.
        assertTrue(_holdsSpringboard(TestSupport.nextActivity(_edit, ViewActivity.class).getComponent()));
    }

    /**
     * Recursively ORs whether this component or any descendant is a PageSpringboardComponent. Only
     * at the root (no parent) does a miss throw, with the printed tree, so a failure shows the
     * whole structure instead of returning false.
     */
    private static boolean _holdsSpringboard(Component component) {
        boolean found = component instanceof PageSpringboardComponent;
        for (Object child : component.getChildren()) {
            found |= _holdsSpringboard((Component) child);
        }
        if (!found && component.getParent() == null) {
            throw new AssertionError("no springboard in " + _tree(component));
        }
        return found;
    }

    /**
     * Prints simple class names with the children in brackets, each followed by a space; e.g. a
     * root with one childless child gives "Root[Child[] ]".
     */
    private static String _tree(Component component) {
        StringBuilder tree = new StringBuilder(component.getClass().getSimpleName()).append('[');
        for (Object child : component.getChildren()) {
            tree.append(_tree((Component) child)).append(' ');
        }
        return tree.append(']').toString();
    }

    /**
     * Reads PopupMenu's private mOnDismissListener by reflection and calls it with the popup,
     * giving the form's listener the same call a dismissal would.
     */
    private static void _dismiss(PopupMenu popup) throws Exception {
        Field listener = PopupMenu.class.getDeclaredField("mOnDismissListener");
        listener.setAccessible(true);
        ((PopupMenu.OnDismissListener) listener.get(popup)).onDismiss(popup);
    }
}
