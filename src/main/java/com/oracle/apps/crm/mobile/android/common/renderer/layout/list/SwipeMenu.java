package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

/**
 * The menu handed to a SwipeMenuCreator.
 */
public class SwipeMenu {
}
