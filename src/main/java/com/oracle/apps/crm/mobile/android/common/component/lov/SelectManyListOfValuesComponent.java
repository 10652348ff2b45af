/*
 * Registers a multi-select list-of-values name and reuses all single-select behavior.
 */
package com.oracle.apps.crm.mobile.android.common.component.lov;

public class SelectManyListOfValuesComponent extends SelectOneListOfValuesComponent {
    public static final String NAME = "selectManyListOfValues";
}
