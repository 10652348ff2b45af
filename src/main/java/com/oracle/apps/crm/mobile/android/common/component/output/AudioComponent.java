/*
 * Output component for audio. setData reads the source attribute as a string expression, and
 * getSource evaluates it each time it is called. The File constructor wraps the file in an
 * AudioLoader and then runs setData with data holding only the type, so the inherited setup still
 * happens but no source expression exists.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A component which supports a audio.
 */
public class AudioComponent extends OutputComponent 
{
  public static final String NAME = "audio";

  public AudioComponent()
  {

  }

  public AudioComponent(File file)
  {
    this._audioLoader  = new AudioLoader(file);
    final Map<String,Object> data = new HashMap<String,Object>();
    data.put( "type", NAME );
    setData( new Data( data ) );
  }
  

  
  @Override
  public void setData( Data data )
  {
    super.setData( data );
    
    final Class<String> stringClass = String.class;
    final ELContext elCtx = getContext().getElContext();
    _source = ComponentUtil.getValueExpression( data, SOURCE, stringClass, elCtx );
  }

  /**
   * Gets the source property of the component
   */
  public String getSource()
  {
    // Evaluated on every call, so the result follows changes in the EL context.
    final String audio = ComponentUtil.getStringValueFromExpression( _source, getContext().getElContext() );
    return audio;
  }

  private static final String SOURCE = "source";
  private ValueExpression _source;
  private AudioLoader _audioLoader;
}
