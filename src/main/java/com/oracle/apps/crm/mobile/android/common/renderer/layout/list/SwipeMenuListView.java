package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

/**
 * List whose rows report swipes through OnSwipeListener.
 */
public class SwipeMenuListView {
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
