/*
 * Exposes one action, openLinkedin, that opens a profile screen of the app with package
 * com.linkedin.android. Both the container and the action are enabled only while that package is
 * installed, which is checked through the package manager on each call.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.content.Intent;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class LinkedInBinding implements BindingContainer
{
  public static final String LINKEDIN_BINDING_NAME   = "linkedin";
  public static final int    LINKEDIN_BINDING_TAG   = 405;

  private static final String OPEN_LINKEDIN_BINDING_NAME = "openLinkedin";

  public int getTag()
  {
    return 0;
  }

  /**
   * Unlike a container that is always on, this one follows the same installed-package check as its
   * action.
   */
  public boolean isEnabled(ELContext elContext)
  {
    return isOpenLinkedInEnabled(elContext);
  }

  /**
   * Only openLinkedin is recognised; any other name gives null.
   */
  public Binding getBinding(String bindingName)
  {
    Binding binding = null;
    
    if (OPEN_LINKEDIN_BINDING_NAME.equals(bindingName))
    {
      binding = _getOpenLinkedIn();
    }
    
    return binding;
  }
  
  /**
   * getPackageInfo throws when the package is not installed; the exception is caught, so the
   * result stays false.
   */
  protected boolean isOpenLinkedInEnabled(ELContext elContext)
  {
    boolean isEnabled = false;

    Context context = Application.getCurrentInstance();
    
    try
    {
      context.getPackageManager().getPackageInfo("com.linkedin.android", 0);
    
      isEnabled = true;
    }
    catch (Exception ex)
    {
      // Nothing to do
    }
    
    return isEnabled;
  }
  
  /**
   * Starts the LinkedIn profile screen.
   */
  private void openLinkedIn()
  {
    // Targets a fixed activity class by name, and any parameters passed to the action are ignored;
    // the new-task flag is needed when the starting context is not an Activity.
    Intent intent = new Intent( Intent.ACTION_VIEW );
    intent.setClassName( "com.linkedin.android",
                         "com.linkedin.android.profile.ViewProfileActivity" );
    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

    Context context = Application.getCurrentInstance();
    context.startActivity( intent );
  }
  
  /**
   * Created once and cached; its tag is LINKEDIN_BINDING_TAG.
   */
  private ActionBinding _getOpenLinkedIn()
  {
    if ( _openLinkedIn == null )
    {
      _openLinkedIn = new ActionBinding()
      {
        public Object execute( Object[] parameters,
                               ELContext elContext )
        {
          openLinkedIn();
          
          return null;
        }

        public boolean isEnabled( ELContext elContext )
        {
          return isOpenLinkedInEnabled( elContext );
        }

        public int getTag()
        {
          return LINKEDIN_BINDING_TAG;
        }
      };
    }

    return _openLinkedIn;
  }
  
  private ActionBinding _openLinkedIn = null;
}
