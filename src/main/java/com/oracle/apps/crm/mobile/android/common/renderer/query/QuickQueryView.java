package com.oracle.apps.crm.mobile.android.common.renderer.query;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.CollapsibleActionView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oracle.apps.crmod.mobile.android.R;

/**
 * QuickQueryView is a search box which can be used as a collapsible action view.<p>
 * The view has two modes: {@link #MODE_TEXT_SEARCH} and {@link #MODE_ACTION_SEARCH}.
 */
public class QuickQueryView extends LinearLayout implements CollapsibleActionView {

    public int getMode() {
        return _mode;
    }

    public void setMode(int mode) {
        // Any value other than the two mode constants falls back to text mode rather than being
        // rejected.
        if (MODE_ACTION_SEARCH == mode || MODE_TEXT_SEARCH == mode) {
            _mode = mode;
        } else {
            _mode = MODE_TEXT_SEARCH;
        }
        // The input type and click handler must be reapplied whenever the mode changes, or the
        // field keeps the previous mode's behaviour.
        _updateModeVisiblity();

    }

    /**
     * This mode is designed for querying.<br/>
     */
    public static final int MODE_TEXT_SEARCH = 0;
    /**
     * In this mode the text field accepts no input; clicks and focus changes are reported to the {@link OnActionSearchListener}.
     */
    public static final int MODE_ACTION_SEARCH = 1;

    private int _mode = MODE_TEXT_SEARCH;

    private boolean _searchIconDisplay = false;

    private SearchTextView _searchTextView = null;

    private OnActionSearchListener _onActionSearchListener;

    private OnQueryTextListener _onQueryTextListener;

    private OnFocusChangeListener _onFocusChangeListener;

    private OnCloseListener _onCloseListener;

    private OnExpandCollapseChangeListener _onExpandCollapseChangeListener;

    private OnSearchIconListener _onSearchIconListener;

    private ImageView _searchIcon = null;

    private ImageView _closeView = null;

    private ProgressBar _progressBar = null;

    private boolean _isIconified = true;

    private boolean _autoFocusWhenExpand = true;

    public QuickQueryView(Context context) {
        this(context, null);
    }

    public QuickQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as parent, so every findViewById below depends on
        // quick_query defining those ids.
        inflater.inflate(R.layout.quick_query, this, true);
        _searchIcon = (ImageView) findViewById(R.id.search_icon);
        _searchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != _onSearchIconListener) {
                    _onSearchIconListener.onClick(v);
                }
            }
        });
        // Records the layout's initial icon visibility; the hint decoration and hideProgressBar
        // both read this flag.
        _searchIconDisplay = _searchIcon.getVisibility() == View.VISIBLE;
        _progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        _progressBar.setIndeterminate(true);

        _searchTextView = (SearchTextView) findViewById(R.id.search_text);
        _searchTextView.setSearchView(this);

        _searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = _searchTextView.getText().toString();

                // With no listener the action is reported as not handled, so the editor's default
                // action still runs.
                return null != _onQueryTextListener && _onQueryTextListener.onQueryTextSubmit(text);
            }
        });

        _searchTextView.setOnFocusChangeListener(new SearchTextView.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != _onFocusChangeListener) {
                    _onFocusChangeListener.onFocusChange(v, hasFocus);
                }

                // Action mode forwards focus changes to the action listener, in addition to the
                // general focus listener.
                if (MODE_ACTION_SEARCH == _mode && null != _onActionSearchListener) {
                    _onActionSearchListener.onFocusChange(hasFocus);
                }

                // The keyboard is requested only in text mode; in action mode the field takes no
                // input.
                if (hasFocus && MODE_TEXT_SEARCH == _mode) {
                    _setImeVisibility(true);
                }
            }
        });
        _closeView = (ImageView) findViewById(R.id.search_close_btn);
        _closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing clears focus before notifying, so the keyboard is already hidden when
                // the listener runs.
                clearFocus();
                if (null != _onCloseListener) {
                    _onCloseListener.onClose();
                }
            }
        });

        setFocusable(true);
    }

    /**
     * Posts an update of the focused state of the background.
     */
    private void _postUpdateFocusedState() {
        // Deferred with post so the background is updated after the focus change has fully
        // settled.
        post(mUpdateDrawableStateRunnable);
    }

    /**
     * Updates the background state according to the focus of the text field.
     */
    private void _updateFocusedState() {
        final boolean hasFocus = _searchTextView.hasFocus();
        final View view = findViewById(R.id.quick_query);
        // Assumes the quick_query view has a stateful background; a null background would throw
        // here.
        view.getBackground().setState(hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
    }

    /**
     * Shows the soft keyboard.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {

            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The service lookup may yield null, and the call is skipped in that case.
            if (null != imm) {
                imm.showSoftInput(_searchTextView, 0);
            }

        }
    };

    /**
     * Updates the focused state of the background.
     */
    private Runnable mUpdateDrawableStateRunnable = new Runnable() {
        @Override
        public void run() {
            _updateFocusedState();
        }
    };

    /**
     * Showing is deferred and only allowed in text mode; hiding first cancels any pending show so
     * a queued request cannot reopen the keyboard.
     */
    private void _setImeVisibility(final boolean visible) {
        if (visible && MODE_TEXT_SEARCH == _mode) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Text mode accepts text input; action mode accepts none and reports clicks instead.
     */
    private void _updateModeVisiblity() {
        if (MODE_TEXT_SEARCH == _mode) {
            _searchTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            _searchTextView.setOnClickListener(null);
        } else {
            // TYPE_NULL keeps the keyboard from editing the field, so a tap is reported as gaining
            // focus instead.
            _searchTextView.setInputType(InputType.TYPE_NULL);
            _searchTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != _onActionSearchListener) {
                        _onActionSearchListener.onFocusChange(true);
                    }
                }
            });
        }
    }

    /**
     * Called by SearchTextView whenever its focus changes, to keep the background state in sync.
     */
    void onTextFocusChanged() {
        _postUpdateFocusedState();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        _postUpdateFocusedState();
    }

    /**
     * Called when the Action View should be collapsed to its normal visual state.<br>
     * It is used for implement {@link CollapsibleActionView}
     */
    @Override
    public void onActionViewCollapsed() {
        _isIconified = true;
        // Clearing focus here also hides the keyboard through clearFocus.
        clearFocus();
        if(null != _onExpandCollapseChangeListener) {
            _onExpandCollapseChangeListener.onExpandCollapseChange(false);
        }
    }

    /**
     * Called when the Action View should be expanded for use.<br>
     * It is used for implement {@link CollapsibleActionView}
     */
    @Override
    public void onActionViewExpanded() {
        _isIconified = false;
        if(_autoFocusWhenExpand) {
            // When auto focus is off, the keyboard is still requested, but it has no focused field
            // to attach to.
            _searchTextView.requestFocus();
        }
        _setImeVisibility(true);
        if(null != _onExpandCollapseChangeListener) {
            _onExpandCollapseChangeListener.onExpandCollapseChange(true);
        }
    }

    /**
     * Configures the keyboard options of the search field.<br>
     *
     * @param imeOptions the IME options for the search field
     * @see android.widget.EditText#setImeOptions(int)
     */
    public void setImeOptions(int imeOptions) {
        _searchTextView.setImeOptions(imeOptions);
    }

    /**
     * @see android.widget.EditText#getImeOptions()
     */
    public int getImeOptions() {
        return _searchTextView.getImeOptions();
    }

    /**
     * @see android.widget.EditText#setInputType(int)
     */
    public void setInputType(int inputType) {
        _searchTextView.setInputType(inputType);
    }

    /**
     * @see android.widget.EditText#getInputType()
     */
    public int getInputType() {
        return _searchTextView.getInputType();
    }

    /**
     * @see android.widget.EditText#setHint(CharSequence)
     */
    public void setHint(CharSequence hint) {
        // A null hint becomes an empty string so the decoration below always has text to append.
        if (null == hint) {
            hint = "";
        }

        // The hint is decorated before it is stored, so getHint returns the decorated text, not
        // the value that was passed in.
        hint = _getDecoratedHint(hint);
        _searchTextView.setHint(hint);
    }

    /**
     * @see android.widget.EditText#getHint()
     */
    public CharSequence getHint() {
        return _searchTextView.getHint();
    }

    /**
     * @see android.widget.EditText#setText(CharSequence)
     */
    public void setText(CharSequence query) {
        _searchTextView.setText(query);
    }

    /**
     * @see android.widget.EditText#getText()
     */
    public CharSequence getText() {
        CharSequence query = _searchTextView.getText();
        return query;
    }

    private CharSequence _getDecoratedHint(CharSequence hintText) {
        // The inline icon is added only while the separate icon view is hidden, so the icon never
        // shows twice.
        if (!_searchIconDisplay) {
            // Three leading spaces; the second one (offset 1 to 2) is replaced by the icon image,
            // and the other two pad it.
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(hintText);

            int resId = com.google.android.gms.R.drawable.common_plus_signin_btn_text_light;
            Drawable searchIcon = getContext().getResources().getDrawable(resId);
            // The icon is 1.25 times the text size, so a 16px text size gives a 20px square icon.
            int textSize = (int) (_searchTextView.getTextSize() * 1.25);
            searchIcon.setBounds(0, 0, textSize, textSize);
            ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText = ssb;
        }

        return hintText;
    }

    /**
     * Config if display the magnifier icon of the search box.
     * @param display true - display; false - gone;
     */
    public void setSearchIconDisplay(boolean display) {
        // This changes future hints only; a hint that was already set keeps its decoration until
        // setHint is called again.
        this._searchIconDisplay = display;
        this._searchIcon.setVisibility(display ? VISIBLE : GONE);
    }

    /**
     * Set listener for click the magnifier icon.
     */
    public void setOnSearchIconListener(OnSearchIconListener listener) {
        _onSearchIconListener = listener;
    }

    /**
     * Set listener for action 'Search' click.
     */
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        _onQueryTextListener = listener;
    }

    /**
     * Set listener for active MODE_ACTION_SEARCH.
     *
     * @see #MODE_ACTION_SEARCH
     */
    public void setOnActionSearchListener(OnActionSearchListener listener) {
        _onActionSearchListener = listener;
    }

    /**
     * Set listener for clicking the close button. {@link #_closeView}
     */
    public void setOnCloseListener(OnCloseListener listener) {
        _onCloseListener = listener;
    }

    /**
     * Set listener for QuickQueryView focus change.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        _onFocusChangeListener = listener;
    }

    /**
     * Set listener for QuickQueryView expanded or collapsed.
     */
    public void setOnExpandCollapseChangeListener(OnExpandCollapseChangeListener l) {
        this._onExpandCollapseChangeListener = l;
    }

    /**
     * This view is in iconified (collapsed) state or not.
     */
    public boolean isIconified() { return _isIconified; }

    /**
     * Specify whether the search field requests focus when the QuickQueryView is expanded.
     */
    public void setAutoFocusWhenExpand(Boolean autoFocus) { _autoFocusWhenExpand = autoFocus; }

    @Override
    public void clearFocus() {
        // The keyboard is hidden before focus is dropped, while the window token is still valid.
        _setImeVisibility(false);
        _searchTextView.clearFocus();
        super.clearFocus();
    }

    public void showProgressBar() {
        _searchIcon.setVisibility(GONE);
        _progressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        _progressBar.setVisibility(GONE);
        // Restores the icon only if it is configured to be shown, not just because it was visible
        // before the progress bar appeared.
        _searchIcon.setVisibility(_searchIconDisplay ? VISIBLE : GONE);
    }

    /**
     * Listener for clicking the magnifier icon.
     */
    public static interface OnSearchIconListener {
        public void onClick(View v);
    }

    /**
     * Listener for click 'Search' key
     */
    public static interface OnQueryTextListener {

        /**
         * User press 'Search' key.
         *
         * @param query text for searching
         * @return The listener has consumed the event if return true.
         */
        public boolean onQueryTextSubmit(String query);
    }

    /**
     * Listener for Action Search mode.
     *
     * @see #MODE_ACTION_SEARCH
     */
    public static interface OnActionSearchListener {
        public void onFocusChange(boolean hasFocus);
    }

    /**
     * Listener for clicking the close button.
     */
    public static interface OnCloseListener {
        public void onClose();
    }

    /**
     * Listener for the QuickQueryView expand or collapse state changed.
     */
    public static interface OnExpandCollapseChangeListener {
        /**
         * QuickQueryView expand or collapse state changed.
         * @param isExpanded The QuickQueryView is expanded or not
         */
        public void onExpandCollapseChange(boolean isExpanded);
    }

    /**
     * An {@link EditText} extended version which notifies an {@link QuickQueryView} on lifecycle
     * events.
     */
    public static class SearchTextView extends EditText {
        /**
         * Must be set through setSearchView before any focus or key event, because the overrides
         * below use it without a null check.
         */
        private QuickQueryView mSearchView;

        public SearchTextView(Context context) {
            super(context);
        }

        public SearchTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SearchTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        void setSearchView(QuickQueryView searchView) {
            mSearchView = searchView;
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);

            // If the text view is being re-focused, make sure the keyboard
            // is displayed.
            if (hasWindowFocus && mSearchView.hasFocus() && getVisibility() == VISIBLE && mSearchView.getMode() == MODE_TEXT_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Unlike the posted runnable, this call does not check for a null manager.
                imm.showSoftInput(this, 0);
            }
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            mSearchView.onTextFocusChanged();
        }

        @Override
        public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
            // Back is handled before the keyboard sees it: the down press is tracked, and a
            // matching uncanceled up press clears focus instead of leaving the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    // The down press is consumed so that only the tracked up press acts.
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(event);
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        mSearchView.clearFocus();
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
