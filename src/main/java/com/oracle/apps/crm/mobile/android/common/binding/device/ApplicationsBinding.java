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
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.util.List;

public class ApplicationsBinding implements BindingContainer
{
  /**
   * OSN_BINDING_TAG is what the openConversation action returns from getTag; the name constants
   * select the nested containers.
   */
  public static final String  OSN_BINDING_NAME      = "osn";
  public static final int     OSN_BINDING_TAG       = 401;
  public static final String  FACEBOOK_BINDING_NAME = "facebook";
  public static final String  TWITTER_BINDING_NAME  = "twitter";
  public static final String  GOOGLEPLUS_BINDING_NAME  = "googleplus";
  public static final String  LINKEDIN_BINDING_NAME  = "linkedin";
  /**
   * Nested containers, each created once on first lookup and then reused.
   */
  private BindingContainer    _osn                  = null;
  private BindingContainer    _facebook             = null;
  private BindingContainer    _twitter              = null;
  private BindingContainer    _googleplus           = null;
  private BindingContainer    _linkedin             = null;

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

  @Override
  public Binding getBinding(String name)
  {
    Binding binding = null;
    if (OSN_BINDING_NAME.equals(name))
    {
      if (_osn == null)
      {
        _osn = new OsnBinding();
      }
      binding = _osn;
    }

    else if (FACEBOOK_BINDING_NAME.equals(name))
    {
      if (_facebook == null)
      {
        _facebook = new FacebookBinding();
      }
      binding = _facebook;
    }

    else if (TWITTER_BINDING_NAME.equals(name))
    {
      if (_twitter == null)
      {
        _twitter = new TwitterBinding();
      }
      binding = _twitter;
    }

    else if (GOOGLEPLUS_BINDING_NAME.equals(name))
    {
      if (_googleplus == null)
      {
        _googleplus = new GooglePlusBinding();
      }
      binding = _googleplus;
    }

    else if (LINKEDIN_BINDING_NAME.equals(name))
    {
      if (_linkedin == null)
      {
        _linkedin = new LinkedInBinding();
      }
      binding = _linkedin;
    }

    return binding;
  }

  /**
   * An inner class, so each instance belongs to an ApplicationsBinding. The container is enabled
   * exactly when its openConversation action is.
   */
  public class OsnBinding implements BindingContainer
  {
    private static final String CONVERSATION_TYPE_BINDING_NAME        = "conversationType";
    private static final String CONVERSATION_ID_BINDING_NAME          = "conversationId";
    private static final String PRIMARY_EXTERNAL_ID_BINDING_NAME      = "primaryExternalID";
    private static final String OPEN_CONVERSATION_BINDING_NAME        = "openConversation";

    private ActionBinding       _openConversation                     = null;

    @Override
    public boolean isEnabled(ELContext context)
    {
      return isOpenConversationEnabled(context);
    }

    @Override
    public int getTag()
    {
      return 0;
    }

    @Override
    public Binding getBinding(String name)
    {
      Binding binding = null;
      if (OPEN_CONVERSATION_BINDING_NAME.equals(name))
      {
        binding = _getOpenConversation();
      }
      return binding;
    }

    /**
     * Asks the package manager for activities that answer ACTION_VIEW on an osn: URI, and at least
     * one match enables the binding. The query runs on every call, so installing or removing a
     * handler changes the result without a restart.
     */
    protected boolean isOpenConversationEnabled(ELContext context)
    {
      PackageManager pm = Application.getCurrentInstance().getPackageManager();
      List<ResolveInfo> list = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("osn:")), 0);
      return list.size() > 0;
    }

    private void openConversation(String conversationId, String conversationType, String primaryExternalId)
    {
      if (conversationId != null || conversationType != null || primaryExternalId != null)
      {
        StringBuffer uri = new StringBuffer("osn://?action=openConversation");

        if (conversationId != null)
        {
          uri.append("&conversationId=" + conversationId);
        }

        if (conversationType != null)
        {
          uri.append("&conversationType=" + conversationType);
        }

        if (primaryExternalId != null)
        {
          uri.append("&primaryExternalID=" + primaryExternalId);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the intent is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri.toString().trim()));
        Context context = Application.getCurrentInstance();
        context.startActivity(intent);
      }
    }

    private ActionBinding _getOpenConversation()
    {
      if (_openConversation == null)
      {
        _openConversation = new ActionBinding()
        {
          @Override
          public Object execute(Object[] params, ELContext context)
          {
            // Parameters are positional: conversation id, then type, then primary external id. Any
            // missing position becomes null, and a value that is not a String raises
            // ClassCastException.
            String conversationId = params.length > 0 ? (String) params[0] : null;
            String conversationType = params.length > 1 ? (String) params[1] : null;
            String primaryExternalId = params.length > 2 ? (String) params[2] : null;

            openConversation(conversationId, conversationType, primaryExternalId);
            return null;
          }

          @Override
          public boolean isEnabled(ELContext context)
          {
            return isOpenConversationEnabled(context);
          }

          @Override
          public int getTag()
          {
            return OSN_BINDING_TAG;
          }
        };
      }
      return _openConversation;
    }
  }
}
