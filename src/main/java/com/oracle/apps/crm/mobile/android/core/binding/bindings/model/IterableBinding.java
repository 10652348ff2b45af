/*
 * Contract for stepping through bindings: hasNext tests, next returns the following one.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;

public interface IterableBinding
{
    public boolean hasNext();
    
    public Binding next();
}
