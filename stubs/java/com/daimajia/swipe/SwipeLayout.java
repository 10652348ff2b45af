/*
 * A stand-in for com.daimajia.swipe.SwipeLayout (the AndroidSwipeLayout library, not served here).
 * Written from its use in PanelListCardRenderer and the panel_list_card_row_entry_swipe layout:
 * a FrameLayout whose surface view (last child) slides to the left on a horizontal drag to reveal
 * the bottom view (first child, placed at the right edge under it). Released past half way it
 * stays open, otherwise it slides back.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int _touchSlop;
    private float _downX;
    private float _startTranslationX;
    private boolean _dragging = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // while the row is closed the bottom view is hidden, so taps on the row never reach it
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    private View _surfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _downX = event.getX();
            _startTranslationX = _surfaceView().getTranslationX();
            _dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - _downX) > _touchSlop) {
            _dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return _dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        View surfaceView = _surfaceView();
        int bottomWidth = getChildAt(0).getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downX = event.getX();
                _startTranslationX = surfaceView.getTranslationX();
                _dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!_dragging && Math.abs(event.getX() - _downX) > _touchSlop) {
                    // a drag, not a click: cancel the pending click and long click
                    _dragging = true;
                    getChildAt(0).setVisibility(VISIBLE);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (_dragging) {
                    float x = _startTranslationX + event.getX() - _downX;
                    surfaceView.setTranslationX(Math.max(-bottomWidth, Math.min(0, x)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_dragging) {
                    _dragging = false;
                    final boolean open = surfaceView.getTranslationX() < -bottomWidth / 2f;
                    final View bottomView = getChildAt(0);
                    surfaceView.animate().translationX(open ? -bottomWidth : 0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            bottomView.setVisibility(open ? VISIBLE : INVISIBLE);
                        }
                    });
                    return true;
                }
                break;
        }
        super.onTouchEvent(event);
        // keep receiving the gesture even when the row is not clickable
        return true;
    }
}
