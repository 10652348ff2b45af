/*
 * Declares a renderer for map components that adds nothing to CommonRenderer's behavior.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.map;

import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;

public class MapRenderer<C extends MapComponent> extends CommonRenderer<C> {
	
}
