/*
 * OutputTextComponent without changes, created for "outputText" items inside navigator entries.
 */
package com.oracle.apps.crm.mobile.android.common.component.application;

import com.oracle.apps.crm.mobile.android.common.component.output.OutputTextComponent;

public class NavigatorOutputTextComponent extends OutputTextComponent
{
}
