/*
 * Resolves a child name to a device sub-binding for expression lookups, creating each child on
 * first request and caching it in a field. Later lookups of the same name on the same instance
 * return the same child object. Names that match no constant, including null, resolve to null. The
 * container itself always reports enabled and uses tag 0.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

/**
 * DeviceBinding returns sub-BindingContainer based on the name
 */
public class DeviceBinding implements BindingContainer 
{
	public static final String BINDING_NAME = "Device";
	
    /**
     * These are the exact, case-sensitive keys that getBinding compares against; a key must match
     * one of them character for character.
     */
    public static final String EMAIL_BINDING_NAME = "email";
    public static final String LOCATION_BINDING_NAME = "location"; 
    public static final String MAP_BINDING_NAME = "map";
    public static final String PHONE_BINDING_NAME = "phone";
    public static final String WEB_BROWSER_BINDING_NAME = "webBrowser";
    public static final String SETTINGS_BINDING_NAME = "settings";
    public static final String INTERACTION_BINDING_NAME = "interaction";
    public static final String APPLICATIONS_BINDING_NAME = "applications";
    public static final String FILE_BINDING_NAME = "file";
    
    /**
     * Each cache field stays null until its name is first requested, so children that are never
     * used are never constructed.
     */
    private BindingContainer _email = null;
    private BindingContainer _location = null;
    private BindingContainer _map = null;
    private BindingContainer _phone = null;
    private BindingContainer _webBrowser = null;
    /**
     * Unlike the other caches, the settings child is held as an IndexedValueBinding, so
     * SettingsBinding must satisfy that type.
     */
    private IndexedValueBinding _settings = null;
    private BindingContainer _interaction = null; 
    private BindingContainer _applications = null;
    private BindingContainer _file = null;
    
    @Override
    public boolean isEnabled(ELContext context)
    {
        return true;
    }

    /**
     * Returns a new instance of DeviceBinding.
     * @return a new instance of DeviceBinding
     */
    public static DeviceBinding deviceBinding()
    {
        // Each call builds a separate container with empty caches, so children are not shared
        // between containers made this way.
        return new DeviceBinding();
    }

    @Override
    public int getTag()
    {
        // Zero is the tag this container reports; tagged actions such as the email compose action
        // report their own non-zero values.
        return 0;
    }

    @Override
    public Binding getBinding(String name)
    {
        Binding binding = null;

        // Calling equals on the constant rather than on the argument means a null name matches no
        // branch instead of throwing, and the method falls through to return null.
        if(EMAIL_BINDING_NAME.equals(name))
        {
           if (_email == null)
           {
               _email = new EmailBinding();
           }
           binding = _email;
        }
        else if(LOCATION_BINDING_NAME.equals(name))
        {
            if (_location == null)
            {
                _location = new LocationBinding();
            }
            binding = _location;
        }
        else if(MAP_BINDING_NAME.equals(name))
        {
            if (_map == null)
            {
                _map = new MapBinding();
            }
            binding = _map;
        }
        else if(PHONE_BINDING_NAME.equals(name))
        {
            if (_phone == null)
            {
                _phone = new PhoneBinding();
            }
            binding = _phone;
        }
        else if(WEB_BROWSER_BINDING_NAME.equals(name))
        {
            if (_webBrowser == null)
            {
                _webBrowser = new WebBrowserBinding();
            }
            binding =  _webBrowser;
        }
        else if(SETTINGS_BINDING_NAME.equals(name))
        {
            if (_settings == null)
            {
                // The same lazy pattern repeats for every name: create once when the field is
                // null, then hand out the cached instance.
                _settings = new SettingsBinding();
            }
            binding = _settings;
        }
        else if(INTERACTION_BINDING_NAME.equals(name))
        {
            if (_interaction == null)
            {
                _interaction = new InteractionBinding();
            }
            binding = _interaction;
        }
        else if(APPLICATIONS_BINDING_NAME.equals(name))
        {
            if (_applications == null)
            {
                _applications = new ApplicationsBinding();
            }
            
            binding = _applications;
        }
        else if(FILE_BINDING_NAME.equals(name))
        {
            if (_file == null)
            {
                _file = new FileBinding();
            }
            
            binding = _file;
        }
       
        // Null here means the name is not one of the nine recognised keys.
        return binding;
    }
}
