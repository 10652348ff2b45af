/*
 * Prints a view and all of its descendants to standard output, one per line after a "> " marker,
 * recursing depth-first and adding one space of indent per level.
 */
package com.oracle.apps.crm.mobile.android.core.util;

import android.view.View;
import android.view.ViewGroup;

public class DebugUtil {
  private static void _printView(View view, String padding) {
    // A null padding is treated as no indent, so the top-level view prints flush after the marker.
    if (padding == null) padding = "" ;
    System.out.println("> " + padding + view) ;
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view ;
      for (int vx = 0; vx < viewGroup.getChildCount(); ++vx) {
        View subview = viewGroup.getChildAt(vx) ;
        _printView(subview, " " + padding) ;
      }
    }
  }

  public static void printView(View view) {
    _printView(view, "") ;
  }
}
