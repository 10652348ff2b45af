/*
 * Exposes one child action, "compose", that hands an email draft to whatever app handles mailto
 * URIs. The action unpacks positional arguments and passes them to compose, which fills standard
 * email extras on an ACTION_SENDTO intent and starts it from the application context. The action's
 * enabled state is recomputed on every call by asking the package manager for a mailto handler.
 * The container itself is always enabled.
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
 *  EmailBinding binds to the native email application.
 */
public class EmailBinding implements BindingContainer

{
    /**
     * Tag reported by the compose action, letting callers tell it apart from other actions, whose
     * tags differ.
     */
    public static final int COMPOSE_BINDING_TAG = 201;
    public static final String COMPOSE_BINDING_NAME = "compose";
 
    private ActionBinding _compose = null;

    protected boolean isComposeEnabled(ELContext context)
    {
        boolean result = false;
        
        // The current Application instance is cast to an Android Context to reach the package
        // manager.
        Context applicationContext = (Context)Application.getCurrentInstance();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        
        // The probe intent is built the same way as the one compose sends, so a non-empty result
        // means a matching handler exists right now.
        List<ResolveInfo> activities = applicationContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SIGNATURES);
        
        // An empty list, for example on a device with no mail app, disables the action.
        result = activities.size() > 0;
        
        return result;
    }
    public void compose(String to, String cc, String bcc, String subject, String body, ELContext context)
    {   
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // NEW_TASK is needed because the activity is started from an application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        String[] toArg = to != null ? to.split(",") : null;
        String[] ccArg = cc != null ? cc.split(",") : null;
        String[] bccArg = bcc != null ? bcc.split(",") : null;
        
        intent.putExtra(Intent.EXTRA_EMAIL, toArg);
        intent.putExtra(Intent.EXTRA_CC, ccArg);
        intent.putExtra(Intent.EXTRA_BCC, bccArg);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        
        Context applicationContext = (Context)Application.getCurrentInstance();
        // compose does not check isComposeEnabled itself, so it relies on callers having tested
        // the action's enabled state first.
        applicationContext.startActivity(intent);
        
    }
    
    @Override
    public boolean isEnabled(ELContext context)
    {         
        // The container reports enabled even when no mail app exists; availability is reported
        // only by the compose action.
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

        // "compose" is the only recognised child name; anything else yields null.
        if(COMPOSE_BINDING_NAME.equals(name))
        {
            binding = _getCompose();
        }
        
        return binding;
    }

    private ActionBinding _getCompose()
    {
        if (_compose == null)
        {
            // This local class is named Binding, which hides the imported Binding interface inside
            // this block.
            class Binding implements ActionBinding
            {
                @Override
                public Object execute(Object args[], ELContext context)
                {
                    String to;
                    String cc;
                    String bcc;
                    String subject;
                    String content;
                    
                    // Arguments are positional in the order to, cc, bcc, subject, body, and
                    // missing trailing ones become null. For example, two arguments set only to
                    // and cc. A non-String entry would fail the cast.
                    if ( args.length > 0) 
                    {
                        to = (String)args[0];
                    }
                    else
                    {
                        to = null;
                    }
                    
                    if ( args.length > 1) 
                    {
                        cc = (String)args[1];
                    }
                    else
                    {
                        cc = null;
                    }
                    
                    if ( args.length > 2) 
                    {
                        bcc = (String)args[2];
                    }
                    else
                    {
                        bcc = null;
                    }

                    if ( args.length > 3) 
                    {
                        subject = (String)args[3];
                    }
                    else
                    {
                        subject = null;
                    }
                    if ( args.length > 4) 
                    {
                        content = (String)args[4];
                    }
                    else
                    {
                        content = null;
                    }
                    
                    compose(to, cc, bcc, subject, content, context);
                    
                    return null;
                }
                
                @Override
                public boolean isEnabled(ELContext context)
                {   
                    return isComposeEnabled(context);
                }
                
                @Override
                public int getTag()
                {
                    return COMPOSE_BINDING_TAG;
                }

            }
            // The action is created once and cached, so every lookup of "compose" returns the same
            // object.
            _compose = new Binding();
        }

        return _compose;
    }

}
