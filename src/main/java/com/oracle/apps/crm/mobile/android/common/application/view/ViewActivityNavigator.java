package com.oracle.apps.crm.mobile.android.common.application.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crmod.mobile.android.R;

// move the activity view horizontally to reveal a navigator view below it

public class ViewActivityNavigator {
    /**
     * These widths are in dip and converted to pixels on each use, so a density change is picked
     * up.
     */
    private static final float NAVIGATOR_OVERLAY_VIEW_SHOWDOW_WIDTH = 4;
    private static final boolean NAVIGATOR_OVERLAY_VIEW_SHOWDOW_DISPLAY = false;
    private static final float NAVIGATOR_OVERLAY_VIEW_COLLAPSED_WIDTH = 20;

    private static final long ANIMATION_DURATION = 200;
    private static final TimeInterpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private Activity _activity;
    private View _overlayView;

    private boolean _enabled = true;

    private final Object _animatingMutex = new Object();
    private boolean _isAnimatingDisplayNavigatorView = false;
    private boolean _isAnimatingHideNavigatorView = false;

    public ViewActivityNavigator(Activity activity) {
        this._activity = activity;

        // inflate navigator view
        _navigatorView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.activity_view_navigator, null);

        // set navigator view default width and height and lock in width
        _navigatorView.setLayoutParams(new FrameLayout.LayoutParams(getNavigatorViewPixelsWidth(), FrameLayout.LayoutParams.MATCH_PARENT));

        // navigator view is invisible by default
        _navigatorView.setVisibility(View.INVISIBLE);

        // add navigator view to view hierarchy root view at very bottom
        ViewGroup rootView = (ViewGroup)_getRootView();
        // Index 0 places the navigator under every other child, so it shows only when the activity
        // view slides right.
        rootView.addView(_navigatorView, 0);

        // inflate overlay view
        _overlayView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.activity_view_navigator_overlay, null);

        // set overlay view layout params
        _overlayView.setLayoutParams(overlayLayoutParams(true));

        // set overlay view background color
        if (Settings.getCurrentInstance().getShowNavigatorOverlay()) {
            // Alpha 100 of 255 gives a translucent dark overlay; alpha 0 leaves the overlay
            // invisible but it still catches touches.
            _overlayView.setBackgroundColor(Color.argb(100, 0, 0, 0));
        } else {
            _overlayView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        // overlay view will handle it's own touch events
        _overlayView.setOnTouchListener(new NavigatorOverlayViewOnTouchListener());

        // overlay view should consume it's own click events
        _overlayView.setOnClickListener(new View.OnClickListener() {
            // Consuming clicks stops taps on the overlay from reaching the views under it.
            @Override
            public void onClick(View v) {
                // intentionally do nothing
            }
        });

        // hide overlay view shadow view if no shadow display
        if (!NAVIGATOR_OVERLAY_VIEW_SHOWDOW_DISPLAY) {
            _overlayView.findViewById(R.id.shadow).setVisibility(View.GONE);
        }

        // add overlay view to view hierarchy root view
        rootView = (ViewGroup)_getRootView();
        // Added last so the overlay sits above the activity view and gets touches first.
        rootView.addView(_overlayView);
    }

    private View _getContentView() {
        return _activity.findViewById(R.id.activity_view_content_view);
    }

    /* root view of the activity content view
     */
    private View _getRootView() {
        return _getContentView().getRootView();
    }

    private int _getStatusBarPixelsHeight() {
        Rect rect = new Rect();
        Window window = _activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is taken as the status bar height; this is 0 before
        // the window is laid out.
        return rect.top;
    }

    /* view containing view controller view
     */
    private View _getActivityView() {
        ViewGroup rootView = (ViewGroup)_getRootView();

        // Scans from the topmost child down and returns the first one that is neither the
        // navigator nor the overlay; returns null if none is left.
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View view = rootView.getChildAt(i);

            if ((view.getId() != R.id.navigator) && (view.getId() != R.id.navigator_overlay)) {
                return view;
            }
        }
        return null;
    }

    private int _getNavigatorOverlayViewShadowPixelsWidth() {
        return DisplayUtil.dipToPx(_activity, NAVIGATOR_OVERLAY_VIEW_SHOWDOW_WIDTH);
    }

    /* Overlay view starts left of the screen edge by the shadow width
     */
    private int _getNavigatorOverlayViewStartX() {
        // A negative margin pushes the shadow strip off-screen, so only the collapsed width shows
        // at x = 0.
        return -_getNavigatorOverlayViewShadowPixelsWidth();
    }

    /* Width of the overlay view when collapsed
     */
    private int _getNavigatorOverlayViewCollapsedPixelsWidth() {
        return DisplayUtil.dipToPx(_activity, NAVIGATOR_OVERLAY_VIEW_COLLAPSED_WIDTH);
    }

    private View _navigatorView;

    public int getNavigatorViewPixelsWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The shorter screen side is used, so the width stays the same across rotation.
        float screenWidthPixels =
                (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        float displayDensity = (_activity.getResources().getDisplayMetrics().density);
        float screenWidthDip = screenWidthPixels / displayDensity;

        /*
        displays of 360dp and wider, navigator view is 320dp wide
        narrower displays, navigator view is screen width less 40dp
        */
        float activitySideMarginDip = 20;
        // For example, a 340dp-wide screen gives 340 - 40 = 300dp, and a 411dp screen gives 320dp.
        // Screens under 40dp would give a non-positive width.
        return (screenWidthDip >= 360) ? DisplayUtil.dipToPx(_activity, 320) : DisplayUtil.dipToPx(_activity, screenWidthDip - (activitySideMarginDip * 2));
    }

    public View navigatorView() {
        // The width is checked on every call, so the navigator is resized after a rotation or
        // display change.
        if (_navigatorView.getWidth() != getNavigatorViewPixelsWidth()) {
            _navigatorView.setLayoutParams(new FrameLayout.LayoutParams(getNavigatorViewPixelsWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
            _navigatorView.requestLayout();
        }

        // navigator content need to be below status bar
        _navigatorView.setPadding(0, _getStatusBarPixelsHeight(), 0, 0);

        return _navigatorView;
    }

    private View overlayView() {
        // Bringing the overlay to the front keeps it above the activity view after any reordering,
        // so it keeps getting touches.
        _overlayView.bringToFront();

        return _overlayView;
    }

    private FrameLayout.LayoutParams overlayLayoutParams(boolean collapse) {
        FrameLayout.LayoutParams result;

        if (collapse) {
            /* narrow strip at the left edge, top of overlay view is below status bar and action bar
            */
            result = new FrameLayout.LayoutParams(_getNavigatorOverlayViewCollapsedPixelsWidth() + _getNavigatorOverlayViewShadowPixelsWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            int left = _getNavigatorOverlayViewStartX();
            // Needs an action bar; getActionBar() returning null would throw here.
            int top = _activity.getActionBar().getHeight() + _getStatusBarPixelsHeight();
            int right = 0;
            int bottom = 0;

            result.setMargins(left, top, right, bottom);
        }
        else {
            /* overlay view expanded to full height and width of screen
            */
            result = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            int left = _getNavigatorOverlayViewStartX();
            int top = 0;
            int right = 0;
            int bottom = 0;

            result.setMargins(left, top, right, bottom);
        }
        return result;
    }

    private void _collapseOverlayView() {
        View view = overlayView();
        view.setLayoutParams(overlayLayoutParams(true));
        view.requestLayout();
    }

    private void _expandOverlayView() {
        View view = overlayView();
        view.setLayoutParams(overlayLayoutParams(false));
        view.requestLayout();
    }

    private class NavigatorOverlayViewOnTouchListener implements View.OnTouchListener {

        private VelocityTracker _tracker = null;
        private float _downX = 0;
        private float _activityViewStartX = 0;
        private float _lastX = 0;
        private float _direction = 0;
        private final View __activityView;
        private final View __navigatorOverlayView;
        private long _actionDownEventTime = 0;

        public NavigatorOverlayViewOnTouchListener() {
            super();

            // Both views are captured once, when the listener is made in the navigator
            // constructor, so a later replacement of the activity view is not tracked.
            __activityView = _getActivityView();
            __navigatorOverlayView = overlayView();
        }

        private static final float _NAVIGATOR_PAN_VELOCITY_DISPLAY_THRESHOLD = 0.8f;
        private static final long _TAP_EVENT_TIME_THRESHOLD = 200;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // navigator handles touch events, underlying view does not
            // need both active animations to be finished before handling touch events
            if (!isAnimatingDisplay() && !isAnimatingHide()) {
                // The masked action lets pointer index bits not hide the event type.
                final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

                int maxX = getNavigatorViewPixelsWidth();
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        // instantiate and reset velocity tracker
                        _tracker = VelocityTracker.obtain();
                        _tracker.clear();
                        _tracker.addMovement(event);

                        // track down and current x
                        _downX = event.getRawX();
                        _lastX = _downX;

                        // track current x of main activity view
                        _activityViewStartX = __activityView.getX();

                        // detect tap
                        _actionDownEventTime = event.getEventTime();

                        // show navigator view
                        navigatorView().setVisibility(View.VISIBLE);

                        // ensure overlay view is top, full screen, an listening to touch
                        _expandOverlayView();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (_tracker == null) {
                            break;
                        }
                        long eventTime = event.getEventTime();
                        // A quick tap, within 200 ms, while the navigator was already fully open
                        // closes it.
                        if (((eventTime - _actionDownEventTime) <= _TAP_EVENT_TIME_THRESHOLD) && (_activityViewStartX == maxX)) {
                            // hide navigator
                            hideNavigatorView(true);
                        } else {
                            _tracker.addMovement(event);
                            // Units of 1 give velocity in pixels per millisecond, which matches
                            // the 0.8 threshold.
                            _tracker.computeCurrentVelocity(1);
                            float velocity = Math.abs(_tracker.getXVelocity());

                            float x = __activityView.getX();
                            long animatedDuration = ANIMATION_DURATION;

                            /* animate
                            */
                            if ((x == maxX) || ((x > 0) && (_direction > 0) && (velocity > _NAVIGATOR_PAN_VELOCITY_DISPLAY_THRESHOLD))) {
                                /* display navigator view
                                */
                                float percent = (maxX - x) / maxX;
                                animatedDuration *= percent;
                                if (animatedDuration > 0) {
                                    animatedDuration = (animatedDuration > ANIMATION_DURATION) ? ANIMATION_DURATION : animatedDuration;
                                } else {
                                    animatedDuration = 0;
                                }

                                // display navigator view
                                displayNavigatorView(true, animatedDuration);
                            } else if (x != maxX) {
                                /* hide navigator view
                                */
                                float percent = x / maxX;
                                animatedDuration *= percent;
                                if (animatedDuration > 0) {
                                    animatedDuration = (animatedDuration > ANIMATION_DURATION) ? ANIMATION_DURATION : animatedDuration;
                                } else {
                                    animatedDuration = 0;
                                }

                                // hide navigator
                                hideNavigatorView(true, animatedDuration);
                            }
                        }

                        try {
                            // Recycled and cleared on every up event, so a later move without a
                            // down is ignored.
                            _tracker.recycle();
                            _tracker = null;
                        } catch (Exception e) {
                            // thrown if velocity tracker is no longer active/recycled
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (_tracker == null) {
                            break;
                        }
                        _tracker.addMovement(event);
                        _tracker.computeCurrentVelocity(1);

                        // Raw coordinates are used because the overlay itself moves during the
                        // drag, which would shift view-relative x.
                        float deltaX = event.getRawX() - _downX;
                        float x = _activityViewStartX + deltaX;

                        // limit navigator movement to navigator width
                        if (x < 0) {
                            x = 0;
                        } else if (x > maxX) {
                            x = maxX;
                        }

                        // move the content view of the activity, overlay view will follow
                        __activityView.setX(x);
                        // The overlay keeps its negative shadow offset relative to the activity
                        // view.
                        __navigatorOverlayView.setX(_getNavigatorOverlayViewStartX() + x);

                        // direction of pan
                        _direction = event.getRawX() - _lastX;

                        // track last position
                        _lastX = event.getRawX();

                        break;
                    }
                }
            }
            // Always true, so the views under the overlay never see these touches.
            return true;
        }
    }

    public boolean getEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        // Only a real change acts, so repeated calls do not hide again.
        if (_enabled != enabled) {
            if (enabled) {
                // show overlay view and allow it to process touch events to display navigator view
                overlayView().setVisibility(View.VISIBLE);
            } else {
                // hide navigator without animation
                hideNavigatorView(false);

                // hide navigator view and overlay view
                navigatorView().setVisibility(View.GONE);
                overlayView().setVisibility(View.GONE);
            }

            _enabled = enabled;
        }
    }

    public void displayNavigatorView(boolean animated) {
        long duration = animated ? ANIMATION_DURATION : 0;
        displayNavigatorView(animated, duration);
    }

    public void displayNavigatorView(boolean animated, long duration) {

        // Ignored while disabled or while any animation runs, so a display and a hide never
        // overlap.
        if (!getEnabled() || (isAnimatingHide() || isAnimatingDisplay())) {
            return;
        }

        // get main app view
        View mainView = _getActivityView();

        // show navigator view
        navigatorView().setVisibility(View.VISIBLE);

        // ensure overlay view is top, full screen, an listening to touch
        _expandOverlayView();

        int translationX = getNavigatorViewPixelsWidth();
        if (animated) {
            // animate translation of main view and overlay view to reveal navigator view
            ViewPropertyAnimator animator = mainView.animate();
            animator.setDuration(duration);
            animator.setInterpolator(ANIMATION_INTERPOLATOR);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The display flag is set only when the animator starts, not at request time,
                    // so a second request made before the start can slip past the guard.
                    _startDisplayNavigatorView();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    _finishDisplayNavigatorView();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    _finishDisplayNavigatorView();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    /* ignored */
                }
            });
            animator.x(translationX);

            animator = overlayView().animate();
            animator.setDuration(duration);
            animator.setInterpolator(ANIMATION_INTERPOLATOR);
            // Only the main view's animator reports state; the overlay runs for the same duration
            // without a listener.
            animator.setListener(null);
            animator.x(_getNavigatorOverlayViewStartX() + translationX);
        } else {
            // mark display as started, as the animation start handler would
            _startDisplayNavigatorView();

            // translate main view and overlay view to reveal navigator view
            mainView.setX(translationX);
            overlayView().setX(_getNavigatorOverlayViewStartX() + translationX);

            // mark display as finished, as the animation end handler would
            _finishDisplayNavigatorView();
        }
    }

    /**
     * The animating flags are read and written under _animatingMutex.
     */
    private void _startDisplayNavigatorView() {
        synchronized (_animatingMutex) {
            _isAnimatingDisplayNavigatorView = true;
        }
    }

    private void _finishDisplayNavigatorView() {
        synchronized(_animatingMutex) {
            _isAnimatingDisplayNavigatorView = false;
        }
    }

    public boolean isAnimatingDisplay() {
        synchronized (_animatingMutex) {
            return _isAnimatingDisplayNavigatorView;
        }
    }

    public void hideNavigatorView(boolean animated) {
        long duration = animated ? ANIMATION_DURATION : 0;
        hideNavigatorView(animated, duration);
    }

    public void hideNavigatorView(boolean animated, long duration) {

        if (!getEnabled() || (isAnimatingHide() || isAnimatingDisplay())) {
            return;
        }

        // mark hide as started
        _startHideNavigatorView();

        // get main app view
        View mainView = _getActivityView();

        if (animated) {
            // start animation to close navigator view
            ViewPropertyAnimator animator = mainView.animate();
            animator.setDuration(duration);
            animator.setInterpolator(ANIMATION_INTERPOLATOR);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    /* ignored */
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    _finishHideNavigatorView();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    _finishHideNavigatorView();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    /* ignored */
                }
            });
            animator.x(0);

            animator = overlayView().animate();
            animator.setDuration(duration);
            animator.setListener(null);
            animator.setInterpolator(ANIMATION_INTERPOLATOR);
            animator.x(_getNavigatorOverlayViewStartX());
        } else {
            // close navigator view
            mainView.setX(0);
            overlayView().setX(_getNavigatorOverlayViewStartX());

            // mark hide as finished, as the animation end handler would
            _finishHideNavigatorView();
        }
    }

    private void _startHideNavigatorView() {
        synchronized (_animatingMutex) {
            _isAnimatingHideNavigatorView = true;
        }
    }

    private void _finishHideNavigatorView() {
        synchronized (_animatingMutex) {
            _isAnimatingHideNavigatorView = false;
        }
        // The overlay shrinks back to the edge strip once hiding is done, so the content under it
        // can be touched again.
        _collapseOverlayView();
        // The navigator is made invisible after a quarter of the animation time (50 ms). The
        // Handler binds to the calling thread's looper, so this must run on a looper thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigatorView().setVisibility(View.INVISIBLE);
            }
        }, ANIMATION_DURATION / 4);
    }

    public boolean isAnimatingHide() {
        synchronized (_animatingMutex) {
            return _isAnimatingHideNavigatorView;
        }
    }

    public boolean isNavigatorViewOpened() {
        View view = _getActivityView();
        // Any positive x counts as open, including a part-way drag.
        return (view.getX() > 0);
    }

    /**
     * Puts the overlay back in line with the current state, for example after a layout change. If
     * the navigator is open, it is reapplied at the new width without animation.
     */
    public void requestLayout() {

        if (!getEnabled()) {
            return;
        }

        if (isNavigatorViewOpened()) {
            _expandOverlayView();
            displayNavigatorView(false);
        } else {
            _collapseOverlayView();
        }
    }
}
