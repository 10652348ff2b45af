/*
 * Names the panel list filter as its own single-choice input type.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.list;

import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;

public class PanelListFilterComponent extends SelectOneChoiceComponent
{
}
