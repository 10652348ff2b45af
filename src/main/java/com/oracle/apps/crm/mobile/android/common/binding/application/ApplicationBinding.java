/*
 * Exposes application-level actions as ActionBindings looked up by name: log out, going offline or
 * online, clearing the cache, showing downloaded attachments, and a demo entry. getBinding maps
 * each name to a private getter, which builds an anonymous ActionBinding on first request and
 * caches it in a field. Each binding's execute forwards to a private worker method and returns
 * null. The workers act on shared singletons (Settings, CredentialManager, LocalStorage and the
 * authenticator), and the log-out and offline cache paths end by rebuilding the UI through
 * _restart.
 */
package com.oracle.apps.crm.mobile.android.common.binding.application;

import android.app.Activity;
import android.content.Intent;

import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSAuthenticator;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewManager;
import com.oracle.apps.crm.mobile.android.common.binding.device.AttachmentActivity;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.ApplicationContext;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandling;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;

public class ApplicationBinding implements BindingContainer
{

  /**
   * The names are the only keys getBinding answers.
   */
  public static final String BINDING_NAME                     = "Application";
  public static final String DEMO_BINDING_NAME                = "demo";
  public static final int    DEMO_BINDING_TAG                 = 1005;
  public static final String LOG_OUT_BINDING_NAME             = "logOut";
  public static final int    LOG_OUT_BINDING_TAG              = 1001;
  public static final String GO_OFFLINE_BINDING_NAME          = "goOffline";
  public static final int    GO_OFFLINE_BINDING_TAG           = 1002;
  public static final String GO_ONLINE_BINDING_NAME           = "goOnline";
  public static final int    GO_ONLINE_BINDING_TAG            = 1003;
  public static final String CLEAR_CACHE_BINDING_NAME         = "clearCache";
  public static final int    CLEAR_CACHE_BINDING_TAG          = 1004;
  public static final String SHOW_ATTACHMENT_BINDING_NAME     = "showAttachment";
  public static final int    SHOW_ATTACHMENT_BINDING_TAG      = 1006;
  
  /**
   * Cached action objects, null until their getter first runs; later lookups return the same
   * instance.
   */
  private ActionBinding      _logOut                          = null;
  private ActionBinding      _goOffline                       = null;
  private ActionBinding      _goOnline                        = null;
  private ActionBinding      _clearCache                      = null;
  private ActionBinding      _demo 			                    = null;
  private ActionBinding      _showAttachments 			          = null;

  @Override
  public Binding getBinding(String field)
  {
    Binding binding = null;
    if (LOG_OUT_BINDING_NAME.equals(field))
    {
      binding = _getLogOut();
    }
    else if (GO_OFFLINE_BINDING_NAME.equals(field))
    {
      binding = _getGoOffline();
    }
    else if (GO_ONLINE_BINDING_NAME.equals(field))
    {
      binding = _getGoOnline();
    }
    else if (CLEAR_CACHE_BINDING_NAME.equals(field))
    {
      binding = _getClearCache();
    }
   
    else if (DEMO_BINDING_NAME.equals(field))
    {
         binding = _getDemo();
    }
    else if (SHOW_ATTACHMENT_BINDING_NAME.equals(field))
    {
         binding = _getShowAttachments();
    }
    // Null when the field matches none of the names, including a null field, because equals is
    // called on the constants and not on the argument.
    return binding;
  }

  /**
   * Overload without a context; it reports false, while the ELContext overload below reports true.
   */
  public boolean isEnabled()
  {
    return false;
  }

  @Override
  public int getTag()
  {
    return 0;
  }

  @Override
  public boolean isEnabled(ELContext context)
  {
    return true;
  }

  /**
   * Builds the log-out action on first use; its execute clears the session through _logOut.
   */
  private ActionBinding _getLogOut()
  {
    if (_logOut == null)
    {
      _logOut = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          _logOut(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return LOG_OUT_BINDING_TAG;
        }
      };
    }
    return _logOut;
  }
  
  private ActionBinding _getDemo()
  {
    if (_demo == null)
    {
      // The demo action runs the same log-out and restart sequence as logOut.
      _demo = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          _logOut(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return 0;
        }
      };
    }
    return _demo;
  }

  
  /**
   * Relaunches MainActivity as the root of a fresh task. The ViewManager is read from the
   * application property map under a fixed key, and it must be present and have a top activity, or
   * this throws. The new activity is started from that top activity before closeAllActivity runs,
   * because the top activity is the context that builds and launches the intent.
   */
  private void _restart()
  {
    ApplicationContext appContext = Application.getCurrentInstance().getPropertyContext();
    ViewManager vm = (ViewManager) appContext.getProperties().get("common.application.context.properties.viewmanager");
    ViewActivity activity = vm.getTopActivity();
    Intent i = new Intent(activity, MainActivity.class);
    // NEW_TASK combined with CLEAR_TASK clears the task's existing activities, so MainActivity
    // starts on an empty stack.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(i);
    vm.closeAllActivity();
  }

  /**
   * Clears the saved password by storing an empty one for the current user, then turns off
   * password saving and in-app offline mode before ending the server session. The settings change
   * first, so they are reset even if the logout call throws. Such a failure is only printed, and
   * _restart still runs.
   */
  private void _logOut(ELContext context)
  {
    CredentialManager cm = CredentialManager.getCurrentInstance();
    cm.setCredential(cm.getUserName(), "");
    Settings.getCurrentInstance().setSavePassword(false);
    Settings.getCurrentInstance().setInAppOfflineMode(false);
    try
    {
      // Logout comes before invalidate; if logout throws, invalidate is skipped.
      OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(null).logout(false);
      OMMSAuthenticator.getCurrentInstance().invalidate();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    _restart();
  }

  private ActionBinding _getGoOffline()
  {
    if (_goOffline == null)
    {
      _goOffline = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          _goOffline(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return GO_OFFLINE_BINDING_TAG;
        }
      };
    }
    return _goOffline;
  }
  
  private void _goOffline(ELContext context)
  {
    ComponentContext componentContext = (ComponentContext) context.getContext("ComponentContext");
    Settings.getCurrentInstance().setInAppOfflineMode(true);
    Request request = new Request(Settings.getCurrentInstance().getUrl());
    request.setTargetUri("application://home");
    RequestHandling handling = componentContext.getRequestHandler();
    if (handling != null)
    {
      handling.queueRequest(request);
    }
  }

  private ActionBinding _getGoOnline()
  {
    if (_goOnline == null)
    {
      _goOnline = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          _goOnline(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return GO_ONLINE_BINDING_TAG;
        }
      };
    }
    return _goOnline;
  }
  
  /**
   * Same steps as _goOffline with the flag cleared; the setting is updated before the request is
   * built and queued.
   */
  private void _goOnline(ELContext context)
  {
    ComponentContext componentContext = (ComponentContext) context.getContext("ComponentContext");
    Settings.getCurrentInstance().setInAppOfflineMode(false);
    Request request = new Request(Settings.getCurrentInstance().getUrl());
    request.setTargetUri("application://home");
    RequestHandling handling = componentContext.getRequestHandler();
    if (handling != null)
    {
      handling.queueRequest(request);
    }
  }

  private ActionBinding _getClearCache()
  {
    if (_clearCache == null)
    {
      _clearCache = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          _clearCache(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return CLEAR_CACHE_BINDING_TAG;
        }
      };
    }
    return _clearCache;
  }
  
  /**
   * Deletes all local storage. The UI is restarted only when in-app offline mode is on; otherwise
   * the current screens stay open.
   */
  private void _clearCache(ELContext context)
  {
    LocalStorage.getCurrentInstance().deleteLocalStorage();
    if (Settings.getCurrentInstance().getInAppOfflineMode())
    {
      _restart();
    }
  }
  
  /**
   * Builds the showAttachment action on first use; its execute opens the attachment list through
   * _showAttachments.
   */
  private ActionBinding _getShowAttachments() {
	    if (_showAttachments == null)
	    {
	      _showAttachments = new ActionBinding()
	      {
	        @Override
	        public Object execute(Object[] params, ELContext context)
	        {
	          _showAttachments(context);
	          return null;
	        }

	        @Override
	        public boolean isEnabled(ELContext context)
	        {
	          return true;
	        }

	        @Override
	        public int getTag()
	        {
	          return SHOW_ATTACHMENT_BINDING_TAG;
	        }
	      };
	    }
	    return _showAttachments;
  }
  
  /**
   * Turns on in-app offline mode and opens AttachmentActivity. The component context's activity
   * context must be an Activity, because it is cast and then used both to build the intent and to
   * post the launch.
   */
  private void _showAttachments(ELContext context)
  {
    ComponentContext componentContext = (ComponentContext) context.getContext("ComponentContext");
    Settings.getCurrentInstance().setInAppOfflineMode(true);
    
   final Activity activity = (Activity) componentContext.getActivityContext();
   final   Intent intent = new Intent(activity,AttachmentActivity.class);
    
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The launch is posted to the activity's UI thread, so it runs there whichever thread execute
    // is called on.
    activity.runOnUiThread(new Runnable()

    {

      @Override
      public void run()
      {
        activity.startActivity(intent);
      }

    });
  }
}
