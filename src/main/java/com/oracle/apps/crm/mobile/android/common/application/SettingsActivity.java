/*
 * Runs the sign-in screen. On start it may fetch the store page to look for a newer app version.
 * It then shows either a license agreement page or, once that is accepted, an SSO form or a
 * username/password form chosen by Settings. The password form first sets up the mobile security
 * service, and its callback object swaps in the form once setup succeeds. After authenticate, that
 * callback queues the home request, offers offline mode or shows the error. The Settings,
 * CredentialManager and LocalStorage singletons hold the shared state, which the form fields write
 * when they lose focus, and a network activity observer added in onCreate drives the progress bar
 * until onDestroy removes it.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSAuthUtil;
import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSAuthenticator;
import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSFormSSOActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewManager;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.ApplicationContext;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.net.NetworkActivityIndicator;
import com.oracle.apps.crm.mobile.android.core.net.Reachability;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMAuthenticationRequest;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;

public class SettingsActivity extends Activity {
  
  /**
   * Intent extra key read in onCreate. A true Boolean value here makes _shouldDisplayHost ignore
   * the hide-host-when-set rule.
   */
  public static final String PARAM_IS_CUSTOM_URI_LAUNCH = "customURI";
  public static final String PARAM_AUTH_TYPE = "authType";
  public static final String PARAM_USERNAME = "username";
  public static final String PARAM_PASSWORD = "password";
  
  /**
   * Set in onCreate only when the agreement has already been accepted, and cleared in onDestroy.
   * getCurrentInstance therefore returns null before acceptance, after destruction, and for an
   * instance that accepted the agreement only after it was created.
   */
  private static SettingsActivity _currentInstance;
  
  /**
   * Created in _setupView for the password form and used by its sign-in button. onStop deregisters
   * this activity from it. It stays null while the SSO form is shown.
   */
  private OMMobileSecurityService _mss = null;
  /**
   * False until the password form is first built. It then holds whether the host field was
   * displayed, and once true it makes _shouldDisplayHost return true for the rest of this
   * activity's life.
   */
  private boolean _showHostField = false;
  /**
   * Caches the inflated password form so later setup callbacks reuse it, keeping its listeners and
   * typed text and refreshing only the host text.
   */
  private View _basicAuthView = null;
  /**
   * True when the activity is launched with the custom-URI extra set to true. _shouldDisplayHost
   * then keeps the host field visible even when a host is stored.
   */
  private boolean _isCustomURILaunch = false;
  /**
   * Returns the string_cache folder inside the app-private local_storage directory, creating it on
   * first use. mkdir's false result when the folder already exists is ignored.
   */
  private File _getStringDirectory()
  {
	  Application currentApplication = Application.getCurrentInstance();
	  Context applicationContext = currentApplication.getApplicationContext();
	  File localStorageDir = applicationContext.getDir("local_storage", MODE_PRIVATE);
	  File imageDir = new File(localStorageDir, "string_cache");
	  imageDir.mkdir();
	  return imageDir;
  }
  
  /**
   * Reads the cached language code from language.txt in that folder through LocalStorage, and
   * falls back to "en" when nothing is stored.
   */
  public String get_Language_context() {
		URL uri = null;
		try {
			uri = new URL("file://" +_getStringDirectory().getAbsolutePath() + "/language.txt");
		} catch (Exception e) {
		}
		String gotFromcache = LocalStorage.getCurrentInstance().getString(uri);
		if(gotFromcache == null)
			gotFromcache = "en";
		
		return gotFromcache;
  }
  
  /**
   * Looks up one string resource in a requested locale without changing the language the activity
   * itself displays.
   */
  public String getLocaleStringResource(Locale requestedLocale, int resourceId, Context context) {
		String result;
		// From API 17 on, a copied Configuration with the new locale yields a separate Context,
		// and the shared Resources are left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.setLocale(requestedLocale);
			result = context.createConfigurationContext(config).getText(resourceId).toString();
		} else {
			// Older releases have no createConfigurationContext. The shared Resources are switched
			// to the requested locale, read, and then switched back to the saved locale.
			Resources resources = context.getResources();
			Configuration conf = resources.getConfiguration();
			Locale savedLocale = conf.locale;
			conf.locale = requestedLocale;
			resources.updateConfiguration(conf, null);

			// retrieve resources from desired locale
			result = resources.getString(resourceId);

			// restore original locale
			conf.locale = savedLocale;
			resources.updateConfiguration(conf, null);
		}
		return result;
  }
  
  /**
   * Shows the new-version prompt. All of its texts come from the cached language rather than the
   * device locale.
   */
  public void _displayNewVersionDialog(String newVersion)
  {
	  android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
	  String languageCode;
	  languageCode = get_Language_context();
	  getResources().getString(R.string.messages_content_Version); //Dummy_statement
	  String msg = getLocaleStringResource(new Locale(languageCode), R.string.messages_content_Version, getBaseContext());
	  // The message resource carries a literal %1 placeholder, which is replaced with the text
	  // returned by the store-page lookup.
	  msg = msg.replace("%1", newVersion);
	  builder.setMessage(msg);
	  String installnow = getLocaleStringResource(new Locale(languageCode), R.string.messages_Install_now, getBaseContext());
	  String later = getLocaleStringResource(new Locale(languageCode), R.string.messages_Later, getBaseContext());
	  // The install option sits on the negative button and opens the store listing through
	  // ACTION_VIEW. The later option only closes the dialog.
	  builder.setNegativeButton(installnow, new DialogInterface.OnClickListener() {

	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	          Intent viewIntent =
	                  new Intent("android.intent.action.VIEW",
	                          Uri.parse("https://play.google.com/store/apps/details?id=com.oracle.apps.crmod.mobile.android"));
	          SettingsActivity.this.startActivity(viewIntent);
	      }
	  });
	  builder.setNeutralButton(later, new DialogInterface.OnClickListener() {

	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	  });
	  // Not cancelable, so back or an outside tap cannot close it without a choice.
	  builder.setCancelable(false);
	  builder.show();
  }
  
  
  /**
   * Decides whether to look up the store version, using a timestamp in DateTime.txt. That
   * timestamp is written only when the lookup finds text that does not contain the installed
   * version.
   */
  public void AppUpdateCheck() 
  {
	  URL uri = null;
		try {
			uri = new URL("file://" +_getStringDirectory().getAbsolutePath() + "/DateTime.txt");
		} catch (Exception e) {
		}
		String gotFromcache = LocalStorage.getCurrentInstance().getString(uri);
		
		int minutes = 0, hours = 0, seconds = 0, day = 0, cday = 0, month = 0;
		String currentDateTimeString = new String();
		try
		{
			/*get cache date */
			if(gotFromcache!=null)
			{
				// The cached timestamp is parsed with the same US-locale pattern used to write it.
				// A parse failure jumps to the outer catch and skips the lookup.
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.US);
				Date date = formatter.parse(gotFromcache);
				minutes = date.getMinutes();
				cday = date.getDay();
			}
			
			/* Get Current Date and set Current date in cache for future reference */
			Date currDate = new Date();
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.US);
			// The formatted string of the current time is the value stored later, so the next
			// parse reads the same pattern back.
			currentDateTimeString = df.format(currDate); 
			Date currentDate= new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.US).parse(currentDateTimeString);
			minutes = currentDate.getMinutes();
			day = currentDate.getDay();
			month = currentDate.getMonth();
			hours = currentDate.getHours();
			seconds = currentDate.getSeconds();
			
			// Date.getDay gives the day of the week, from 0 for Sunday to 6 for Saturday. The
			// lookup runs when nothing is cached or when the cached day of the week differs from
			// today's. For example, a Tuesday timestamp read again on a Tuesday skips it.
			if(gotFromcache == null || Math.abs(day - cday) > 0)
			{
				final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=com.oracle.apps.crmod.mobile.android";
				final String checkDateTimeString = currentDateTimeString;
				final URL checkUri = uri;
				// The store page is fetched in the background and the result handled on the UI
				// thread when it arrives, so onCreate does not wait for the request.
				new GooglePlayAppVersion() {
					@Override
					protected void onPostExecute(String playstoreversion) {
						super.onPostExecute(playstoreversion);
						try
						{
							// Any store text that does not contain the installed version name
							// counts as newer, so the timestamp is stored and the dialog is shown.
							// If the result is null, contains throws and the catch only logs it.
							String currentVersion = Settings.getCurrentInstance().getVersionName();
							if(playstoreversion.contains(currentVersion) == false)
							{
								LocalStorage.getCurrentInstance().storeString(checkDateTimeString, checkUri, true);
								_displayNewVersionDialog(playstoreversion);
							}
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}
				}.execute(PLAY_STORE_DETAILS_URL);
			}
		}		
		catch (Exception e1)
		{
			e1.printStackTrace();

		}
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 // The update check is skipped while in-app offline mode is on.
	 if(!Settings.getCurrentInstance().getInAppOfflineMode())
		AppUpdateCheck();
	  
    Intent theIntent = getIntent();
    // Bundle.get returns null for an absent key, and unboxing null throws. A missing or
    // non-Boolean extra therefore reaches the catch, which leaves _isCustomURILaunch false.
    if (theIntent != null && theIntent.getExtras() != null) {
      try {
        _isCustomURILaunch = (Boolean)theIntent.getExtras().get(PARAM_IS_CUSTOM_URI_LAUNCH);
      }
      catch (Exception e) {
        _isCustomURILaunch = false;
      }
    }
    // Until the agreement is accepted, only the agreement page is shown, and neither the observer
    // nor the instance reference is set.
    if (Settings.getCurrentInstance().getHasAcceptedEULA()) {
      _currentInstance = this;

      // Resolves a theme attribute and paints the window background with the color resource it
      // points to.
      TypedValue typedValue = new TypedValue();
      getTheme().resolveAttribute(com.google.android.gms.R.attr.adSize, typedValue, true);
      View decorView = getWindow().getDecorView();
      decorView.setBackgroundColor(getResources().getColor(typedValue.resourceId));

      // Begin observing the network activity indicator
      NetworkActivityIndicator currentNetworkActivityIndicator = NetworkActivityIndicator.getCurrentInstance();
      // Removed again in onDestroy, so the indicator singleton does not keep calling this activity
      // after it is gone.
      currentNetworkActivityIndicator.addObserver(_networkIndicatorObserver);

      // Retrieve the view manager
      Application currentInstance = Application.getCurrentInstance();
      ApplicationContext applicationContext = currentInstance.getPropertyContext();
      
      // The view manager comes from the application property context. When it is absent,
      // MainActivity is started as the root of a new, cleared task and this activity finishes.
      ViewManager viewManager = (ViewManager)applicationContext.getProperties().get("common.application.context.properties.viewmanager");
      
      if (viewManager != null) {
        // Makes this activity the view manager's root and invalidates the authenticator before
        // _setupView asks it for a security service.
        viewManager.setRootContext(this);
        OMMSAuthenticator.getCurrentInstance().invalidate();
        _setupView();
      }
      else {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
      }
    }
    else {
      _setupEulaView();
    }
  }
  
  /**
   * Shows the bundled agreement page in a WebView with Agree and Disagree actions. Agree records
   * acceptance in Settings and moves straight to the sign-in form; Disagree opens the shutdown
   * notice.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void _setupEulaView() {
    LinearLayout eulaView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_settings_eula, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    eulaView.setLayoutParams(params);

    // Display EULA
    WebView eulaWebView = (WebView)eulaView.findViewById(R.id.eula);
    eulaWebView.getSettings().setJavaScriptEnabled(true);
    eulaWebView.loadUrl("file:///android_asset/crm-od-cms-android-eula-072913-1984881.html");

    TextView agree = (TextView)eulaView.findViewById(R.id.agree);
    agree.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Settings.getCurrentInstance().setHasAcceptedEULA(true);
        _setupView();
      }
    });

    TextView disagree = (TextView)eulaView.findViewById(R.id.disagree);
    disagree.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        _displayDisagreeDialog();
      }
    });

    setContentView(eulaView);
  }

  /**
   * Non-cancelable notice whose only button finishes this activity.
   */
  private void _displayDisagreeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle("Logout");
    builder.setMessage("The mobile application you have attempted " +
    	        "to access requires agreement to the terms of the " +
    	        "Oracle End User License Agreement (EULA). Since you " +
    	        "did not agree to the EULA, the application will shutdown.");
    builder.setNeutralButton(StringUtil.getString(R.string.command_ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.this.finish();
      }
    });
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Returns null whenever no instance that started after acceptance is alive; see
   * _currentInstance.
   */
  public static SettingsActivity getCurrentInstance() {
    return _currentInstance;
  }
  
  /**
   * Called by NetworkActivityIndicator on each change. _syncNetworkActivityIndicatorDisplay moves
   * the view update onto the UI thread, whatever thread the notification arrives on.
   */
  private final Observer _networkIndicatorObserver = new Observer() {
    
    @Override
    public void update(Observable observable, Object data) {
      _syncNetworkActivityIndicatorDisplay();
    }
  };
  
  // Setup view based on auth type (SSO or Basic)
  private void _setupView() {
    // The SSO form is shown at once. The password path only sets up the security service here; its
    // form appears when processSetupResponse reports success.
    if (Settings.getCurrentInstance().getUseSSO()) {
      View autView = _getSSOAuthView();
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      autView.setLayoutParams(params);
      setContentView(autView);
    }
    else {
      // A setup call that throws is reported in the same alert as a failed setup callback, with no
      // follow-up action on OK.
      try {
        _mss = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new OMMMobileServiceCallbackImpl());
        // Registered here and deregistered in onStop.
        _mss.registerActivity(this);
        _mss.setup();
      }
      catch (Exception e) {
        e.printStackTrace();
        _displayMessageDialog(StringUtil.getString("authentication_failure_alert_title"), e.getLocalizedMessage(), null);
      }
    }
  }

  /**
   * Receives the security service results. Only the overloads that take the service argument act,
   * and the setup one is what finally shows the password form.
   */
  class OMMMobileServiceCallbackImpl implements OMMobileServiceCallback {

    @Override
    public void processSetupResponse(OMApplicationProfile profile, OMMobileSecurityException ex) {

    }

    @Override
    public void processAuthenticationResponse(OMAuthenticationContext context, OMMobileSecurityException ex) {

    }

    @Override
    public void processLogoutResponse(OMMobileSecurityService service, OMMobileSecurityException ex) {

    }

    @Override
    public void processSetupResponse(OMMobileSecurityService service, OMApplicationProfile profile, OMMobileSecurityException ex) {
      // A failed setup shows its error.
      if (profile != null && ex == null && service != null) {
        View autView = _getBasicAuthView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        autView.setLayoutParams(params);
        setContentView(autView);
      }
      else if (ex != null) {
        _displayMessageDialog(StringUtil.getString("authentication_failure_alert_title"), OMMSAuthUtil.getErrorMessage(ex), null);
      }
    }

    @Override
    public void processAuthenticationResponse(OMMobileSecurityService service, OMAuthenticationContext context, OMMobileSecurityException ex) {
      // The progress bar shown by the sign-in button is hidden first, on every outcome.
      findViewById(R.id.progress_bar).setVisibility(View.GONE);
      // Failure handling, in order: a non-credential error while already in offline mode signs in
      // offline. A non-credential error with cached home data and no route to the server offers
      // the offline prompt. Anything else shows the error, and OK clears cookies and rebuilds the
      // form.
      if (context == null || ex != null) {
        // Error code 3 is treated as a credential error
        boolean isCredentialError = ((ex != null) && (ex.getErrorCode() == 3));
        if (!isCredentialError && Settings.getCurrentInstance().getInAppOfflineMode()) {
          // Bypass authentication error and proceed to offline. 
          _signin(true);
        }
        else if (!isCredentialError && _canSwitchToOfflineMode()) {
          _displaySwitchToOfflineModeDialog();
        }
        else {
          String title = StringUtil.getString("authentication_failure_alert_title");
          String message = OMMSAuthUtil.getErrorMessage(ex);
          _displayMessageDialog(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              OMMSAuthUtil.clearAllCookies();
              _setupView();
            }
          });
        }
      }
      else {
        // A success without tokens does nothing further.
        if (context.getTokens() != null) {
          _signin(false);
        }
      }
    }
  }
  
  /**
   * Alert with a single OK button. A null listener only dismisses it.
   */
  private void _displayMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveButton(StringUtil.getString(R.string.command_ok), listener);

    AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  // Build SSO auth view
  private View _getSSOAuthView() {
    View authView = LayoutInflater.from(this).inflate(R.layout.activity_settings_sso, null);

    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(com.google.android.gms.R.attr.adSize, typedValue, true);

    Typeface robotoThin = DisplayUtil.robotoThin(this);
    Typeface robotoLight = DisplayUtil.robotoLight(this);

    String welcomeText = StringUtil.getString(R.string.settings_welcome);
    int placeHolderIndex = welcomeText.indexOf("{0}");
    String welcomeLine1Text = null;
    String welcomeLine2Text = null;
    String welcomeLine3Text = null;
    if (placeHolderIndex >= 0) {
      if (placeHolderIndex > 0) {
        welcomeLine1Text = welcomeText.substring(0, placeHolderIndex);
      }
      welcomeLine2Text = welcomeText.substring(placeHolderIndex, placeHolderIndex + 3);
      String title = StringUtil.getString(R.string.settings_title);
      welcomeLine2Text = MessageFormat.format(welcomeLine2Text, title);
      welcomeLine3Text = StringUtil.getString(R.string.settings_sub_title);
    }
    else {
      welcomeLine1Text = welcomeText;
    }
    TextView welcomeLine1 = (TextView)authView.findViewById(R.id.welcome_line1);
    welcomeLine1.setTypeface(robotoThin);
    welcomeLine1.setText(welcomeLine1Text);
    if (welcomeLine2Text == null && welcomeLine3Text == null) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine1.getLayoutParams();
      layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
      welcomeLine1.requestLayout();
    }
    if (welcomeLine1Text == null) {
      welcomeLine1.setVisibility(View.GONE);
    }

    TextView welcomeLine2 = (TextView)authView.findViewById(R.id.welcome_line2);
    welcomeLine2.setTypeface(robotoLight);
    welcomeLine2.setText(welcomeLine2Text);
    if (welcomeLine3Text == null) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine2.getLayoutParams();
      layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
      welcomeLine2.requestLayout();
    }
    if (welcomeLine2Text == null) {
      welcomeLine2.setVisibility(View.GONE);
    }

    TextView welcomeLine3 = (TextView)authView.findViewById(R.id.welcome_line3);
    welcomeLine3.setTypeface(robotoLight);
    welcomeLine3.setText(welcomeLine3Text);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine3.getLayoutParams();
    layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
    welcomeLine3.requestLayout();
    if (welcomeLine3Text == null) {
      welcomeLine3.setVisibility(View.GONE);
    }

    final Button signinButton = (Button)authView.findViewById(R.id.signin);
    signinButton.setTypeface(robotoLight);

    // The SSO form never writes _showHostField, so its host visibility follows only the Settings
    // rules.
    final boolean shouldDisplayHost = _shouldDisplayHost();
    final View hostContainer = authView.findViewById(R.id.host_container);
    hostContainer.setVisibility(shouldDisplayHost? View.VISIBLE:View.GONE);
    final EditText host = (EditText)authView.findViewById(R.id.host);
    host.setTypeface(robotoLight);
    host.setText(Settings.getCurrentInstance().getHost());
    // Host and company reach Settings only when the field loses focus. That is why the sign-in
    // button and the menu actions clear focus first.
    host.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          Settings.getCurrentInstance().setHost(host.getText().toString());
        }
      }
    });

    final View companyContainer = authView.findViewById(R.id.company_container);
    // Company is always shown in the SSO form.
    companyContainer.setVisibility(View.VISIBLE);
    final EditText company = (EditText)authView.findViewById(R.id.company);
    company.setTypeface(robotoLight);
    company.setText(Settings.getCurrentInstance().getCompany());
    company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          Settings.getCurrentInstance().setCompany(company.getText().toString());
        }
      }
    });
    
    // The overflow menu either opens advanced settings, after committing edits and hiding the
    // keyboard, or shows the about dialog. Any other item is reported as unhandled.
    ImageButton moreButton = (ImageButton)authView.findViewById(R.id.more);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PopupMenu popup = new PopupMenu(SettingsActivity.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
          public boolean onMenuItemClick(MenuItem item) {
            boolean handled = false;
            int itemId = item.getItemId();
            if (itemId == R.id.menu_advanced) {
              _endEditing();
              _dismissKeyboard();
              startActivity(new Intent(SettingsActivity.this, AdvancedSettingsActivity.class));
              handled = true;
            }
            else if (itemId == R.id.menu_about) {
              // Show about dialog
              _displayAboutDialog();
              handled = true;
            }
            return handled;
          }
        });
        popup.inflate(R.menu.activity_settings);
        popup.show();
      }
    });
    
    // company.clearFocus is needed because _endEditing does not touch the company field. Cookies
    // are cleared so the form-based SSO activity starts with no stored cookies.
    signinButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        company.clearFocus();
        _endEditing();
        _dismissKeyboard();
        
        OMMSAuthUtil.clearAllCookies();
        
        startActivity(new Intent(SettingsActivity.this, OMMSFormSSOActivity.class));
      }
    });
    
    return authView;
  }

  /**
   * Builds the password form once and reuses it afterwards. On reuse only the host text is
   * refreshed from Settings, so the typed username and password survive repeated setup callbacks.
   */
  private View _getBasicAuthView() {
    if (_basicAuthView != null) {
      EditText host = (EditText)_basicAuthView.findViewById(R.id.host);
      host.setText(Settings.getCurrentInstance().getHost());
      return _basicAuthView;
    }


    _basicAuthView = LayoutInflater.from(this).inflate(R.layout.activity_settings_basic, null);
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(com.google.android.gms.R.attr.adSize, typedValue, true);

    Typeface robotoThin = DisplayUtil.robotoThin(this);
    Typeface robotoLight = DisplayUtil.robotoLight(this);

    // Welcome lines are split and spaced exactly as in _getSSOAuthView.
    String welcomeText = StringUtil.getString(R.string.settings_welcome);
    int placeHolderIndex = welcomeText.indexOf("{0}");
    String welcomeLine1Text = null;
    String welcomeLine2Text = null;
    String welcomeLine3Text = null;
    if (placeHolderIndex >= 0) {
      if (placeHolderIndex > 0) {
        welcomeLine1Text = welcomeText.substring(0, placeHolderIndex);
      }
      welcomeLine2Text = welcomeText.substring(placeHolderIndex, placeHolderIndex + 3);
      String title = StringUtil.getString(R.string.settings_title);
      welcomeLine2Text = MessageFormat.format(welcomeLine2Text, title);
      welcomeLine3Text = StringUtil.getString(R.string.settings_sub_title);
    }
    else {
      welcomeLine1Text = welcomeText;
    }
    TextView welcomeLine1 = (TextView)_basicAuthView.findViewById(R.id.welcome_line1);
    welcomeLine1.setTypeface(robotoThin);
    welcomeLine1.setText(welcomeLine1Text);
    if (welcomeLine2Text == null && welcomeLine3Text == null) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine1.getLayoutParams();
      layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
      welcomeLine1.requestLayout();
    }
    if (welcomeLine1Text == null) {
      welcomeLine1.setVisibility(View.GONE);
    }

    TextView welcomeLine2 = (TextView)_basicAuthView.findViewById(R.id.welcome_line2);
    welcomeLine2.setTypeface(robotoLight);
    welcomeLine2.setText(welcomeLine2Text);
    if (welcomeLine3Text == null) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine2.getLayoutParams();
      layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
      welcomeLine2.requestLayout();
    }
    if (welcomeLine2Text == null) {
      welcomeLine2.setVisibility(View.GONE);
    }

    TextView welcomeLine3 = (TextView)_basicAuthView.findViewById(R.id.welcome_line3);
    welcomeLine3.setTypeface(robotoLight);
    welcomeLine3.setText(welcomeLine3Text);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)welcomeLine3.getLayoutParams();
    layoutParams.bottomMargin =  DisplayUtil.dipToPx(this, 24);
    welcomeLine3.requestLayout();
    if (welcomeLine3Text == null) {
      welcomeLine3.setVisibility(View.GONE);
    }

    Button signinButton = (Button)_basicAuthView.findViewById(R.id.signin);
    signinButton.setTypeface(robotoLight);

    final boolean shouldFocusUserName = _showHostField;
    final boolean shouldDisplayHost = _shouldDisplayHost();
    // Recording the result makes _shouldDisplayHost return true from now on whenever the field was
    // shown, so it stays visible after the user fills it in.
    _showHostField = shouldDisplayHost;
    final View hostContainer = _basicAuthView.findViewById(R.id.host_container);
    hostContainer.setVisibility(shouldDisplayHost? View.VISIBLE:View.GONE);
    final EditText host = (EditText)_basicAuthView.findViewById(R.id.host);
    host.setTypeface(robotoLight);
    host.setText(Settings.getCurrentInstance().getHost());
    // Leaving the host field saves it, invalidates the authenticator and reruns _setupView. Its
    // successful setup callback then returns this same cached view.
    host.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          Settings.getCurrentInstance().setHost(host.getText().toString());
          OMMSAuthenticator.getCurrentInstance().invalidate();
          _setupView();
        }
      }
    });
    final CredentialManager credentialManager = CredentialManager.getCurrentInstance();
    final EditText userName = (EditText)_basicAuthView.findViewById(R.id.username);
    userName.setTypeface(robotoLight);
    userName.setText(credentialManager.getUserName());
    // Emptying the username field and leaving it blanks the stored username but keeps the
    // password. Non-empty edits are stored only at sign-in.
    userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && "".equals(userName.getText().toString())) {
          credentialManager.setCredential("", credentialManager.getPassword());
        }
      }
    });
    if (shouldFocusUserName) {
      userName.requestFocus();
    }
    final EditText password = (EditText)_basicAuthView.findViewById(R.id.password);
    password.setTypeface(robotoLight);
    password.setText(credentialManager.getPassword());
    // Same rule for the password: an emptied field clears the stored password when it loses focus,
    // and the username is kept.
    password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
     
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && "".equals(password.getText().toString())) {
          credentialManager.setCredential(credentialManager.getUserName(), "");
        }
      }
    });
    final CheckBox savePassword = (CheckBox)_basicAuthView.findViewById(R.id.save_password);
    savePassword.setChecked(Settings.getCurrentInstance().getSavePassword());
    savePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Settings.getCurrentInstance().setSavePassword(isChecked);
        if (!isChecked) {
          // Unchecking keeps the username and clears the password.
          credentialManager.setCredential(credentialManager.getUserName(), "");
        }
      }
    });
    TextView savePasswordLabel = (TextView)_basicAuthView.findViewById(R.id.save_password_label);
    savePasswordLabel.setTypeface(robotoLight);
    // When Settings disables password saving, the checkbox and its label are hidden, but the
    // stored save-password flag is left as it was.
    if (Settings.getCurrentInstance().getDisableSavePassword()) {
      savePassword.setVisibility(View.GONE);
      savePasswordLabel.setVisibility(View.GONE);
    }
    else {
      savePassword.setVisibility(View.VISIBLE);
      savePasswordLabel.setVisibility(View.VISIBLE);
    }
    
    ImageButton moreButton = (ImageButton)_basicAuthView.findViewById(R.id.more);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PopupMenu popup = new PopupMenu(SettingsActivity.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
          public boolean onMenuItemClick(MenuItem item) {
            boolean handled = false;
            int itemId = item.getItemId();
            if (itemId == R.id.menu_advanced) {
              _endEditing();
              _dismissKeyboard();
              startActivity(new Intent(SettingsActivity.this, AdvancedSettingsActivity.class));
              handled = true;
            }
            else if (itemId == R.id.menu_about) {
              // Show about dialog
              _displayAboutDialog();
              handled = true;
            }
            return handled;
          }
        });
        popup.inflate(R.menu.activity_settings);
        popup.show();
      }
    });

    // Captured so the click handler reads the fields from this form's own view.
    final View authViewRef = _basicAuthView;
    signinButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        EditText username = (EditText)authViewRef.findViewById(R.id.username);
        EditText password = (EditText)authViewRef.findViewById(R.id.password);
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
       
        String usernameStr = username.getText().toString();
        String passwordStr = password.getText().toString();
        // The typed credentials are stored before the request, whatever its outcome. Cookies are
        // cleared so authentication starts with none stored.
        CredentialManager.getCurrentInstance().setCredential(usernameStr, passwordStr);

        OMMSAuthUtil.clearAllCookies();
   
        try {
          // The progress bar shown here is hidden again at the start of
          // processAuthenticationResponse.
          findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
          _mss.authenticate(usernameStr, passwordStr, new OMAuthenticationRequest(), null);
        }
        catch (OMMobileSecurityException e) {
          e.printStackTrace();
          // A failure thrown here is handled as one that comes through the callback.
          new OMMMobileServiceCallbackImpl().processAuthenticationResponse(_mss, null, e);
        }
      }
    });
    return _basicAuthView;
  }
  
  // Sign in the user
  private void _signin(boolean offlineMode) {
    // Fields are looked up in the activity's current content. When either one is absent, the
    // stored credentials are left unchanged.
    EditText userName = (EditText)findViewById(R.id.username);
    EditText password = (EditText)findViewById(R.id.password);
    if (userName != null && password != null) {
      CredentialManager.getCurrentInstance().setCredential(userName.getText().toString(), password.getText().toString());
    }
    
    Application currentInstance = Application.getCurrentInstance();
    ApplicationContext propertyContext = currentInstance.getPropertyContext();
    RequestHandler requestHandler = (RequestHandler)propertyContext.getProperties().get("common.application.context.properties.requesthandler");

    Request request;
    if (!offlineMode) {
      request = new Request(Settings.getCurrentInstance().getUrl());
      request.setMethod("POST");
    }
    else {
      request = Request.offlineRequest("application://home");
    }
    request.setContext(this);
    request.setTargetUri("application://home");
    requestHandler.queueRequest(request);
  }
  
  // Display network activity indicator
  private void _syncNetworkActivityIndicatorDisplay() {
    
    // Views may only be changed on the UI thread. When the current content has no progress bar
    // view, nothing changes.
    runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        NetworkActivityIndicator currentInstance = NetworkActivityIndicator.getCurrentInstance();
        boolean visible = currentInstance.hasNetworkActivity();
        View progressBarContainer = findViewById(R.id.progress_bar);
        if (progressBarContainer != null) {
          if (visible) {
            progressBarContainer.setVisibility(View.VISIBLE);
          }
          else {
            progressBarContainer.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  // Should display host
  private boolean _shouldDisplayHost() {
    // Once _showHostField is true the field always shows. Otherwise always-hide hides it, and
    // hide-when-set hides it only when a host is stored and the launch was not through the custom
    // URI. With neither setting, it shows. Example: hide-when-set with a non-empty host and a
    // normal launch gives false.
    boolean result = true;
    if (!_showHostField) {
      if (Settings.getCurrentInstance().getAlwaysHideHost()) {
        result = false;
      }
      else if (Settings.getCurrentInstance().getHideHostOnlyWhenHasValue()) {
        if (!_isCustomURILaunch) {
          String host = Settings.getCurrentInstance().getHost();
          result =(host == null || host.length() == 0);
        }
      }
    }
    return result;
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Clearing focus on pause commits host edits through their focus listeners before the activity
    // leaves the foreground.
    _endEditing();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Runs after onCreate and again on each return. It invalidates the authenticator and rebuilds
    // the current screen, so settings changed while away are picked up.
    if (Settings.getCurrentInstance().getHasAcceptedEULA()) {
      OMMSAuthenticator.getCurrentInstance().invalidate();
      _setupView();
    }
    else {
      _setupEulaView();
    }
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    // Deregisters from the security service. Then, if the view manager reports a top activity,
    // this activity finishes so it does not stay in the back stack.
    if (_mss != null) {
      _mss.deregisterActivity();
    }
    Application currentInstance = Application.getCurrentInstance();
    ApplicationContext applicationContext = currentInstance.getPropertyContext();
    ViewManager viewManager = (ViewManager)applicationContext.getProperties().get("common.application.context.properties.viewmanager");
    
    if (viewManager.getTopActivity() != null) {
      finish();
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stop observing the network activity indicator
    NetworkActivityIndicator currentNetworkActivityIndicator = NetworkActivityIndicator.getCurrentInstance();
    // Matches the addObserver in onCreate. Clearing the static reference stops getCurrentInstance
    // from returning a destroyed activity.
    currentNetworkActivityIndicator.deleteObserver(_networkIndicatorObserver);
    
    _currentInstance = null;
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  /**
   * Clearing focus fires the focus listeners set up above, which save the host and blank emptied
   * credentials. The company field is not included.
   */
  private void _endEditing() {
    EditText host = (EditText)findViewById(R.id.host);
    if (host != null) {
      host.clearFocus();
    }
    EditText userName = (EditText)findViewById(R.id.username);
    if (userName != null) {
      userName.clearFocus();
    }
    EditText password = (EditText)findViewById(R.id.password);
    if (password != null) {
      password.clearFocus();
    }
  }
  
  /**
   * Hides the keyboard for whichever field holds focus. The hide_focus_view check tests
   * isFocusable rather than isFocused, so it hides the keyboard whenever that view exists and can
   * take focus.
   */
  private void _dismissKeyboard() {
    EditText host = (EditText)findViewById(R.id.host);
    EditText userName = (EditText)findViewById(R.id.username);
    EditText password = (EditText)findViewById(R.id.password);
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (host != null && host.isFocused()) {
      inputMethodManager.hideSoftInputFromWindow(host.getWindowToken(), 0);
    }
    View hideFocusView = findViewById(R.id.hide_focus_view);
    if (hideFocusView != null && hideFocusView.isFocusable()) {
      inputMethodManager.hideSoftInputFromWindow(hideFocusView.getWindowToken(), 0);
    }
    if (userName != null && userName.isFocused()) {
      inputMethodManager.hideSoftInputFromWindow(userName.getWindowToken(), 0);
    }
    if (password != null && password.isFocused()) {
      inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
    }
  }

  /**
   * Queues a POST for a demo home resource, with no context or target URI set on the request.
   */
  private void _loadDemoMode() {
    Application currentInstance = Application.getCurrentInstance();
    ApplicationContext propertyContext = currentInstance.getPropertyContext();
    RequestHandler requestHandler = (RequestHandler)propertyContext.getProperties().get("common.application.context.properties.requesthandler");

    Request request = new Request("res://demo/home.xml");
    request.setMethod("POST");
    requestHandler.queueRequest(request);
  }
  
  /**
   * Fragment showing the version line and links to the legal terms and privacy policy URLs from
   * Settings. Being a static nested class, it holds no reference to the activity.
   */
  @SuppressLint("ValidFragment")
  public static class AboutDialog extends DialogFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LinearLayout view = (LinearLayout)inflater.inflate(R.layout.settings_about, null);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
      
      TextView versionTextView = (TextView)view.findViewById(R.id.version);
      versionTextView.setText(_getDisplayAppVersion());
      
      TextView termsTextView = (TextView)view.findViewById(R.id.legal_terms);
      termsTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          _displayUrl(Settings.getCurrentInstance().getLegalTermsUrl());
        }
      });
      
      TextView privacyTextView = (TextView)view.findViewById(R.id.privacy_policy);
      privacyTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          _displayUrl(Settings.getCurrentInstance().getPrivacyPolicyUrl());
        }
      });

      getDialog().setTitle(StringUtil.getString(R.string.settings_about));

      return view;
    }
    
    private String _getDisplayAppVersion() {
      String versionName = Settings.getCurrentInstance().getVersionName();
      int versionCode = Settings.getCurrentInstance().getVersionCode();
      boolean displayVersionCode = Settings.getCurrentInstance().getDisplayVersionCode();
      // With version name 2.1, code 45 and display on, the string is "2.1 (build45)". It is then
      // passed as the first argument to the settings_version pattern.
      String versionString = versionName + ((displayVersionCode)? " (build"+versionCode+")":"");
      return MessageFormat.format(StringUtil.getString(R.string.settings_version), versionString);
    }
    
    /**
     * Any failure to start a viewer for the URL, such as no app handling it, is swallowed and
     * nothing is shown.
     */
    final void _displayUrl(String url) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      try {
        startActivity(intent);
      }
      catch (Exception e) {}
    }
  }

  private void _displayAboutDialog() {
    AboutDialog dialog = new AboutDialog();
    // Shown through the activity's fragment manager under the tag "AboutDialog".
    dialog.show(getFragmentManager(), "AboutDialog");
  }
  
  /**
   * Offers offline only when offline mode is not already on, offline is allowed, home data is
   * cached, and either the internet or the server's host and port cannot be reached. A malformed
   * Settings URL returns false.
   */
  private boolean _canSwitchToOfflineMode() {
    boolean showOffline = false;
    
    if (Settings.getCurrentInstance().getInAppOfflineMode() == false &&
        Settings.getCurrentInstance().getAllowOffline() == true) {
      LocalStorage localStorage = LocalStorage.getCurrentInstance();
      boolean offlineDataAvailable = localStorage.isDataAvailable("application://home");
      if (offlineDataAvailable == true) {
        // Check network reachability
        URL url = null;
        try {
          url = new URL(Settings.getCurrentInstance().getUrl());
        }
        catch (MalformedURLException e) {
          return showOffline;
        }
        
        String scheme = (url != null)? url.getProtocol() : null;
        scheme = (scheme != null)? scheme.toUpperCase(Locale.US) : scheme;

        boolean internetReachable = Reachability.isInternetReachable();
        // hostReachable stays true when the internet itself is down, so internetReachable alone
        // decides in that case.
        boolean hostReachable = true;
        if (internetReachable) {
          String host = url.getHost();
          int port = url.getPort();
          // A URL with no explicit port gives -1, so the scheme's default is used, for example 443
          // for https.
          if (port == -1) {
            port = url.getDefaultPort();
          }
          hostReachable = Reachability.isHostReachable(host, port);
          System.out.println("" + host + " : " + port + " : " + hostReachable);
        }
        showOffline = (!internetReachable || !hostReachable);
      }
    }
    return showOffline;
  }
  
  private void _displaySwitchToOfflineModeDialog() {
    // Built with this activity as its context.
    OfflinePromptAlertDialog dialog = new OfflinePromptAlertDialog(this);
    dialog.show();
  }
  
  /**
   * Wraps the offline prompt. Work offline turns on in-app offline mode and signs in offline;
   * Cancel leaves the form as it is.
   */
  private class OfflinePromptAlertDialog {

    public OfflinePromptAlertDialog(Context context) {
      _context = context;
    }

    public void show() {
      // A null context shows nothing.
      if (_context != null) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setMessage(StringUtil.getString(R.string.reachability_internetnotreachable_alert_message));
        builder.setTitle(StringUtil.getString(R.string.reachability_couldnotconnect_alert_title));

        // Offline runtime decision
        builder.setPositiveButton(StringUtil.getString(R.string.offline_workoffline), 
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                Settings.getCurrentInstance().setInAppOfflineMode(true);
                _signin(true);
              }
        });

        builder.setNegativeButton(R.string.command_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // Cancel - Do nothing
          }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    }

    private Context _context = null;
  }
}
