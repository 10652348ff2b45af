/*
 * Root binding container for the model. It answers "collection" with a CollectionsBinding that
 * maps collection keys to collection bindings, and "entities" with an EntitiesBinding that has no
 * collection URI. Both are created on first request and then shared by later lookups on this
 * instance, so the entities window and query persist between lookups. Other names return null.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class ModelBinding implements BindingContainer
{
    // Binding Name
    public static final String NAME = "Model";
    
    // Binding Names
    private static final String COLLECTION_BINDING = "collection";
    private static final String ENTITIES_BINDING = "entities";
    
    // Bindings
    private CollectionsBinding _collections;
    private EntitiesBinding _entities;
    
    public ModelBinding()
    {
        super();
    }
    
    // BindingContainer Methods
    
    @Override
    public boolean isEnabled(ELContext elContext)
    {
        return true;
    }

    @Override
    public int getTag()
    {
        return 0;
    }

    @Override
    public Binding getBinding(String name)
    {
        Binding binding = null;
        
        if (COLLECTION_BINDING.equalsIgnoreCase(name))
        {
            if (_collections == null)
            {
                _collections = new CollectionsBinding(true);
            }
            
            binding = _collections;
        }
        else if (ENTITIES_BINDING.equalsIgnoreCase(name))
        {
            if(_entities == null)
            {
                // Built with a null collection URI, so each query it runs passes null to the
                // Model's getCollection.
                _entities = new EntitiesBinding(true, null);
            }
            
            binding = _entities;
        }
        
        return binding;
    }
}
