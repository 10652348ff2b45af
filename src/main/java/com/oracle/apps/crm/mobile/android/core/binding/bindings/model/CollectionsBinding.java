/*
 * Turns a collection key into a CollectionBinding and keeps only the binding for the most recently
 * used key.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class CollectionsBinding implements IndexedValueBinding
{
    private boolean _enabled = false;
    
    // Child Binding Data
    private String _collectionKey;
    
    // Child Bindings
    private CollectionBinding _collectionBinding;
    
    public CollectionsBinding(boolean enabled)
    {
        super();

        _enabled = enabled;
    }
    
    @Override
    public boolean isEnabled(ELContext elContext)
    {
        return _enabled;
    }

    @Override
    public int getTag()
    {
        return 0;
    }

    @Override
    public void setInputValue(Object key, Object value, ELContext elContext)
    {}

    @Override
    public Object getInputValue(Object key, ELContext elContext)
    {
        // A new binding is made on first use, or when a different non-null key arrives; a null key
        // reuses the cached one. Keys a, a, b build two bindings. A key that is not a String fails
        // the cast.
        if (_collectionBinding == null || (key != null && !key.equals(_collectionKey)))
        {
            _collectionBinding = new CollectionBinding((String) key);
            _collectionKey = (String) key;
        }
        
        return _collectionBinding;
    }
}
