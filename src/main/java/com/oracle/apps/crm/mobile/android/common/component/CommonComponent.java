/*
 * Base component that binds two optional expressions, "rendered" and "customizationId", from its
 * Data when setData runs. The getters evaluate them again against the context's EL context on each
 * call. Subclasses call super.setData first, so these are bound before their own properties.
 */
package com.oracle.apps.crm.mobile.android.common.component;

import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

public class CommonComponent extends ComponentImpl
{
	public final static String COMPONENT_TYPE_PROPERTY = "type";
	
	private static final String RENDERED = "rendered";
	private static final String CUSTOMIZATION_ID = "customizationId";
	
	private ValueExpression _rendered = null;
	private ValueExpression _customizationId = null;
	/**
	 * A plain flag with no link to the data; it stays false until setPreRenderTarget is called.
	 */
	private Boolean preRenderTarget = false;
	
	public void setData(Data data)
	{
		super.setData(data);
		
		// getContext() must already be available when setData runs, because both expressions are
		// bound against its EL context.
		_rendered = ComponentUtil.getValueExpression(data, RENDERED, Boolean.class, getContext().getElContext());
		_customizationId = ComponentUtil.getValueExpression(data, CUSTOMIZATION_ID, String.class, getContext().getElContext());
	}
	
	public Boolean getPreRenderTarget() {
		return preRenderTarget;
	}


	public void setPreRenderTarget(Boolean preRenderTarget) {
		this.preRenderTarget = preRenderTarget;
	}


	public String getCustomizationId()
	{
		return ComponentUtil.getStringValueFromExpression(_customizationId, getContext().getElContext());
	}
	
	public Boolean getRendered()
	{
		// Boolean.TRUE is passed as the default for the evaluation, so a component is treated as
		// rendered when the expression gives no value.
		return ComponentUtil.getBooleanValueFromExpression(_rendered, Boolean.TRUE, getContext().getElContext());
	}

}
