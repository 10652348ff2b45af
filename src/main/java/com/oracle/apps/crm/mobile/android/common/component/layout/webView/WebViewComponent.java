/*
 * Wraps a web view whose source and disabled state are both expressions, evaluated again on each
 * getter call against the component's EL context. This lets them follow changes in the bound data.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.webView;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

public class WebViewComponent extends CommonComponent{
    public static final String NAME = "webView";

    private static final String SOURCE = "source";
    private static final String DISABLED = "disabled";

    private ValueExpression _source;
    private ValueExpression _disabled;

    @Override
    public void setData(Data data) {
        super.setData(data);
        _source = ComponentUtil.getValueExpression(data, SOURCE, String.class, getContext().getElContext());
        // The disabled flag is bound as a Number expression and converted to a Boolean when read.
        _disabled = ComponentUtil.getValueExpression(data, DISABLED, Number.class, getContext().getElContext());
    }

    public String getSource() {
        return ComponentUtil.getStringValueFromExpression(_source, getContext().getElContext());
    }

    public Boolean getDisabled() {
        // No default is passed here, unlike other getters that fall back to false.
        return ComponentUtil.getBooleanValueFromExpression(_disabled, getContext().getElContext());
    }
}
