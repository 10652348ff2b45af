/*
 * Declares a binding that exposes a value callers can read but not set.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

public interface ReadOnlyValueBinding
extends Binding
{
public Object getInputValue();
}
