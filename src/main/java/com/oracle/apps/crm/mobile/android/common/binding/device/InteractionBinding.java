/*
 * Exposes two device actions, makeCall and composeEmail, as lazily built ActionBindings that pass
 * their positional parameters to the public methods of the same names. Each action resolves its
 * payload against the current server URL and stamps it with a startTime parameter. It then stores
 * the result, with an interaction type, in default shared preferences under per-user keys, and
 * only after that launches the dialer or mail composer. InteractionManager, one shared static
 * instance, later reads that pending record in processInteractions and asks the user in a dialog
 * whether to log it. On confirmation it queues a POST to the stored URL, and either button clears
 * the record.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crmod.mobile.android.R;

import java.net.URL;
import java.util.Date;
import java.util.List;

public class InteractionBinding implements BindingContainer 
{
  public    static final String COMPOSE_EMAIL   = "composeEmail";
  public    static final String MAKE_CALL       = "makeCall";

  public int getTag()
  {
    return 0;
  }

  /**
   * The container itself is always enabled; each action reports its own availability through
   * isComposeEnabled or isCallEnabled.
   */
  public boolean isEnabled(ELContext context)
  {
    return true;
  }

  /**
   * Returns the cached action for makeCall or composeEmail, building it on first request; any
   * other name, including null, gives null.
   */
  public Binding getBinding(String name)
  {
    Binding binding = null;

    if (MAKE_CALL.equals(name))
    {
      binding = _getMakeCall();
    }
    else if (COMPOSE_EMAIL.equals(name))
    {
      binding = _getComposeEmail();
    }

    return binding;
  }

  /**
   * Each address argument is split on commas with no trimming, so "x, y" gives two entries and the
   * second keeps its leading space; a null argument leaves that extra as a null array.
   */
  public void composeEmail(
     String to
    ,String cc
    ,String bcc
    ,String subject
    ,String body
    ,String payload
    ,ELContext elContext)
  {
    // compose email
    String[]  toList = null;
    String[]  ccList = null;
    String[]  bccList = null;

    // A bare mailto: URI with ACTION_SENDTO targets mail handlers only; the recipients travel in
    // the extras rather than in the URI.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    if (to != null)
    {
      toList = to.split(",");
    }

    if (cc != null)
    {
      ccList = cc.split(",");
    }

    if (bcc != null)
    {
      bccList = bcc.split(",");
    }

    intent.putExtra(Intent.EXTRA_EMAIL, toList);
    intent.putExtra(Intent.EXTRA_CC, ccList);
    intent.putExtra(Intent.EXTRA_BCC, bccList);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);

    // Null when the payload cannot be made into a URL, in which case saveInteraction writes
    // nothing and any earlier pending record stays in place.
    String interactionUrl = payloadWithInteractionUrl(payload);

    // The pending record is committed before the activity starts, so it is already stored when
    // processInteractions later looks for it.
    InteractionManager.manager().saveInteraction(interactionUrl,elContext,"email");

    _getContext(elContext).startActivity(intent);
  }

  public void makeCall(String number,String payload,ELContext elContext)
  {
    if ((number == null) || (number.trim().length() == 0))
    {
      // nothing to call
      return;
    }

    String uri = "tel:";
    String telephone = number.trim();

    // Builds a tel: URI with exactly one leading plus: "5551234" becomes "tel:+5551234", and "tel:
    // +44 20" loses its prefix, is trimmed and becomes "tel:+44 20".
    if (!telephone.startsWith("tel:"))
    {
      uri += telephone.startsWith("+") ? telephone : "+" + telephone;
    }
    else
    {
      telephone = telephone.substring(4,telephone.length()).trim();
      uri += telephone.startsWith("+") ? telephone : "+" + telephone;
    }

    // start intent
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));

    // ACTION_DIAL only opens the dialer with the number filled in; placing the call is left to the
    // user.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    String interactionUrl = payloadWithInteractionUrl(payload);

    // The type "call" makes processInteractions pick the call dialog title.
    InteractionManager.manager().saveInteraction(interactionUrl,elContext,"call");

    _getContext(elContext).startActivity(intent);
  }

  /**
   * Enabled only if at least one activity is a default handler for a mailto: SENDTO intent; with
   * none, the composeEmail action reports disabled.
   */
  protected boolean isComposeEnabled(ELContext elContext)
  {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

    PackageManager packageManager = _getContext(elContext).getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

    return list.size() > 0;
  }

  /**
   * Same check as isComposeEnabled, for a tel: DIAL intent.
   */
  protected boolean isCallEnabled(ELContext elContext)
  {
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));

    PackageManager packageManager = _getContext(elContext).getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

    return list.size() > 0;
  }

  /**
   * Built once and cached; parameters are positional (to, cc, bcc, subject, body, payload), and
   * any missing trailing ones become null, so a one-element array fills only the recipients.
   */
  private ActionBinding _getComposeEmail()
  {
    if (_composeEmail == null)
    {
      _composeEmail = new ActionBinding()
      {
        public Object execute(Object[] parameters,ELContext elContext)
        {
          String to = parameters.length > 0 ? (String) parameters[0] : null;
          String cc = parameters.length > 1 ? (String) parameters[1] : null;
          String bcc = parameters.length > 2 ? (String) parameters[2] : null;
          String subject = parameters.length > 3 ? (String) parameters[3] : null;
          String body = parameters.length > 4 ? (String) parameters[4] : null;
          String payload = parameters.length > 5 ? (String) parameters[5] : null;

          composeEmail(to,cc,bcc,subject,body,payload,elContext);

          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return isComposeEnabled(elContext);
        }

        public int getTag()
        {
          return 201;
        }
      };
    }

    return _composeEmail;
  }

  /**
   * Same pattern as _getComposeEmail, with the positional parameters number and payload.
   */
  private ActionBinding _getMakeCall()
  {
    if (_makeCall == null)
    {
      _makeCall = new ActionBinding()
      {
        public Object execute(Object[] parameters,ELContext elContext)
        {
          String number = parameters.length > 0 ? (String) parameters[0] : null;
          String payload = parameters.length > 1 ? (String) parameters[1] : null;

          makeCall(number,payload,elContext);

          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return isCallEnabled(elContext);
        }

        public int getTag()
        {
          return 101;
        }
      };
    }

    return _makeCall;
  }

  /**
   * Resolves the payload relative to the server URL from Settings, so an absolute payload replaces
   * the base. Then it appends the current time as formatted by Converter: "&startTime=..." when
   * the URL already has a query, otherwise "?startTime=...". Any exception is printed and the
   * method returns null.
   */
  private String payloadWithInteractionUrl(String interactionUrlString)
  {
    String payload = null;

    try
    {
      URL interactionUrl = new URL(new URL(Settings.getCurrentInstance().getUrl()),interactionUrlString);

      if (interactionUrl != null)
      {
        // add interaction time
        String startTime = Converter.toString(new Date());
        String startTimeParameter = "startTime=" + startTime;
        payload = interactionUrl.toString() + (interactionUrl.getQuery() != null ? "&" : "?") + startTimeParameter;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }

    return payload;
  }

  /**
   * Takes the ComponentContext stored in the ELContext under "ComponentContext" and returns its
   * activity context, which this file uses for package queries, preferences, dialogs and starting
   * activities.
   */
  private static Context _getContext(ELContext elContext)
  {
    ComponentContext componentContext = (ComponentContext) elContext.getContext("ComponentContext");
    Context context = componentContext.getActivityContext();

    return context;
  }

  /**
   * Created by the _get methods on first use and reused by every later getBinding call.
   */
  private ActionBinding _composeEmail = null;
  private ActionBinding _makeCall     = null;

  /**
   * InteractionManager: manage interactions.
   */
  public static class InteractionManager
  {
    /**
     * Returns one shared instance, created on the first call.
     */
    public static InteractionManager manager()
    {
      if (_interactionManager == null)
      {
        _interactionManager = new InteractionManager();
      }

      return _interactionManager;
    }

    /**
     * With no handler set, confirming the dialog only clears the pending record and sends nothing.
     */
    public void setRequestHandler(RequestHandler requestHandler)
    {
      _requestHandler = requestHandler;
    }

    /**
     * Prefixing the current user keeps each user's pending interaction separate; with no user the
     * bare key is used.
     */
    public String key()
    {
      String key = INTERACTION_KEY;
      String user = Settings.getCurrentInstance().getUser();

      if (user != null)
      {
        key = user + "." + INTERACTION_KEY;
      }

      return key;
    }

    /**
     * Same per-user prefixing as key(), for the stored interaction type.
     */
    public String keyType()
    {
      String key = INTERACTION_TYPE_KEY;
      String user = Settings.getCurrentInstance().getUser();

      if (user != null)
      {
        key = user + "." + INTERACTION_TYPE_KEY;
      }

      return key;
    }

    /**
     * In offline mode nothing is shown and the record stays stored for a later call.
     */
    public void processInteractions(final ELContext elContext)
    {
      Settings settings = Settings.getCurrentInstance();

      if (settings.getInAppOfflineMode())
      {
        return;
      }

      Context context = InteractionBinding._getContext(elContext);
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

      // A null value means there is no pending interaction, so no dialog is built.
      final String interactionUrlString = sharedPreferences.getString(key(),null);

      if (interactionUrlString != null)
      {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        String type = sharedPreferences.getString(keyType(),null);
        // "email" in any letter case selects the email title; any other type, or none, selects the
        // call title.
        dialogBuilder.setTitle("email".equalsIgnoreCase(type) ? R.string.interactionlogging_email_alert_title : R.string.interactionlogging_call_alert_title);
        dialogBuilder.setMessage(R.string.interactionlogging_alert_message);

        dialogBuilder.setNegativeButton(R.string.command_cancel,new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog,int which)
          {
            clear(elContext);
          }
        });

        dialogBuilder.setPositiveButton(R.string.command_yes,new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog,int which)
          {
            // The stored URL, already carrying startTime, is queued as a POST; sending it is left
            // to the handler.
            if (_requestHandler != null)
            {
              Request request = new Request(interactionUrlString);

              request.setMethod("POST"); 
              _requestHandler.queueRequest(request);
            }

            clear(elContext);
          }
        });

        // Not cancelable, so only the two buttons dismiss it, and each of them clears the record.
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
      }
    }

    /**
     * A null URL leaves preferences untouched; otherwise both entries are overwritten and
     * committed synchronously.
     */
    public void saveInteraction(String interactionUrl,ELContext elContext,String interactionType)
    {
      if (interactionUrl != null)
      {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(InteractionBinding._getContext(elContext));
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key(),interactionUrl);
        editor.putString(keyType(),interactionType);
        editor.commit();
      }
    }

    /**
     * Writing null removes both entries, so the next processInteractions finds nothing and shows
     * no dialog.
     */
    public void clear(ELContext elContext)
    {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(InteractionBinding._getContext(elContext));
      SharedPreferences.Editor editor = sharedPreferences.edit();

      editor.putString(key(),null);
      editor.putString(keyType(),null);
      editor.commit();
    }

    /**
     * Package-private and set through setRequestHandler; read when the user confirms the dialog.
     */
    RequestHandler _requestHandler;

    private   static InteractionManager _interactionManager = null;

    private   static final String INTERACTION_KEY       = "interaction_manager.interaction";
    private   static final String INTERACTION_TYPE_KEY  = "interaction_manager.interactionType";
  }
}
