/*
 * Wraps the ViewGroup that components draw into, and derives its Context, activity and layout
 * parameters from it.
 */
package com.oracle.apps.crm.mobile.android.core.render;

import android.content.Context;
import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;

import java.lang.reflect.Constructor;

public class Canvas
{

  private ViewGroup _view = null;

  public Canvas(ViewGroup view)
  {
    _view = view;
  }

  public Context getContext()
  {
    return getView().getContext();
  }

  public ViewActivity getActivity()
  {
    // The view's context must be a ViewActivity, otherwise this cast throws ClassCastException.
    return (ViewActivity)getView().getContext();
  }

  public ViewGroup getView()
  {
    return _view;
  }

  public ViewGroup.LayoutParams createLayoutParams(int width, int height)
  {
    ViewGroup.LayoutParams result = null;

    try
    {
      // Looks up the nested LayoutParams of the view's runtime class by name, such as
      // android.widget.LinearLayout$LayoutParams for a LinearLayout. A subclass that declares
      // none, or a class without an (int, int) constructor, falls through to plain
      // ViewGroup.LayoutParams.
      Class<?> clazz = Class.forName(getView().getClass().getName() + "$LayoutParams");
      Constructor<?> constructor = clazz.getConstructor(new Class[]{Integer.TYPE, Integer.TYPE});
      result = (ViewGroup.LayoutParams)constructor.newInstance(width, height);
    }
    catch (Exception e)
    {
      /*
       * This is OK, layout params for the view passed in aren't available
       */
    }

    if (result == null)
    {
      result = new ViewGroup.LayoutParams(width, height);
    }

    return result;
  }
}
