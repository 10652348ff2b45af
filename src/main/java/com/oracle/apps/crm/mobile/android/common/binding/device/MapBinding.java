/*
 * Exposes one action, showAddress, that opens a map handler for a text address or a geo: URI. The
 * action reads the address from its first parameter, turns it into a geo: URI and starts a VIEW
 * intent from the context returned by Application. The action reports enabled only when some
 * activity handles a geo: VIEW intent, while the container itself is always enabled.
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

public class MapBinding implements BindingContainer 
{
  public static final String SHOW_ADDRESS_BINDING_NAME = "showAddress";
  public static final int    SHOW_ADDRESS_BINDING_TAG  = 301;
  
  public int getTag()
  {
    return 0;
  }

  /**
   * Availability is decided per action by isShowAddressEnabled, not by the container.
   */
  public boolean isEnabled(ELContext context)
  {
    return true;
  }

  /**
   * Only showAddress is recognised; any other name gives null.
   */
  public Binding getBinding(String name)
  {
    Binding binding = null;

    if (SHOW_ADDRESS_BINDING_NAME.equals(name))
    {
      binding = _getShowAddress();
    }
    
    return binding;
  }
  
  /**
   * Surrounding whitespace is trimmed before the address is used.
   */
  public void showAddress(String address,ELContext elContext)
  {
    if ( ( address == null ) || ( address.trim().length() == 0 ) )
    {
      // nothing to show
      return;
    }
    
    String geoUri = address.trim();
    
    // A value that already starts with geo:, such as "geo:10.5,20.25", is passed through
    // unchanged.
    if ( !geoUri.startsWith( "geo:" ) )
    {
      // A plain address becomes a search, for example "1 Main St" becomes "geo:0,0?q=1%20Main%20St";
      // the text is URI-encoded.
      geoUri = "geo:0,0?q=" + Uri.encode( geoUri );
    }

    // start intent
    Intent intent = new Intent( 
                          Intent.ACTION_VIEW, 
                          Uri.parse( geoUri ) );

    // The new-task flag is needed when the starting context is not an Activity.
    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);

    Context context = Application.getCurrentInstance();
    context.startActivity( intent );
  }
  
  /**
   * Asks for default handlers of a bare geo: VIEW intent; an empty result disables the action.
   */
  protected boolean isShowAddressEnabled(ELContext elContext)
  {
    Context context = Application.getCurrentInstance();
    
    Intent intent = new Intent( 
                          Intent.ACTION_VIEW, 
                          Uri.parse( "geo:" ) );

    PackageManager packageManager = context.getPackageManager();
    
    List<ResolveInfo> list = packageManager.queryIntentActivities( 
                                                intent, 
                                                PackageManager.MATCH_DEFAULT_ONLY 
                                                  | PackageManager.GET_RESOLVED_FILTER );

    return list.size() > 0;
  }
  
  /**
   * Created once and cached in _showAddress.
   */
  private ActionBinding _getShowAddress()
  {
    if ( _showAddress == null )
    {
      _showAddress = new ActionBinding()
      {
        public Object execute(Object[] parameters, ELContext elContext)
        {
          // Requires at least one parameter; the first is cast to String and any further ones are
          // ignored.
          String address = (String) parameters[ 0 ];
          showAddress( address, elContext );
          
          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return isShowAddressEnabled( elContext );
        }

        public int getTag()
        {
          return SHOW_ADDRESS_BINDING_TAG;
        }
      };
    }
    
    return _showAddress;
  }
  
  private ActionBinding _showAddress = null;
}
