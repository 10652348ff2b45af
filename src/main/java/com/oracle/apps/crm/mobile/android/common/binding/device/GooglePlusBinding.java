/*
 * Exposes one child action, "openWall", that starts the Google+ app directly by its package and
 * activity class. Availability is tested by looking up the app's package. The container and the
 * action both report that result, and it is checked again on every call. The action is created on
 * first lookup and cached.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.content.Intent;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

/**
 * GooglePlusBinding to binds Google Plus Application attribute "openWall".
 */
public class GooglePlusBinding implements BindingContainer
{
    /**
     * Tag reported by the openWall action; the container itself reports 0.
     */
    public static final int GOOGLEPLUS_BINDING_TAG = 404;
    public static final String GOOGLEPLUS_BINDING_NAME = "googleplus";
    private static final String OPEN_WALL_BINDING_NAME = "openWall";
    private ActionBinding _openWall = null;

    @Override
    public boolean isEnabled(ELContext context)
    {
        // The container is enabled only when the Google+ package is installed, the same test the
        // action uses.
        return isOpenWallEnabled(context);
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

        // This unbraced if guards only the next statement; any name other than "openWall" returns
        // null.
        if(OPEN_WALL_BINDING_NAME.equals(name))
        binding = _getOpenWall();

        return binding;
    }
    
    protected boolean isOpenWallEnabled(ELContext context)
    {
        boolean isInstalled = false;
            
        Context applicationContext = (Context)Application.getCurrentInstance();
                  
        
        try
        {
        
         // getPackageInfo throws when the package is absent, so reaching the next line means it is
         // installed. Every exception is caught and leaves the result false.
         applicationContext.getPackageManager().getPackageInfo("com.google.android.apps.plus",0);
            isInstalled = true;
                    
        }
        catch (Exception e)
        {
            //Do nothing
        }
        return isInstalled;
      }
    
    /**
     * Starts an explicit VIEW intent for the Google+ gateway activity with NEW_TASK set.
     */
    private void openWall()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The target is named explicitly and the intent has no data URI, so the check above tests
        // for the package rather than for an intent handler.
        intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
        Context applicationContext = (Context)Application.getCurrentInstance();
        applicationContext.startActivity(intent);
    }
     
    private ActionBinding _getOpenWall()
    {
        if (_openWall == null)
        {
            class Binding implements ActionBinding
            {

                /**
                 * The arguments are unused; every call opens the same activity.
                 */
                public Object execute(Object[] args, ELContext context)
                {
                    openWall();
                    
                    return null;
                }
                
                 public boolean isEnabled(ELContext context)
                {
                    return isOpenWallEnabled(context);
                }
                
                 public int getTag()
                {
                    return GOOGLEPLUS_BINDING_TAG;
                }
            }
            // Cached so repeated lookups of "openWall" return the same action instance.
            _openWall = new Binding();
        }

        return _openWall;
    }

}
