/*
 * Creates components by type name. A JSON resource maps each type string to a class name, and
 * getComponent loads that class and instantiates it through its no-argument constructor. The map
 * is read once in the constructor and can be replaced with setComponents.
 */
package com.oracle.apps.crm.mobile.android.common.component;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentFactories;
import com.oracle.apps.crm.mobile.android.core.component.ComponentFactory;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import org.json.JSONObject;

public class CommonComponentFactory implements ComponentFactory
{
	private JSONObject _components = null;
	
	public CommonComponentFactory()
	{
		super();
		_init();
	}
	
	public JSONObject getComponents()
	{
		return _components;
	}
	
	public void setComponents( JSONObject components )
	{
		_components = components;
	}
	
	private void _init()
	{
		_components = (JSONObject) JsonUtil.readFromResource(R.raw.common_components);
	}
	
	@Override
    public Component getComponent( String componentType )
	{
		Component component = null;
		try
		{
			// getString throws for a type missing from the map, and the catch turns that into a
			// null result. A mapped class that does not implement Component fails asSubclass and
			// also ends in null.
			String className = _components.getString(componentType);
			// Classes are loaded through the class loader of ComponentFactories.
			ClassLoader loader = ComponentFactories.class.getClassLoader();
			@SuppressWarnings("unchecked")
			Class<Component> componentClass = (Class<Component>)loader.loadClass(className).asSubclass(Component.class);
			component = componentClass.newInstance();
		}
		catch (Exception e)
		{
			// unknown or unloadable component types yield null
		}
		return component;
	}
	
}
