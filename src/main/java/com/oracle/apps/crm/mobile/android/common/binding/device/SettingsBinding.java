/*
 * Stores and reads string settings in the app's default shared preferences, each under a key built
 * from a fixed prefix and an index value. setInputValue and getInputValue both build their key
 * through getKey, so a write and a later read of the same index always meet on the same key.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.util.ArrayList;

public class SettingsBinding implements IndexedValueBinding
{
  public static final String SETTINGS_KEY_PREFIX = "Settings.";

  public SettingsBinding()
  {
    super();
  }

  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  public int getTag()
  {
    return 0;
  }

  public String getKey(String indexValue)
  {
    ArrayList<String> keyFragments = new ArrayList<>();
    keyFragments.add(SETTINGS_KEY_PREFIX);
    keyFragments.add(indexValue);

    // Example: the index "theme" maps to the key "Settings.theme".
    return SETTINGS_KEY_PREFIX + indexValue;
  }

  public void setInputValue(Object indexValue,
                            Object value,
                            ELContext elContext)
  {
    // A null index or a null value writes nothing, so a setting cannot be removed through this
    // method; commit writes synchronously before returning.
    if (indexValue != null)
    {
      if (value != null)
      {
        Context activityContext = Application.getCurrentInstance();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activityContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getKey(indexValue.toString()), value.toString());
        editor.commit();
      }
    }
  }

  public Object getInputValue(Object indexValue,
                              ELContext elContext)
  {
    String settingValue = null;
    if (indexValue != null)
    {
      Context activityContext = Application.getCurrentInstance();
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activityContext);
      // Returns null when the index is null or when nothing has been stored under that key.
      settingValue = settings.getString(getKey(indexValue.toString()), null);
    }
    return settingValue;
  }
}
