package com.oracle.apps.crm.mobile.android.core.component;

/**
 * Marks an input whose null value is submitted as null rather than as an empty string.
 */
public interface NullableInput extends Input
{
}
