/*
 * Picks a renderer for a component by its runtime class name through a JSON map read once from a
 * raw resource at construction, creating a new renderer each call unless the shared card renderer
 * applies.
 */
package com.oracle.apps.crm.mobile.android.common.renderer;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.list.PanelListCardRenderer;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentFactories;
import com.oracle.apps.crm.mobile.android.core.render.Renderer;
import com.oracle.apps.crm.mobile.android.core.render.RendererFactory;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import org.json.JSONObject;

/**
 * this is a factory class for generating the common renders for default layout
 * components based on a json map file.
 * 
 *
 */
public class CommonRendererFactory implements RendererFactory {
	private JSONObject _renderers = null;

	public CommonRendererFactory() {
		super();
		_init();
	}

	private void _init() {
		_renderers = (JSONObject) JsonUtil.readFromResource(R.raw.common_renderers);
	}

	@Override
	public Renderer<?> getRenderer(Component component) {
		Renderer<?> renderer = null;
		try {
			// getName gives the fully qualified name, so map keys must use it; a null component or
			// unmapped name falls to the empty catch and returns null.
			String componentClassName = component.getClass().getName();
			String className = _renderers.getString(componentClassName);
			ClassLoader classLoader = ComponentFactories.class.getClassLoader();
			// Loading and the Renderer check run before the branch below, so an unloadable mapped
			// name yields null even for the shared card renderer.
			Class<? extends Renderer> clazz = classLoader.loadClass(className).asSubclass(Renderer.class);
			
			// Reuse the shared card renderer when continuous scrolling is allowed
			if (className.equals("com.oracle.apps.crm.mobile.android.common.renderer.layout.list.PanelListCardRenderer")
			&& Settings.getCurrentInstance().getAllowContinousScroll()) {
				renderer = PanelListCardRenderer.getInstance();
			} else {
				renderer = clazz.newInstance();
			}
		} catch (Exception e) {
		}

		return renderer;
	}

}
