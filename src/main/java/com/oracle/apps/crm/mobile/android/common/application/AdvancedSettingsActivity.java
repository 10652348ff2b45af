/*
 * Lets the user edit the connection endpoint as separate host, port and suffix fields, an SSL
 * checkbox, or one full URL, all backed by the shared Settings instance. Each text field writes
 * its value into Settings when it loses focus. _refresh then passes the stored URL back through
 * setUrl and rewrites every control from Settings, so all fields show Settings' current values
 * after any edit. A focused field has not been saved yet, so _commitPenndingChange copies it
 * before the SSL toggle, the SSO toggle and pausing. The overflow menu adds an SSO toggle and,
 * when offline use is allowed, a command that wipes offline storage.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

public class AdvancedSettingsActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);
        // Enables the up arrow, which onOptionsItemSelected handles by finishing.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        // Resolves a theme attribute, following references so resourceId names the final resource,
        // and paints the window background with that color.
        final int adSizeAttr = com.google.android.gms.R.attr.adSize;
        TypedValue tvSearchKitViewBackground = new TypedValue();
        this.getTheme().resolveAttribute(adSizeAttr, tvSearchKitViewBackground, true);
        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(this.getResources().getColor(tvSearchKitViewBackground.resourceId));

        // update full url
        Settings.getCurrentInstance().setUrl(Settings.getCurrentInstance().getUrl());

        Typeface roboto = DisplayUtil.robotoLight(this);

        // host
        TextView hostLabel = (TextView) findViewById(R.id.host_label);
        hostLabel.setTypeface(roboto);
        final LinearLayout hostClearButtonView = (LinearLayout) findViewById(R.id.host_close_btn);
        final EditText host = (EditText) findViewById(R.id.host);
        host.setTypeface(roboto);
        host.setText(Settings.getCurrentInstance().getHost());
        host.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        // The host is saved only on losing focus. _refresh then rewrites every
                        // field from Settings, which also replaces this field's text with the
                        // stored value.
                        Settings.getCurrentInstance().setHost(host.getText().toString());
                        _refresh();

                        // Hidden after _refresh on purpose: _refresh's setText fires the text
                        // watcher from _clearInputs, which would otherwise leave the button
                        // visible for any non-empty value.
                        hostClearButtonView.setVisibility(LinearLayout.GONE);
                    }
                    else
                    {
                        // On gaining focus the clear button shows only when the field already
                        // holds text.
                        hostClearButtonView.setVisibility(host.getText().toString() != null && host.getText().toString().length() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
                    }
                }
            });

        _clearInputs(host, hostClearButtonView, Settings.getCurrentInstance().getHost());

        // port
        TextView portLabel = (TextView) findViewById(R.id.port_label);
        portLabel.setTypeface(roboto);
        final LinearLayout portClearButtonView = (LinearLayout) findViewById(R.id.port_close_btn);
        final EditText port = (EditText) findViewById(R.id.port);
        int p = Settings.getCurrentInstance().getPort();
        port.setTypeface(roboto);
        // A port of -1 means none and is shown as an empty field.
        port.setText(p != -1 ? Integer.toString(p) : "");
        port.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        String portStrt = port.getText().toString();
                        // Empty text stores -1, matching the display rule above. Example: clearing
                        // the field and tapping elsewhere stores -1, and the field stays empty
                        // after _refresh.
                        Settings.getCurrentInstance().setPort(portStrt.length() > 0 ? Integer.parseInt(portStrt) : -1);
                        _refresh();

                        portClearButtonView.setVisibility(LinearLayout.GONE);
                    }
                    else
                    {
                        portClearButtonView.setVisibility(port.getText().toString() != null && port.getText().toString().length() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
                    }
                }
            });

        _clearInputs(port, portClearButtonView, Integer.toString(Settings.getCurrentInstance().getPort()));

        // suffix
        TextView suffixLabel = (TextView) findViewById(R.id.suffix_label);
        suffixLabel.setTypeface(roboto);
        final LinearLayout suffixClearButtonView = (LinearLayout) findViewById(R.id.suffix_close_btn);
        final EditText suffix = (EditText) findViewById(R.id.suffix);
        suffix.setTypeface(roboto);
        suffix.setText(Settings.getCurrentInstance().getSuffix());
        suffix.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        Settings.getCurrentInstance().setSuffix(suffix.getText().toString());
                        _refresh();

                        suffixClearButtonView.setVisibility(LinearLayout.GONE);
                    }
                    else
                    {
                        suffixClearButtonView.setVisibility(suffix.getText().toString() != null && suffix.getText().toString().length() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
                    }
                }
            });

        _clearInputs(suffix, suffixClearButtonView, Settings.getCurrentInstance().getSuffix());

        // SSL/TLS secure
        TextView useSSLLabel = (TextView) findViewById(R.id.usessl_label);
        useSSLLabel.setTypeface(roboto);
        CheckBox useSSL = (CheckBox) findViewById(R.id.usessl);
        useSSL.setTypeface(roboto);
        useSSL.setChecked(Settings.getCurrentInstance().getUseSSL());
        useSSL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The scheme is cleared and the SSL flag set, then any text still in the
                    // focused field is saved. Without that commit, _refresh would overwrite the
                    // unsaved text with the old stored value when it rebuilds the URL and fields.
                    Settings.getCurrentInstance().setScheme("");
                    Settings.getCurrentInstance().setUseSSL(isChecked);
                    _commitPenndingChange();
                    _refresh();
                }
            });

        // full URL
        TextView urlLabel = (TextView) findViewById(R.id.url_label);
        urlLabel.setTypeface(roboto);
        final LinearLayout urlClearButtonView = (LinearLayout) findViewById(R.id.url_close_btn);
        final EditText url = (EditText) findViewById(R.id.url);
        url.setTypeface(roboto);
        url.setText(Settings.getCurrentInstance().getUrl());
        url.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        // Saving the full URL on blur and then calling _refresh pushes whatever
                        // Settings keeps after setUrl back into the host, port, suffix and SSL
                        // controls.
                        Settings.getCurrentInstance().setUrl(url.getText().toString());
                        _refresh();

                        urlClearButtonView.setVisibility(LinearLayout.GONE);
                    }
                    else
                    {
                        urlClearButtonView.setVisibility(url.getText().toString() != null && url.getText().toString().length() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
                    }
                }
            });

        _clearInputs(url, urlClearButtonView, Settings.getCurrentInstance().getUrl());

        // Pressing Done saves the URL at once instead of waiting for blur. Returning false leaves
        // the event unconsumed, so the default Done handling still runs.
        url.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Settings.getCurrentInstance().setUrl(url.getText().toString());
                    _refresh();

                    // this is workaround to force focus to the invisible view, so we can hide the keyboard.
                    new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                View hideFocusView = findViewById(R.id.hide_focus_view);
                                hideFocusView.requestFocusFromTouch();
                            }
                        }, 300);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.activity_advanced_settings, menu);
        // Both items are built in code on top of the inflated menu and never shown as action
        // buttons. The clear-cache item appears only when offline use is allowed.
        if (Settings.getCurrentInstance().getAllowOffline())
        {
            final MenuItem menuItem = menu.add(StringUtil.getString(R.string.offline_clearcache));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    _displayClearOfflineCacheDialog();
                    return true;
                }
            });
        }
        final MenuItem menuItem = menu.add(StringUtil.getString(R.string.settings_sso));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setCheckable(true);
        menuItem.setChecked(Settings.getCurrentInstance().getUseSSO());
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Options menu items do not toggle their own check state, so it is flipped by
                    // hand and the new state stored as the SSO setting. Text in any focused field
                    // is then committed.
                    menuItem.setChecked(!menuItem.isChecked());
                    Settings.getCurrentInstance().setUseSSO(menuItem.isChecked());

                    _commitPenndingChange();
                    return true;
                }
            });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow just closes this screen; edits are already in Settings.
        if(id == android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Saves text typed into a field that still has focus, which its blur listener has not
        // stored yet.
        _commitPenndingChange();

        // hide all keyboard
        EditText host = (EditText) findViewById(R.id.host);
        EditText port = (EditText) findViewById(R.id.port);
        EditText suffix = (EditText) findViewById(R.id.suffix);
        EditText url = (EditText) findViewById(R.id.url);

        // The keyboard is hidden only for the field that has focus, using that field's window
        // token.
        InputMethodManager inputMethodManager = (InputMethodManager) AdvancedSettingsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (host.isFocused())
        {
            inputMethodManager.hideSoftInputFromWindow(host.getWindowToken(), 0);
        }

        if (port.isFocused())
        {
            inputMethodManager.hideSoftInputFromWindow(port.getWindowToken(), 0);
        }

        if (suffix.isFocused())
        {
            inputMethodManager.hideSoftInputFromWindow(suffix.getWindowToken(), 0);
        }

        if (url.isFocused())
        {
            inputMethodManager.hideSoftInputFromWindow(url.getWindowToken(), 0);
        }
    }

    private void _refresh()
    {
        // Passes the stored URL back through setUrl, then rewrites all five controls from
        // Settings. Each setText fires that field's text watcher, so the clear buttons follow the
        // new text. setChecked calls the checkbox listener only when the value actually changes.
        Settings.getCurrentInstance().setUrl(Settings.getCurrentInstance().getUrl());

        EditText host = (EditText) findViewById(R.id.host);
        host.setText(Settings.getCurrentInstance().getHost());
        EditText port = (EditText) findViewById(R.id.port);
        int p = Settings.getCurrentInstance().getPort();
        port.setText(p != -1 ? Integer.toString(p) : "");
        EditText suffix = (EditText) findViewById(R.id.suffix);
        suffix.setText(Settings.getCurrentInstance().getSuffix());
        CheckBox useSSL = (CheckBox) findViewById(R.id.usessl);
        useSSL.setChecked(Settings.getCurrentInstance().getUseSSL());
        EditText url = (EditText) findViewById(R.id.url);
        url.setText(Settings.getCurrentInstance().getUrl());
    }

    private void _commitPenndingChange()
    {
        // Copies the text of whichever field has focus into Settings, as its blur listener would,
        // using the same empty-to-minus-one rule for the port. Unfocused fields are skipped
        // because their blur listeners already saved them. The URL is then passed back through
        // setUrl.
        EditText host = (EditText) findViewById(R.id.host);
        if (host.isFocused())
        {
            Settings.getCurrentInstance().setHost(host.getText().toString());
        }
        EditText port = (EditText) findViewById(R.id.port);
        if (port.isFocused())
        {
            String portStrt = port.getText().toString();
            Settings.getCurrentInstance().setPort(portStrt.length() > 0 ? Integer.parseInt(portStrt) : -1);
        }
        EditText suffix = (EditText) findViewById(R.id.suffix);
        if (suffix.isFocused())
        {
            Settings.getCurrentInstance().setSuffix(suffix.getText().toString());
        }

        EditText url = (EditText) findViewById(R.id.url);
        if (url.isFocused())
        {
            Settings.getCurrentInstance().setUrl(url.getText().toString());
        }

        // update full url
        Settings.getCurrentInstance().setUrl(Settings.getCurrentInstance().getUrl());
    }

    private void _displayClearOfflineCacheDialog()
    {
        // Asks for confirmation. Only Yes deletes local storage and turns in-app offline mode off;
        // No or dismissing the dialog changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(AdvancedSettingsActivity.this);
        builder.setMessage(StringUtil.getString(R.string.offline_clearcache_alert_message));
        builder.setTitle(StringUtil.getString(R.string.offline_clearcache_alert_title));

        builder.setPositiveButton(StringUtil.getString(R.string.command_yes),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // clear all offline data from cache
                    LocalStorage.getCurrentInstance().deleteLocalStorage();

                    // disable offline after clear cache
                    Settings.getCurrentInstance().setInAppOfflineMode(false);
                }
            }
        );

        builder.setNegativeButton(R.string.command_no,
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // do nothing
                }
            }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void _clearInputs(final EditText textView, final LinearLayout clearButton, String data)
    {
        // Shows the clear button whenever the field holds text, re-checked after every edit. A tap
        // on the button empties the field, drops focus and hides the keyboard. If the field had
        // focus, clearing it fires the blur listener, so the empty value is saved (as -1 for the
        // port) and _refresh runs.
        textView.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                clearButton.setVisibility(textView.getText().toString() != null && textView.getText().toString().length() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                textView.setText("");
                textView.clearFocus();
                _hideSearchEditTextViewKeyboard(textView);
            }
        });
    }

    private void _hideSearchEditTextViewKeyboard(View editView)
    {
        // Drops focus and hides the soft keyboard for the view's window; if the input method
        // service is missing, only the focus is dropped.
        editView.clearFocus();
        InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }
}
