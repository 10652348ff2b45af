/*
 * Opens one ViewActivity per displayed component and tracks the live ones in an ordered list whose
 * last element is the top. addComponent hands each request to a StartActivityTask. The task waits
 * for the current top to finish hiding its navigator, then starts the new activity on the UI
 * thread with an animation chosen from the component tree. It then waits for the old top to stop
 * being visible and, outside in-app offline mode, finishes all but the two newest tracked
 * activities. An intent cannot carry the component objects, so a ViewActivityContext is parked in
 * a small static relay map and only its string id travels as an extra. pushActivityStack,
 * popActivityStack and replaceLastActivityStack maintain the list, and the history methods (back,
 * top, root, clear) finish activities taken from it.
 */
package com.oracle.apps.crm.mobile.android.common.application.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.layout.TransitionableComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.TransitionableComponent.TransitionableComponentTransition;
import com.oracle.apps.crm.mobile.android.core.application.HistoryHandling;
import com.oracle.apps.crm.mobile.android.core.application.ViewActivityAccessor;
import com.oracle.apps.crm.mobile.android.core.application.ViewManaging;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.util.SerialExecutor;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ViewManager implements ViewManaging, HistoryHandling, ViewActivityAccessor {

	/**
	 * Runs off the UI thread so it can block while the previous top activity animates; args must
	 * be exactly {Component, Boolean replaceHistory, TransitionableComponentTransition pending},
	 * in the order addComponent builds them.
	 */
	private final class StartActivityTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Milliseconds already spent in each waiting loop; a new task instance is created for
		 * every launch, so both start at zero.
		 */
		private long _isAnimatingHideSyncWaitTime = 0;
		private long _isVisibleSyncWaitTime = 0;

		@Override protected Void doInBackground(Object... args) {
			/*
			 * If the previous activity is hiding its navigator, wait for the animation to end
			 */
			_previousTopActivity = getTopActivity();
			if(_previousTopActivity != null) {
				synchronized(_previousTopActivity) {
					// Waits in 100 ms slices, capped at 1000 ms in total (ten slices); wait
					// releases the monitor on the activity, so a notify on that same object ends a
					// slice early.
					while(_previousTopActivity.isAnimatingHideNavigator() && _isAnimatingHideSyncWaitTime < 1000) {
						try {
							_previousTopActivity.wait(100);
							_isAnimatingHideSyncWaitTime += 100;
						}
						catch(InterruptedException e) {
						}
					}
				}
			}

			final Activity context = _getContextActivity();
			final Component component = (Component) args[0];
			final boolean replaceHistory = (Boolean) args[1];
			final TransitionableComponentTransition pendingTransition = (TransitionableComponentTransition) args[2];
			// Read again after the wait, since the list can change while this thread slept.
			final Activity topActivity = getTopActivity();
			TransitionableComponentTransition displayTransition = TransitionableComponentTransition.none;
			// With no tracked activity the first view appears without animation; an undefined
			// pending transition means addComponent had none stored, so one is derived from the
			// component tree.
			if(topActivity != null) {
				if(pendingTransition == TransitionableComponentTransition.undefined) {
					displayTransition = _getTransition(component);
				}
				else {
					displayTransition = pendingTransition;
				}
			}
			final TransitionableComponentTransition transition = displayTransition;

			final Intent intent = new Intent(context, ViewActivity.class);
			ViewActivityContext viewActivityContext = new ViewActivityContext();
			viewActivityContext.setComponent(component);
			viewActivityContext.setViewManager(ViewManager.this);
			intent.putExtra("replaceHistory", replaceHistory);
			intent.putExtra("transition", transition.name());
			// The context object stays in the static relay; only its id travels in the intent, and
			// it can be resolved back with getRelayedViewActivityContext.
			final String viewActivityContextRelayId = relayViewActivityContext(viewActivityContext);
			intent.putExtra(VIEW_ACTIVITY_CONTEXT_RELAY_ID_NAME, viewActivityContextRelayId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// startActivity and overridePendingTransition both run on the UI thread, and the
			// override must come right after startActivity to apply to that launch.
			context.runOnUiThread(new Runnable() {
				public void run() {
					context.startActivity(intent);
					if(topActivity != null) {
						int[] transResIds = ViewManager.this._getTransitionResourceIds(transition);
						context.overridePendingTransition(transResIds[0], transResIds[1]);
					}
				}
			});

			/*
			 * Wait until the previous activity is no longer visible
			 */
			if(_previousTopActivity != null) {
				synchronized(_previousTopActivity) {
					// Second wait, 50 ms slices up to 800 ms (sixteen slices); the trimming below
					// runs only after the old top stops being visible or this limit is reached.
					while(_previousTopActivity.isVisible() && _isVisibleSyncWaitTime < 800) {
						try {
							_previousTopActivity.wait(50);
							_isVisibleSyncWaitTime += 50;
						}
						catch(InterruptedException e) {
						}
					}
				}
			}

			if (!Settings.getCurrentInstance().getInAppOfflineMode()) {
				/*
				 * References to activities below the previous one can be destroyed to prevent memory consumption
				 */
				synchronized(ViewManager.this) {
					// Finishes from index 0 (oldest) until two entries remain, e.g. a list of five
					// loses its first three; in offline mode nothing is trimmed here.
					while (_viewManagerActivityStack.size() > 2) {
						ViewActivity firstActivity = _viewManagerActivityStack.remove(0);
						firstActivity.finish();
					}
				}
			}

			return null;
		}


	}

	/**
	 * Relay capacity; a third entry evicts the least recently used one, so an id resolves only
	 * while it is among the two most recently stored or read.
	 */
	private static final int _MAX_VIEW_ACTIVITY_CONTEXT_RELAY_CACHE_SIZE = 2;

	public static final String VIEW_ACTIVITY_CONTEXT_RELAY_ID_NAME = ViewActivityContext.class.getName() + ".RELAY_ID";
	private static int _nextViewActivityContextRelayId = 0;
	/**
	 * The true third constructor argument orders entries by access, so get also refreshes an
	 * entry; the synchronized wrapper guards each single call.
	 */
	private static Map<String, ViewActivityContext> _viewActivityContextRelay = Collections.synchronizedMap(new LinkedHashMap<String, ViewActivityContext>(3, 0.75f, true) {
		private static final long serialVersionUID = 1L;
		// Checked after each put. Example: put ids 0, 1, 2 with no reads; after 2 the size is 3,
		// so 0 is dropped.
		protected boolean removeEldestEntry(Map.Entry<String, ViewActivityContext> eldest) {
			return size() > _MAX_VIEW_ACTIVITY_CONTEXT_RELAY_CACHE_SIZE;
		}
	});

	private final Executor _VIEW_MANAGER_START_ACTIVITY_TASK_EXECUTOR = new SerialExecutor();
	public static ViewActivity _current = null;
	/**
	 * Set at the start of each task and used by both of its wait loops.
	 */
	private ViewActivity _previousTopActivity = null;
	/**
	 * Transition saved for an action-target component in offline mode and consumed by the next
	 * addComponent that actually schedules a launch.
	 */
	private TransitionableComponentTransition _pendingTransition = TransitionableComponentTransition.undefined;

	/* A list keeping track of currently displayed activities and their position */
	private final List<ViewActivity> _viewManagerActivityStack = new ArrayList<ViewActivity>();

	private Context _rootContext = null;

	public ViewManager(Context rootContext) {
		if(rootContext == null) {
			throw new IllegalArgumentException();
		}
		_rootContext = rootContext;
		// The relay is static, so a new manager discards contexts relayed by an earlier one.
		_viewActivityContextRelay.clear();
	}

	public void setRootContext(Context context) {
		_rootContext = context;
	}

	public Context getRootContext() {
		return _rootContext;
	}

	/**
	 * Called by a ViewActivity instance to keep track of the activities stack internally. An activity already in the
	 * stack is moved to the top.
	 */
	synchronized void pushActivityStack(ViewActivity context) {
		// Removing any existing entry before add keeps each activity in the list at most once and
		// puts it on top.
		int index = _viewManagerActivityStack.indexOf(context);
		if(index >= 0) {
			_viewManagerActivityStack.remove(index);
		}
		_viewManagerActivityStack.add(context);
	}

	/**
	 * Forgets the activity and its relayed context; an activity with no intent or no relay id only
	 * leaves the list.
	 */
	synchronized void popActivityStack(ViewActivity context) {
		if(context != null) {
			_viewManagerActivityStack.remove(context);
			Intent intent = context.getIntent();
			if(intent != null) {
				String contextRelayId = intent.getStringExtra(
					VIEW_ACTIVITY_CONTEXT_RELAY_ID_NAME);
				if(contextRelayId != null) {
					_viewActivityContextRelay.remove(contextRelayId);
				}
			}
		}
	}

	/**
	 * Puts context on top and finishes the entry just below it, handing over its transition extra
	 * so back reverses the replaced activity's animation. Example: [A, B] plus C gives [A, B, C],
	 * then B is removed and finished, leaving [A, C].
	 */
	synchronized void replaceLastActivityStack(ViewActivity context) {
		pushActivityStack(context);
		if(_viewManagerActivityStack.size() > 1) {
			ViewActivity lastContext = _viewManagerActivityStack.remove(_viewManagerActivityStack.size() - 2);
			if(lastContext != context) {
				String transition = lastContext.getIntent().getStringExtra("transition");
				if(transition != null) {
					context.getIntent().putExtra("transition", transition);
				}
				lastContext.finish();
			}
		}
	}

	/**
	 * Last list entry, or null when nothing is tracked.
	 */
	public synchronized ViewActivity getTopActivity() {
		return _viewManagerActivityStack.size() > 0 ? _viewManagerActivityStack.get(_viewManagerActivityStack.size() - 1) : null;
	}

	public synchronized void closeToFirstActivity() {
		if(_viewManagerActivityStack.size() > 1) {
			// if size is 1 then we are on initial root activity and hence no need to close anything
			for(int idx = _viewManagerActivityStack.size() - 2; idx >= 0; idx--) {
				final Activity activity = _viewManagerActivityStack.get(idx);
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every entry, top first; the list is not emptied here.
	 */
	public synchronized void closeAllActivity() {
			for(int idx = _viewManagerActivityStack.size() - 1; idx >= 0; idx--) {
				final Activity activity = _viewManagerActivityStack.get(idx);
				activity.finish();
			}
	}

	/**
	 * Falls back to the root context when nothing is tracked, which then must be an Activity or
	 * the cast throws ClassCastException.
	 */
	private Activity _getContextActivity() {
		Activity contextActivity = getTopActivity();
		if(contextActivity == null) {
			contextActivity = (Activity) _rootContext;
		}
		return contextActivity;
	}

	static ViewActivityContext getRelayedViewActivityContext(String id) {
		return _viewActivityContextRelay.get(id);
	}

	/**
	 * Ids are decimal strings of a static counter that restarts at 0 on reaching Integer.MAX_VALUE
	 * instead of overflowing.
	 */
	private static String relayViewActivityContext(ViewActivityContext context) {
		if(_nextViewActivityContextRelayId == Integer.MAX_VALUE) {
			_nextViewActivityContextRelayId = 0;
		}
		String relayId = Integer.toString(_nextViewActivityContextRelayId++);
		_viewActivityContextRelay.put(relayId, context);
		return relayId;
	}

	/**
	 * Depth-first preorder search: returns component itself if transitionable, else the first
	 * match among its children in order, else null, also for a null component.
	 */
	private TransitionableComponent _getTransitionalComponent(Component component) {
		TransitionableComponent transitioableComponent = null;
		if(component != null) {
			if(component instanceof TransitionableComponent) {
				transitioableComponent = (TransitionableComponent) component;
			}
			else {
				for(Component child: component.getChildren()) {
					transitioableComponent = _getTransitionalComponent(child);
					if(transitioableComponent != null) {
						break;
					}
				}
			}
		}
		return transitioableComponent;
	}

	/**
	 * component must be non-null, since its rendering context is read directly.
	 */
	private TransitionableComponentTransition _getTransition(Component component) {
		TransitionableComponentTransition transition = TransitionableComponentTransition.none;

		/*
		 * A view opened without transition has the property noTransition set in the rendering context
		 * of the component being displayed
		 */
		Boolean noTransition = (Boolean) component.getRenderingContext().getProperties().get("noTransition");
		// A true noTransition wins even if the tree holds a transitionable component; a missing or
		// false value falls through to the tree search, which leaves none when nothing matches.
		if(noTransition != null && noTransition) {
			transition = TransitionableComponentTransition.none;
		}
		/*
		 * Otherwise use the transition of the first transitionable component found
		 */
		else {
			TransitionableComponent transitionalComponent = _getTransitionalComponent(component);
			if(transitionalComponent != null) {
				transition = transitionalComponent.getTransition();
			}
		}

		return transition;
	}

	/**
	 * Returns {enter, exit} animation ids for overridePendingTransition; push, openModal and open
	 * share the open pair, while pop, closeModal and close share the close pair.
	 */
	private int[] _getTransitionResourceIds(TransitionableComponentTransition transition) {
		int[] transitionResourceIds = new int[2];
		if(transition == TransitionableComponentTransition.push) {
			transitionResourceIds[0] = R.anim.open_in;
			transitionResourceIds[1] = R.anim.open_out;
		}
		else if(transition == TransitionableComponentTransition.pop) {
			transitionResourceIds[0] = R.anim.close_in;
			transitionResourceIds[1] = R.anim.close_out;
		}
		else if(transition == TransitionableComponentTransition.openModal) {
			transitionResourceIds[0] = R.anim.open_in;
			transitionResourceIds[1] = R.anim.open_out;
		}
		else if(transition == TransitionableComponentTransition.closeModal) {
			transitionResourceIds[0] = R.anim.close_in;
			transitionResourceIds[1] = R.anim.close_out;
		}
		else if(transition == TransitionableComponentTransition.open) {
			transitionResourceIds[0] = R.anim.open_in;
			transitionResourceIds[1] = R.anim.open_out;
		}
		else if(transition == TransitionableComponentTransition.close) {
			transitionResourceIds[0] = R.anim.close_in;
			transitionResourceIds[1] = R.anim.close_out;
		}
		else {
			// none, undefined and any other value map to the none animation on both sides.
			transitionResourceIds[0] = R.anim.none;
			transitionResourceIds[1] = R.anim.none;
		}
		return transitionResourceIds;
	}

	/**
	 * This ViewManaging interface method can be called from the UI thread because the activity creation is
	 * asynchronous.
	 */
	public synchronized void addComponent(final Component component, final boolean replaceHistory) {
		if(component != null) {

			// In offline mode an action target opens no activity; its transition is remembered for
			// the next component instead.
			if (Settings.getCurrentInstance().getInAppOfflineMode()) {
				Boolean isActionTarget = (Boolean) component.getContext().getProperties().get("IsActionTarget");
				if (isActionTarget != null && isActionTarget) {
					_pendingTransition = _getTransition(component);
					return;
				}
			}

			// Autoboxing turns replaceHistory into the Boolean the task unboxes.
			Object startActivityTaskArgs[] = {component, replaceHistory, _pendingTransition};
			StartActivityTask task = new StartActivityTask();
			task.executeOnExecutor(_VIEW_MANAGER_START_ACTIVITY_TASK_EXECUTOR, startActivityTaskArgs);
			// Reset after scheduling so a stored transition applies to exactly one launch.
			_pendingTransition = TransitionableComponentTransition.undefined;
		}
	}

	public Canvas createCanvas(Component component) {
		return null;
	}

	public Component getRootComponent() {
		ViewActivity topActivity = getTopActivity();
		return topActivity != null ? topActivity.getComponent() : null;
	}

	public HistoryHandling getHistory() {
		return this;
	}

	/**
	 * With nothing tracked, contextActivity is the root context and nothing happens; otherwise
	 * MainActivity starts in a cleared task and every tracked activity is finished.
	 */
	public void root() {
		Activity contextActivity = _getContextActivity();

		if(contextActivity != _rootContext) {
			Intent mainActivity = new Intent(contextActivity, MainActivity.class);
			mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			contextActivity.startActivity(mainActivity);
			closeAllActivity();
		}
	}

	/**
	 * The constructor rejects null, but setRootContext can store null, making this false.
	 */
	public boolean hasRoot() {
		return _rootContext != null;
	}

	public void top() {
		closeToFirstActivity();
	}

	public boolean hasTop() {
		// True when at least two activities are tracked, i.e. when closeToFirstActivity would
		// finish something.
		return _viewManagerActivityStack.size() > 1;
	}

	/**
	 * Acts only when hasBack holds; the exit animation is the reverse of the transition stored in
	 * the top activity's intent, or of one derived again from its component when that extra is
	 * absent.
	 */
	public void back() {
		if(hasBack()) {
			ViewActivity activity = getTopActivity();
			activity.finish();

			TransitionableComponentTransition transition = null;
			String transitionValue = activity.getIntent().getStringExtra("transition");
			if(transitionValue != null) {
				// valueOf gets names written by transition.name() in StartActivityTask or copied
				// in replaceLastActivityStack.
				transition = TransitionableComponentTransition.valueOf(transitionValue);
			}
			if(transition == null) {
				transition = _getTransition(activity.getComponent());
			}

			transition = transition.reverse();
			int[] transitionResourceIds = _getTransitionResourceIds(transition);
			activity.overridePendingTransition(transitionResourceIds[0], transitionResourceIds[1]);
		}
	}

	public boolean hasBack() {
		// Going back is allowed only when the activity right below the top shows a FormComponent;
		// with fewer than two tracked activities the answer is false.
		if(_viewManagerActivityStack.size() > 1) {
			ViewActivity previousActivity = _viewManagerActivityStack.get(_viewManagerActivityStack.size() - 2);
			Component previousMainComponent = previousActivity.getComponent();
			if(previousMainComponent instanceof FormComponent) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		// Same effect as top.
		closeToFirstActivity();
	}

}
