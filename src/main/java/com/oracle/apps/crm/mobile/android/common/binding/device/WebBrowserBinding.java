/*
 * Provides the "open" action that shows a URL in WebBrowserActivity. getBinding returns a binding
 * created on first use and cached in _open. Its execute passes the first parameter to open, which
 * resolves the text against the component's base URL, or parses it alone if that fails, and then
 * starts the activity on the UI thread with the result in an intent extra. The action is enabled
 * only while the app is not in offline mode, while the container itself always reports enabled.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.app.Activity;
import android.content.Intent;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.net.MalformedURLException;
import java.net.URL;

public class WebBrowserBinding implements BindingContainer
{
  public static final String OPEN_BINDING_NAME = "open";

  private ActionBinding _open = null;

  public WebBrowserBinding()
  {
    super();
  }

  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  public int getTag()
  {
    return 0;
  }

  public Binding getBinding(String bindingName)
  {
    ActionBinding actionBinding = null;
    // Any other name yields null.
    if (OPEN_BINDING_NAME.equals(bindingName))
    {
      actionBinding = _getOpen();
    }

    return actionBinding;
  }

  private ActionBinding _getOpen()
  {
    if (_open == null)
    {
      class Binding implements ActionBinding
      {
        public Object execute(Object[] parameters, ELContext elContext)
        {
          open((String)parameters[0], elContext);
          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return isOpenEnabled(elContext);
        }

        public int getTag()
        {
          return 0;
        }
      }

      _open = new Binding();
    }

    return _open;
  }

  public void open(String sURL, ELContext elContext)
  {
    if (sURL != null && sURL.trim().length() != 0)
    {
      sURL = sURL.trim();

      ComponentContext componentContext = (ComponentContext)elContext.getContext("ComponentContext");
      // Relative text resolves against the base: with a base ending in /app/page, "other" becomes
      // .../app/other, while a full URL with its own protocol ignores the base.
      URL baseURL = componentContext.getBaseUrl();

      URL url = null;
      try
      {
        url = new URL(baseURL, sURL);
      }
      catch (MalformedURLException e)
      {
        // If resolving against the base throws, the text is parsed on its own as an absolute URL.
        try
        {
          url = new URL(sURL);
        }
        catch (MalformedURLException eURL)
        {
          // Not a valid URL; nothing is opened.
        }
      }

      if (url != null)
      {
        // runOnUiThread needs an Activity, so the context is cast to one; posting the start to
        // that thread lets open be called from any thread.
        final Activity activity = (Activity)componentContext.getActivityContext();
        final Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The resolved absolute form is what WebBrowserActivity reads back and loads.
        intent.putExtra(WebBrowserActivity.URL_INTENT_EXTRA, url.toExternalForm());
        activity.runOnUiThread(
          new Runnable()
          {
            public void run()
            {
              activity.startActivity(intent);
            }
          }
        );
      }
    }
  }
  
  protected boolean isOpenEnabled(ELContext elContext)
  {
    // Checks the offline setting each time it is asked, so the action turns on and off as the mode
    // changes.
    return ! Settings.getCurrentInstance().getInAppOfflineMode();
  }

}
