package com.oracle.apps.crm.mobile.android.common.component.query;

import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;

/**
 * base class for query input components
 */
public class QueryInputComponent extends InputComponent
{

}
