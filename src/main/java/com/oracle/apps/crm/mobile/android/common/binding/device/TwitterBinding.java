/*
 * Offers one action binding, "openFeed", that launches a profile activity of an external app when
 * that app's package is installed. getBinding hands out a binding created on first use and cached
 * in _openFeed, so later lookups return the same object. The container and the binding both report
 * enabled only when the package manager can find the package. Running the action starts the
 * external activity directly by its class name.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class TwitterBinding implements BindingContainer
{
  public TwitterBinding()
  {
    super();
  }

  private final static String OPEN_FEED_BINDING_NAME = "openFeed";

public final static String TWITTER_BINDING_NAME = "twitter";
  public final static int TWITTER_BINDING_TAG = 403;

  private ActionBinding _openFeed = null;

  public Binding getBinding(String bindingName)
  {
    ActionBinding actionBinding = null;
    if (OPEN_FEED_BINDING_NAME.equals(bindingName))
      actionBinding = _getOpenFeed();

    return actionBinding;
  }

  public boolean isEnabled(ELContext elContext)
  {
    // Unlike a container that always reports enabled, this one depends on the installed app and is
    // disabled as a whole when that app is absent.
    return isOpenFeedEnabled(elContext);
  }

  public int getTag()
  {
    return 0;
  }

  protected boolean isOpenFeedEnabled(ELContext elContext)
  {
    boolean result = false;

    Context activityContext = Application.getCurrentInstance();
    PackageManager pm = activityContext.getPackageManager();
    try
    {
      // getPackageInfo throws when the package is not installed; any exception is treated as not
      // installed.
      pm.getPackageInfo("com.twitter.android", 0);
      result = true;
    }
    catch (Exception e)
    {
    }

    return result;
  }

  private void openFeed()
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
    // The activity is started from the application instance, which is why the new-task flag is
    // set.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Context activityContext = Application.getCurrentInstance();
    activityContext.startActivity(intent);
  }

  private ActionBinding _getOpenFeed()
  {
    if (_openFeed == null)
    {
      class Binding implements ActionBinding
      {
        public Object execute(Object[] parameters, ELContext elContext)
        {
          openFeed();

          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return isOpenFeedEnabled(elContext);
        }

        public int getTag()
        {
          return TWITTER_BINDING_TAG;
        }
      }

      _openFeed = new Binding();
    }

    return _openFeed;
  }
}
