/*
 * Exposes one child action, "openInbox", that launches the Facebook app's feed through a VIEW
 * intent on an fb scheme URI. Both the container and the action report enabled only when the
 * package manager finds an activity for the "fb:" URI. That check runs again on every call, so
 * installing or removing the app changes the result without rebuilding the binding. The action is
 * created on first lookup and cached.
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
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.util.List;

/**
 * FacebookBinding binds to Facebook application.
 */
public class FacebookBinding implements BindingContainer
{
    /**
     * Tag reported by the openInbox action, not by the container, which reports 0.
     */
    public static final int FACEBOOK_BINDING_TAG = 402;
    public static final String FACEBOOK_BINDING_NAME = "facebook";
    private static final String OPEN_INBOX_BINDING_NAME = "openInbox";
    private ActionBinding _openInbox = null;

    @Override
    public boolean isEnabled(ELContext context)
    {
        // The container's enabled state mirrors the action's, so the whole container is disabled
        // when no fb handler is installed.
        return isOpenInboxEnabled(context);
    }

    @Override
    public int getTag()
    {
        return 0;
    }
    
     
    @Override
    public  Binding getBinding(String name)
    {
        Binding binding = null;

        // "openInbox" is the only recognised child name; any other name, including null, returns
        // null.
        if(OPEN_INBOX_BINDING_NAME.equals(name))
            binding =  _getOpenInbox();

        return binding;
    }
    
    protected boolean isOpenInboxEnabled(ELContext context)
    {
        boolean result = false;
        
        Context applicationContext = (Context)Application.getCurrentInstance();
        Uri uri = Uri.parse("fb:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
           
        List <ResolveInfo> activities = applicationContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SIGNATURES);
             
        // No matching activity gives an empty list and therefore false.
        result = activities.size() > 0;
           
        return result;
    }
  
    private void openInbox()
    {
           String urlString = new String("fb://feed");
           Intent inviteFriendsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
           // NEW_TASK is required because the activity is started from an application context, not
           // from an Activity.
           inviteFriendsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           
          Context applicationContext = (Context)Application.getCurrentInstance();
          applicationContext.startActivity(inviteFriendsIntent);

    }
   
    private ActionBinding _getOpenInbox()
    {
           if (_openInbox == null)
           {
               class Binding implements ActionBinding
               {
                   @Override
                   public Object execute(Object args[], ELContext context)
                   {
                       // Any arguments passed to the action are ignored; the same feed URI is
                       // always opened.
                       openInbox();

                       return null;
                   }
                   
                   @Override
                   public boolean isEnabled(ELContext context)
                   {
                       return isOpenInboxEnabled(context);
                   }
                   
                   @Override
                   public int getTag()
                   {
                       return FACEBOOK_BINDING_TAG;
                   }
               }
               _openInbox = new Binding();
           }
           
           return _openInbox;
       }
}
