/*
 * Exposes a single Field through the case-insensitive names "uri" and "inputValue". Each is
 * answered by a read-only binding created on the first request and cached. The URI comes from the
 * field object, while the value is fetched from the current Model each time it is asked for. Other
 * names return null.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.Field;
import com.oracle.apps.crm.mobile.android.core.model.Model;

public class FieldBinding implements BindingContainer
{
    // Binding Names
    private static final String URI_BINDING = "uri";
    private static final String INPUT_VALUE_BINDING = "inputValue";
    
    // Data
    private Field _field;
    
    // Bindings
    private ReadOnlyValueBinding _uri;
    private ReadOnlyValueBinding _value;
    
    
    /**
     * The field may be null; the uri binding then yields null.
     */
    public FieldBinding(Field field)
    {
        super();
        
        _field = field;
    }
    
    // Binding Methods
    
    private String _getUri()
    {
        // Null when the binding was built without a field.
        return _field != null ? _field.getUri() : null;
    }
    
    private String _getValue()
    {
        // Not cached: each read goes to the Model, so repeated reads can return different values
        // as the model changes.
        String value = Model.getCurrentInstance().getFieldValueForField(_field);
        
        return value;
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
            // Created once and reused; it calls _getUri on every read, so the URI is computed per
            // read.
            if(_uri == null)
            {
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
            
            binding = _uri;
        }
        else if (INPUT_VALUE_BINDING.equalsIgnoreCase(name))
        {
            // Same lazy pattern as the uri binding; the value is resolved per read through
            // _getValue.
            if (_value == null)
            {
                _value = new ReadOnlyValueBinding()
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
                       return _getValue();
                    }
                }; 
            }
            
            binding = _value;
        }
        
        return binding;
    }
}
