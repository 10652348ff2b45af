/*
 * Adapts one model collection, named by a URI string, into a binding container that answers the
 * case-insensitive names "uri" and "entity". The collection is looked up from the current Model
 * the first time it is needed and then kept. The entities binding is built once and reused. Each
 * "uri" request gets a fresh read-only binding that reads the URI only when its value is asked
 * for. Any other name yields null.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.Collection;
import com.oracle.apps.crm.mobile.android.core.model.Model;

public class CollectionBinding implements BindingContainer
{
    // Binding Names
    private static final String URI_BINDING = "uri";
    private static final String ENTITY_BINDING = "entity";
    
    // Data
    private String _collectionUri;
    private Collection _collection;
    
    // Bindings
    private EntitiesBinding _entities;
    
    public CollectionBinding(String uri)
    {
        super();
        _collectionUri = uri;
    }
    
    private Collection getCollection()
    {   
        // A failed lookup leaves the field null, so the Model is asked again on the next call
        // instead of the miss being remembered.
        if (_collection == null)
        {
            Model model = Model.getCurrentInstance();
            _collection = model.getCollection(_collectionUri);
        }
        
        return _collection;
    }
    
    // Binding Methods
    
    private String _getUri()
    {
        Collection collection = getCollection();
        
        // Returns the URI reported by the collection itself, not the string passed to the
        // constructor; null when no collection was found.
        return collection != null ? collection.getUri() : null;
    }
    
    private EntitiesBinding _getEntitiesBinding()
    {
        if (_entities == null)
        {
            Collection collection = getCollection();
            
            // The choice is fixed when the binding is first built: if the collection is missing at
            // that moment, the cached entities binding keeps a null URI even if the collection
            // appears later.
            if (collection != null)
            {          
                _entities = new EntitiesBinding(true, _collectionUri);
            }
            else
            {
                _entities = new EntitiesBinding(true, null);
            }
        }
        
        return _entities;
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
        
        if (URI_BINDING.equalsIgnoreCase(name))
        {
            binding = new ReadOnlyValueBinding()
            {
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
                public Object getInputValue()
                {
                   return _getUri();
                }
            };
        }
        else if (ENTITY_BINDING.equalsIgnoreCase(name))
        {
            binding = _getEntitiesBinding();
        }
        
        return binding;
    }
}
