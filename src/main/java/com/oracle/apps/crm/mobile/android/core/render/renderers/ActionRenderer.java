/*
 * Keeps every RendererImpl default, so an action component draws nothing and this renderer does
 * not render its children.
 */
package com.oracle.apps.crm.mobile.android.core.render.renderers;

import com.oracle.apps.crm.mobile.android.core.component.components.ActionComponent;
import com.oracle.apps.crm.mobile.android.core.render.RendererImpl;

public class ActionRenderer<C extends ActionComponent> extends RendererImpl<C>
{
}
