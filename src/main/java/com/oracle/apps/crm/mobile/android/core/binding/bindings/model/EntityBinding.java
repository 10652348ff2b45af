/*
 * Wraps one entity, fetched from the current Model by URI when the binding is constructed, and
 * answers the case-insensitive names "uri", "field" and "views" with child bindings. Each child is
 * created on first request and cached, so the field and view lists are read from the entity once.
 * Any other name returns null.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.Entity;
import com.oracle.apps.crm.mobile.android.core.model.Model;

public class EntityBinding implements BindingContainer
{
    // Binding Names
    private static final String URI_BINDING = "uri";
    private static final String FIELD_BINDING = "field";
    private static final String VIEWS_BINDING = "views";
    
    // Data
    private Entity _entity;
    
    // Bindings
    private ReadOnlyValueBinding _uri;
    private FieldsBinding _fields;
    private ViewsBinding _views;
    
    public EntityBinding(String uri)
    {
        super();
        
        // The lookup happens eagerly, once per binding, so each EntityBinding produced while
        // iterating entities costs one Model lookup.
        _entity = Model.getCurrentInstance().getEntity(uri);
    }
    
    // Binding Methods
    
    private String _getUri()
    {
        // Null when the Model found no entity for the URI given to the constructor.
        return _entity != null ? _entity.getUri() : null;
    }
    
    private Binding _getUriBinding()
    {
        if (_uri == null)
        {
            // The binding reads the entity's URI each time its value is asked for, not when it is
            // created.
            _uri = new ReadOnlyValueBinding()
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
        
        return _uri;
    }
    
    private Binding _getFieldsBinding()
    {
        if (_fields == null)
        {
            // A missing entity yields a FieldsBinding with a null list, which answers null for
            // every key.
            _fields = new FieldsBinding(true, _entity != null ? _entity.getFields() : null);
        }
        
        return _fields;
    }
    
    private Binding _getViewsBinding()
    {
        if (_views == null)
        {
            // Like the fields binding, built with a null list when the entity is missing.
            _views = new ViewsBinding(true, _entity != null ? _entity.getViews() : null);
        }
        
        return _views;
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
            binding = _getUriBinding();
        }
        else if (FIELD_BINDING.equalsIgnoreCase(name))
        {
            binding = _getFieldsBinding();
        }
        else if (VIEWS_BINDING.equalsIgnoreCase(name))
        {
            binding = _getViewsBinding();
        }
        
        return binding;
    }
}
