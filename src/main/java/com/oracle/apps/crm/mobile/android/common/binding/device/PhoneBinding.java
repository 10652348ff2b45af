/*
 * Exposes one action binding, named "call", that opens the device dialer for a phone number. A
 * caller fetches the action by name through getBinding, asks its isEnabled whether any activity on
 * the device can handle a dial intent, and runs execute with the number as the first parameter.
 * The call method turns the text into a tel: URI with a leading plus and starts the dialer from
 * the current application instance.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.util.List;

public class PhoneBinding implements BindingContainer
{
  public final static String CALL_BINDING_NAME = "call";
  public final static int CALL_BINDING_TAG = 101;

  private ActionBinding _call = null;

  public PhoneBinding()
  {
    super();
  }

  public Binding getBinding(String bindingName)
  {
    ActionBinding actionBinding = null;
    // Any name other than "call" yields null, so callers must check the result before using it.
    if (CALL_BINDING_NAME.equals(bindingName))
      actionBinding = _getCall();

    return actionBinding;
  }

  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  public int getTag()
  {
    return 0;
  }

  protected void call(String number, ELContext elContext)
  {
    if(number != null && number.trim().length() != 0)
    {
      String sNumber = number.trim();
      // Example: " 555 0100 " trims to "555 0100" and becomes "tel:+555 0100"; a number that
      // already starts with + keeps it unchanged.
      String sURI = "tel:" + (sNumber.startsWith("+") ? sNumber : "+" + sNumber);
      // Text that already carries the tel: scheme is stripped and rebuilt, so "tel:123" becomes
      // "tel:+123" rather than "tel:+tel:123".
      if(sNumber.startsWith("tel:"))
      {
        sNumber = sNumber.substring(4, sNumber.length()).trim();
        sURI = "tel:" + (sNumber.startsWith("+") ? sNumber : "+" + sNumber);
      }

      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sURI));
      // The new-task flag lets the dialer start from the context returned by getCurrentInstance
      // even when that context is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Context activityContext = Application.getCurrentInstance();
      activityContext.startActivity(intent);
    }
  }

  protected boolean isCallEnabled(ELContext elContext)
  {
    boolean result = false;
    ComponentContext componentContext = (ComponentContext)elContext.getContext("ComponentContext");
    Context activityContext = componentContext.getActivityContext();

    // A bare tel: URI is enough to ask the package manager whether any dialer exists; with no
    // activity context the action reports disabled.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));

    if (activityContext != null)
    {
      List<ResolveInfo> activities =
        activityContext.getPackageManager().
          queryIntentActivities(intent, PackageManager.GET_SIGNATURES | PackageManager.MATCH_DEFAULT_ONLY);

      if (activities.size() > 0)
        result = true;
    }

    return result;
  }

  private ActionBinding _getCall()
  {
    class Binding implements ActionBinding
    {
      public Object execute(Object[] parameters, ELContext elContext)
      {
        // An empty parameter array passes null, which call ignores without starting anything.
        String number = (parameters.length > 0) ? (String) parameters[0] : null;
        call(number, elContext);
        return null;
      }

      public boolean isEnabled(ELContext elContext)
      {
        return isCallEnabled(elContext);
      }

      public int getTag()
      {
        return CALL_BINDING_TAG;
      }
    }

    return (_call == null) ? new Binding() : _call;
  }
}
