/*
 * Looks up a field by key in a fixed list and wraps the match in a new FieldBinding each time it
 * is asked.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.Field;

import java.util.Iterator;
import java.util.List;

public class FieldsBinding implements IndexedValueBinding
{
    private boolean _enabled = false;
    
    // Data
    private List<Field> _fields = null;
    
    public FieldsBinding(boolean enabled, List<Field> fields)
    {
        super();
        
        _enabled = enabled;
        _fields = fields;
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
        FieldBinding result = null;
        
        // A null list or null key gives null without scanning.
        if (_fields != null && key != null)
        {
            for (Iterator iterator = _fields.iterator(); iterator.hasNext();)
            {
                Field field = (Field) iterator.next();
                
                // Linear scan comparing the key to each field's name URI with the key's equals, so
                // the first match wins among duplicates and a field whose name URI is null does
                // not match a String key.
                if (key.equals(field.getFieldNameUri()))
                {
                    result = new FieldBinding(field);
                    break;
                }
            }
        }
        
        return result;
    }
}
