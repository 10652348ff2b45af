/*
 * Helpers around org.json that parse or read JSON text into whatever top-level value it holds, and
 * read, copy, clear or write object entries. Parse and lookup failures are swallowed and reported
 * as null results, so callers must treat null as "missing or invalid". The read path joins the
 * stream's lines, tokenizes the text and returns the first value. The raw-resource variant opens
 * that stream through the current application instance.
 */
package com.oracle.apps.crm.mobile.android.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {
  /**
   * Only the first JSON value in the string is read, and malformed text yields null rather than an
   * exception.
   */
  public static Object parse(String jsonString) {
    Object retVal = null ;
    try {
      JSONTokener tokener = new JSONTokener(jsonString) ;
      retVal = tokener.nextValue() ;
    } catch (JSONException exception) {
      // do nothing
    }
    return retVal ;
  }

  public static Object read(InputStream inputStream) {
    Object retVal = null ;

    BufferedReader bufferedReader = null ;
    try {
      bufferedReader = new BufferedReader(new InputStreamReader(inputStream)) ;

      StringBuilder jsonBuilder = new StringBuilder() ;
      // Lines are rejoined with "\n" because readLine strips line terminators.
      while (true) {
        String line = bufferedReader.readLine() ;
        if (line == null) {
          break ;
        }
        jsonBuilder.append(line).append("\n") ;
      }

      JSONTokener tokener = new JSONTokener(jsonBuilder.toString()) ;
      retVal = tokener.nextValue() ;
    } catch (Exception exception) {
      // Any read or parse failure is printed and null is returned.
      exception.printStackTrace() ;
    } finally {
      try {
        // The reader is closed in every case, which also closes the wrapped input stream.
        bufferedReader.close() ;
      } catch (IOException exception) {
        // ignore error
      }
    }

    return retVal ;
  }

  public static Object readFromResource(int resourceId) {
    // Needs a current application instance, because the raw resource is opened through its
    // Resources.
    Context ctx = Application.getCurrentInstance() ;
    Resources resources = ctx.getResources() ;
    InputStream inputStream = resources.openRawResource(resourceId) ;

    Object retVal = read(inputStream) ;

    return retVal ;
  }

  /**
   * An object with no keys returns null, not an empty array, so callers must check for null before
   * iterating.
   */
  public static String[] getNames(JSONObject jsObj) {
    String[] retVal = null ;

    int count = jsObj.length() ;
    if (count == 0) {
      retVal = null ;
    } else {
      Iterator<?> jsObjIterator = jsObj.keys() ;
      retVal = new String[count] ;

      int ix = 0 ;
      while (jsObjIterator.hasNext()) {
        String key = (String) jsObjIterator.next() ;
        retVal[ix++] = key ;
      }
    }

    return retVal ;
  }

  /**
   * Each key is advanced past and then removed through the object's own key iterator.
   */
  public static void removeAllObjects(JSONObject jsObj) {
    Iterator<?> jsObjIterator = jsObj.keys() ;
    while (jsObjIterator.hasNext()) {
      jsObjIterator.next() ;
      jsObjIterator.remove() ;
    }
  }

  /**
   * Copies each source entry into the destination and overwrites any entry with the same key.
   */
  public static void addEntriesToFrom(JSONObject dstJsObj, JSONObject srcJsObj) {
    Iterator<?> srcJsObjIterator = srcJsObj.keys() ;
    while (srcJsObjIterator.hasNext()) {
      String key = (String) srcJsObjIterator.next() ;
      try {
        Object value = srcJsObj.get(key) ;
        // Null values are skipped, and a failed get or put for one key does not stop the remaining
        // keys.
        if (value == null) continue ;
        dstJsObj.put(key, value) ;
      } catch (JSONException exception) {
      }
    }
  }

  /**
   * Returns null for a missing name or any other lookup error instead of throwing.
   */
  public static Object get(JSONObject jsObj, String jsObjName) {
    Object retVal = null ;
    try {
      retVal = jsObj.get(jsObjName) ;
    } catch (Exception exception) {

    }
    return retVal ;
  }

  /**
   * Returns null when the index is out of range or the lookup fails.
   */
  public static Object get(JSONArray jsObj, Integer index) {
    Object retVal = null ;
    try {
      retVal = jsObj.get(index);
    } catch (Exception exception) {
    }
    return retVal;
  }

  public static String getString(JSONObject jsObj, String jsObjName) {
    String retVal = null ;
    try {
      retVal = jsObj.getString(jsObjName) ;
    } catch (Exception exception) {
      // do nothing
    }
    return retVal ;
  }

  /**
   * On success, the result is the same object passed in, as org.json put returns it; on failure it
   * is null.
   */
  public static JSONObject put(JSONObject jsObj, String jsObjName, JSONObject value) {
    JSONObject retVal = null ;
    try {
      retVal = jsObj.put(jsObjName, value) ;
    } catch (Exception exception) {
      exception.printStackTrace() ;
    }
    return retVal ;
  }

  public static JSONObject putString(JSONObject jsObj, String jsObjName, String value) {
    JSONObject retVal = null ;
    try {
      retVal = jsObj.put(jsObjName, value) ;
    } catch (Exception exception) {
      exception.printStackTrace() ;
    }
    return retVal ;
  }
}
