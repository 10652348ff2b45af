/*
 * Declares an empty class with no fields, methods or test cases.
 */
package com.oracle.apps.crm.mobile.android.core.component;

public class ComponentImplTest
{
}
