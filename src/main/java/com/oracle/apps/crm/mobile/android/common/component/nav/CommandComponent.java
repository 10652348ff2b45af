package com.oracle.apps.crm.mobile.android.common.component.nav;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.Observable;

/**
 * A component which supports an command, or a button/link backed by an command.
 */
public class CommandComponent extends ActionComponent
{
  public static final String NAME   = "command";
  public static final String ID     = "id";
  public static final String TEXT   = "text";
  private static final String ICON = "icon";

  public static final String CONFIRMATION = "confirmation"; // optional 
  public static final String NOTIFICATION = "notification"; // optional

  
  /**
   * Resolves every attribute into an expression once; the getters evaluate them on each call.
   */
  @Override
  public void setData( Data data )
  {
    super.setData( data );

    final Class<String> stringClass = String.class;
    final ELContext elCtx = getContext().getElContext();
    _id = ComponentUtil.getValueExpression( data, ID, stringClass, elCtx );
    _text = ComponentUtil.getValueExpression( data, TEXT, String.class, elCtx );
    _icon = ComponentUtil.getValueExpression( data, ICON, String.class, elCtx );
    _confirmation = ComponentUtil.getValueExpression( data, CONFIRMATION, String.class, elCtx );
    _notification = ComponentUtil.getValueExpression( data, NOTIFICATION, String.class, elCtx );
    
  }

 
  
  /**
   * Gets the id of the component
   */
  public String getID()
  {
    return ComponentUtil.getStringValueFromExpression( _id, getContext().getElContext() );
  }

  /**
   * Gets the text property of the component
   */
  public String getText()
  {
    return ComponentUtil.getStringValueFromExpression( _text, getContext().getElContext() );
  }
  
  
  
  /**
   * Returns the ImageLoader of the icon source
   */
  public ImageLoader getIcon()
  {
    // The loader is built once from the first non-null icon URI; later changes to the icon
    // expression are not picked up. A null URI is not cached, so it is re-evaluated on the next
    // call.
    if ( _iconLoader == null )
    {
      final String iconUri = ComponentUtil.getStringValueFromExpression( _icon, getContext().getElContext() );
      
      if ( iconUri == null )
        return null;
      
      _iconLoader = new ImageLoader( iconUri, getContext().getBaseUrl() );
    }
    
    return _iconLoader;
  }

  
  
  /**
   * Gets the confirmation property of the component
   */
  public String getConfirmation()
  {
    return ComponentUtil.getStringValueFromExpression( _confirmation, getContext().getElContext() );
  }
  
  /**
   * Gets the notification property of the component
   */
  public String getNotification()
  {
    return ComponentUtil.getStringValueFromExpression( _notification, getContext().getElContext() );
  }

  /**
   * With a confirmation text this only shows the dialog and returns null at once. The action runs
   * later, from the OK button, and its result is dropped. Without a confirmation the action runs
   * at once and its result is returned.
   */
  @Override
  public Object invoke()
  {
    if( getConfirmation() != null )
    {
      // if confirmation is provided, show dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder( getContext().getActivityContext() );
      builder.setMessage( getConfirmation() );
      builder.setPositiveButton( StringUtil.getString( R.string.command_ok ), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
          // Runs the action only after the user accepts; cancel leaves it not run.
          invokeConfirmed();
        }
      } );
      builder.setNegativeButton( StringUtil.getString( R.string.command_cancel ), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
          // do nothing
        }
      } );
      
      builder.show();
      
      return null;
    }
    else
      return invokeConfirmed();
  } 
  
  /**
   * Invokes the command represented by this object.
   * @return  Returns the result of the action invocation
   */
  public Object invokeConfirmed()
  {
    getCommandInvokeObservable().notifyCommandInvokeEvent();
    return super.invoke();
  }
  
  
 
  /**
   * An observable-observer. A View can observe this observable and be notified when
   * a command is invoked
   */
  public static class CommandInvokeObservable extends Observable
  {
    
    /**
     * Notifies the observers that a command has been invoked
     */
    public void notifyCommandInvokeEvent()
    {
      this.setChanged();
      this.notifyObservers();
    }
  }

  
  /**
   * One observable shared by all commands, created lazily under the class lock so concurrent
   * callers get the same instance.
   */
  public static synchronized CommandInvokeObservable getCommandInvokeObservable()
  {
    if( _commandInvokeObservable == null )
    {
      _commandInvokeObservable = new CommandInvokeObservable();
    }
    
    return _commandInvokeObservable;
  }
  
  private static CommandInvokeObservable _commandInvokeObservable = null;
  private ValueExpression _icon; // optional
  private ValueExpression _id;
  private ValueExpression _text;
  private ImageLoader _iconLoader; // optional
  private ValueExpression _confirmation; // optional
  private ValueExpression _notification; // optional

}
