/*
 * Declares one callback, create, which receives a SwipeMenu.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

public interface SwipeMenuCreator
{
    void create(
        SwipeMenu menu);
}
