/*
 * Full-screen activity for editing the criteria of a QueryComponent, which it looks up from
 * QueryRenderer by a relay id passed in the intent. onCreate registers three observers on shared
 * observables: network activity, auto-submit and command invoke. onDestroy removes them. The
 * activity also builds an optional saved-search picker in the action bar and renders the criteria
 * into the content view. The options menu offers reset and query commands. Reset and saved-search
 * choices mark the component "active", while query, home and back mark it "inactive" before the
 * activity ends. Keyboard-hide events go out through a lazily created observable, which this
 * activity exposes as its EndEditing implementation.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryComponent;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.component.EndEditing;
import com.oracle.apps.crm.mobile.android.core.net.NetworkActivityIndicator;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.Observable;
import java.util.Observer;

public class QueryActivity extends Activity implements EndEditing {
    /**
     * Set once in onCreate from the relay. Every handler assumes it is non-null.
     */
    private QueryComponent _component;
    /**
     * Cached in onCreateOptionsMenu so _disableQueryMenu can reach the items later; null until the
     * menu is first created.
     */
    private Menu _menu;
    /**
     * The same observer instances are kept so that onDestroy can deregister exactly what onCreate
     * added.
     */
    private Observer _networkIndicatorObserver = null;
    private Observer _autoSubmitInvokeObserver = null;
    private Observer _commandInvokeObserver = null;

    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The intent must carry extras or this throws. A missing "transition" flag reads as false
        // and suppresses the opening animation.
        boolean transition = intent.getExtras().getBoolean("transition");
        // skip the opening animation unless a transition is requested
        if (!transition) {
            overridePendingTransition(0, 0);
        }

        // Android requires window features to be requested before setContentView, which is called
        // further down.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setTitle("");

        // update activity indicator to reflect current network activity state
        _networkIndicatorObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Updates may arrive on any thread; the sync method reposts to the UI thread.
                _syncNetworkActivityIndicatorDisplay();
            }
        };

        NetworkActivityIndicator.getCurrentInstance().addObserver(_networkIndicatorObserver);

        _autoSubmitInvokeObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // On auto-submit, the menu is frozen, a dimming overlay is added and the keyboard
                // hidden, while the submit runs.
                _disableQueryMenu();
                _displayOverlayView();
                hideSoftInputAndNotify();
            }
        };

        InputComponent.getAutoSubmitInvokeObservable().addObserver(_autoSubmitInvokeObserver);

        _commandInvokeObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                hideSoftInputAndNotify();
            }
        };

        CommandComponent.getCommandInvokeObservable().addObserver(_commandInvokeObserver);

        setContentView(R.layout.activity_query);

        ActionBar actionBar = getActionBar();

        // The extra is only a relay id; the component itself comes from QueryRenderer, so this
        // activity works on the same component object its renderer holds.
        String _query = intent.getStringExtra(QueryRenderer.QUERY_ACTIVITY_EVENTS_RELAY_ID_NAME);
        _component = QueryRenderer.getRelayedQueryActivityEvents(_query);

        _component.setState("active");

        final SelectOneChoiceComponent savedSearchComponent = _component.getSavedSearchComponent();
        // The saved-search picker is shown only when there is at least one item.
        if (savedSearchComponent != null && savedSearchComponent.getItems() != null && savedSearchComponent.getItems().size() > 0) {

            final LinearLayout savedSearchView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.query_bar_saved_searches,
                    null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_VERTICAL;

            savedSearchView.setLayoutParams(params);

            savedSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is rebuilt on every click from the component's current items,
                    // anchored to the picker view.
                    ViewGroup targetViewGroup = (ViewGroup) findViewById(R.id.content);

                    Canvas targetCanvas = new Canvas(targetViewGroup);
                    PopupMenu popup = new PopupMenu(targetCanvas.getContext(), savedSearchView);

                    for (final SelectOneChoiceComponent.SelectItem savedSearchItem : QueryActivity.this._component.getSavedSearchComponent().getItems()) {
                        String s;
                        // A null label becomes an empty menu entry rather than being skipped.
                        if (savedSearchItem.getLabel() != null) {
                            s = savedSearchItem.getLabel();
                        } else {
                            s = "";
                        }
                        MenuItem item = popup.getMenu().add(s);

                        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Picking an entry marks the component active, shows the label in
                                // the picker and pushes the item's value into the saved-search
                                // component.
                                QueryActivity.this._component.setState("active");

                                QueryActivity.this._renderSavedSearchViewInfo(savedSearchView, savedSearchItem.getLabel());

                                savedSearchComponent.setValue(savedSearchItem.getValue());

                                return true;
                            }
                        });
                    }

                    popup.show();
                }
            });
            actionBar.setDisplayShowCustomEnabled(true);

            // Each selected item overwrites the title, so if several are marked selected the last
            // one is shown.
            for (final SelectOneChoiceComponent.SelectItem selectedItem : _component.getSavedSearchComponent().getItems()) {
                if (selectedItem.getSelected()) {
                    _renderSavedSearchViewInfo(savedSearchView, selectedItem.getLabel());
                }
            }

            actionBar.setCustomView(savedSearchView);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(com.google.android.gms.R.drawable.common_plus_signin_btn_text_light);

        // Criteria fill the whole content view, which _hideKeyboard later searches for a focused
        // field.
        QueryRenderer.renderQueryCriteriasView(
                this,
                _component,
                _getContentView(),
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT)
        );
    }

    @Override
    protected void
    onDestroy() {
        super.onDestroy();

        // Without removal the shared observables would keep referencing, and calling back into,
        // this destroyed activity.
        NetworkActivityIndicator.getCurrentInstance().deleteObserver(_networkIndicatorObserver);
        _networkIndicatorObserver = null;

        InputComponent.getAutoSubmitInvokeObservable().deleteObserver(_autoSubmitInvokeObserver);
        _autoSubmitInvokeObserver = null;

        CommandComponent.getCommandInvokeObservable().deleteObserver(_commandInvokeObserver);
        _commandInvokeObserver = null;
    }

    @Override
    public boolean
    onCreateOptionsMenu(Menu menu) {
        // cache the menu object in activity
        _menu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_query, menu);

        // _groupId: common group id
        final int _groupId = 0;

        // menu item for the reset command
        if (_component.getCommands().getReset() != null) {
            final CommandComponent reset = _component.getCommands().getReset();
            // command item id
            int itemIdReset = 0;
            // Item ids double as order: reset is 0 and query is 1, both always shown in the action
            // bar.
            menu.add(_groupId, itemIdReset, itemIdReset, reset.getText());

            menu.findItem(itemIdReset).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(itemIdReset).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            QueryActivity.this._component.setState("active");

                            // After reset the menu is disabled and the activity stays open, unlike
                            // query, which finishes.
                            reset.invoke();

                            QueryActivity.this._hideKeyboard();

                            QueryActivity.this._disableQueryMenu();

                            return true;
                        }
                    }
            );
        }

        // menu item for the query command
        if (_component.getCommands().getQuery() != null) {
            final CommandComponent query = _component.getCommands().getQuery();
            // command item id
            int itemIdQuery = 1;
            menu.add(_groupId, itemIdQuery, itemIdQuery, query.getText());

            menu.findItem(itemIdQuery).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(itemIdQuery).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // mark inactive state before finishing the query activity
                            QueryActivity.this._component.setState("inactive");

                            // The query command runs before finish, while the component is already
                            // inactive.
                            query.invoke();

                            QueryActivity.this._hideKeyboard();

                            QueryActivity.this.finish();

                            return true;
                        }
                    }
            );
        }

        return true;
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item) {
        boolean success;

        // Home finishes directly. Any other item still marks the component inactive before the
        // framework handles it.
        switch (item.getItemId()) {
            case android.R.id.home:
                // mark inactive state before finishing the query activity
                _component.setState("inactive");

                // handle back button behavior
                finish();
                success = true;
                break;

            default:
                // mark inactive state before finishing the query activity
                _component.setState("inactive");
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public void
    onBackPressed() {
        // mark inactive state before finishing the query activity
        _component.setState("inactive");

        _hideKeyboard();

        super.onBackPressed();
    }

    private void
    _syncNetworkActivityIndicatorDisplay() {
        // Progress bar visibility must be changed on the UI thread, and observer callbacks may
        // come from elsewhere.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean indicatingProgress = NetworkActivityIndicator.getCurrentInstance().hasNetworkActivity();

                        setProgressBarIndeterminateVisibility(indicatingProgress);
                    }
                }
        );
    }

    private void
    _displayOverlayView() {
        FrameLayout overlayView = new FrameLayout(this);

        ViewGroup.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        overlayView.setLayoutParams(params);
        // Alpha 77 of 255 gives black at about 30% opacity over the whole window root.
        overlayView.setBackgroundColor(Color.argb(77, 0, 0, 0));

        // add the overlay on top of the root view of the content view
        ViewGroup parentView = (ViewGroup) _getContentView().getRootView();
        parentView.addView(overlayView);
    }

    private RelativeLayout
    _getContentView() {
        return (RelativeLayout) findViewById(R.id.activity_query_content_view);
    }

    private void
    _renderSavedSearchViewInfo(
            View secondaryView,
            final String title) {

        // A null or empty title leaves the previous text in place.
        TextView titleTextView = (TextView) secondaryView.findViewById(R.id.title);

        if (title != null && title.length() > 0) {
            titleTextView.setText(title);
        }
    }

    // recursively find the first one focused edit text, otherwise null
    private EditText
    _findFocusedEditText(View view) {
        // Depth-first search in child order. It returns the first focused EditText found, and
        // ignores an EditText that is not focused.
        EditText focusedEditText;

        if (view == null) {
            focusedEditText = null;
        } else if (view instanceof EditText) {
            focusedEditText = (EditText) view;
            if (!focusedEditText.isFocused()) {
                // not focused
                focusedEditText = null;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            View childView;

            focusedEditText = null;

            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                childView = viewGroup.getChildAt(i);
                // The parameter is reused as a temporary; any non-null result is already a focused
                // EditText.
                if ((view = _findFocusedEditText(childView)) != null) {
                    focusedEditText = (EditText) view;
                    break;
                }
            }
        } else {
            focusedEditText = null;
        }

        return focusedEditText;
    }

    private void
    _hideKeyboard() {
        // hide the virtual keyboard during query activity termination
        EditText inputEditText = _findFocusedEditText(_getContentView());

        // With no focused field nothing is hidden, so a keyboard opened by another view type stays
        // up.
        if (inputEditText != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // hide keyboard
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    private void
    _disableQueryMenu() {
        if (_menu != null) {
            // Disables every item, including any inflated from the menu resource, not just reset
            // and query.
            for (int i = 0; i < _menu.size(); i++) {
                MenuItem menuItem = _menu.getItem(i);
                menuItem.setEnabled(false);
            }
        }
        return;
    }

    @Override
    public synchronized KeyboardHideEventObservable hideKeyboard() {
        if (_keyboardHideEventObserver == null) {
            _keyboardHideEventObserver = new KeyboardHideEventObservable();
        }

        return _keyboardHideEventObserver;
    }

    private QueryActivity.KeyboardHideEventObservable _keyboardHideEventObserver = null;

    /**
     * setChanged is required first; without it notifyObservers does nothing.
     */
    public static class KeyboardHideEventObservable extends Observable {
        public void notifyKeyboardHideEventEvent() {
            setChanged();

            notifyObservers();
        }
    }

    private void hideSoftInputAndNotify() {
        // Uses the application's top activity and its focused view, not this activity's, and each
        // link in that chain is checked for null before hiding the keyboard.
        final Context context = Application.getCurrentInstance();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null &&
                    ((Application) context).getViewActivityAccessor() != null &&
                    ((Application) context).getViewActivityAccessor().getTopActivity() != null &&
                    ((Application) context).getViewActivityAccessor().getTopActivity().getCurrentFocus() != null &&
                    ((Application) context).getViewActivityAccessor().getTopActivity().getCurrentFocus().getWindowToken() != null) {

                inputMethodManager.hideSoftInputFromWindow(((Application) context).getViewActivityAccessor().getTopActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Observers are notified even when no keyboard was hidden or an exception was caught.
        hideKeyboard().notifyKeyboardHideEventEvent();
    }

}
