/*
 * Coordinates navigation between views by sending history requests (top, back, clear) and
 * component display requests through one serial executor, then acting on the view manager once
 * each task's post-execute step runs. Each request creates a one-shot AsyncTask whose background
 * step only captures its parameters. The real work happens in onPostExecute, where the view
 * manager's history is moved or the component is rendered. Pending component tasks are also kept
 * in a list guarded by the handler's own lock, so getQueuedComponent can report the oldest request
 * still in flight. root and hasRoot skip the queue and call the view manager directly.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import android.os.AsyncTask;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionTargetComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.PprComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Basic ViewHandling implementation.
 */
public class ViewHandler implements ViewHandling, HistoryHandling {
	
	// Members
	private ViewManaging _viewManager = null;
	/**
	 * All four task kinds share this executor, so history requests and component requests wait in
	 * one queue rather than in separate ones.
	 */
	private final Executor _VIEW_HANDLER_SERIAL_TASK_EXECUTOR = new com.oracle.apps.crm.mobile.android.core.util.SerialExecutor();
	/**
	 * Component tasks that are queued but not yet finished or cancelled, oldest first; tasks are
	 * added in queueComponent and remove themselves in onPostExecute or onCancelled, always under
	 * this handler's lock.
	 */
	private final List<QueueComponentTask> _QUEUE_COMPONENT_TASKS = new ArrayList<QueueComponentTask>();
	
	public ViewHandler(ViewManaging viewManager) {
		_viewManager = viewManager;
	}
	
	// Class Methods
	/**
	 * Instance of a view handler for use with the specified view manager
	 * @return a new instance
	 */
	public static ViewHandler viewHandler(ViewManaging viewManager) {
		return new ViewHandler(viewManager);
	}
	
	/**
	 * View manager connected with the handler
	 * @return the manager
	 */
	public ViewManaging getViewManager() {
		return _viewManager;
	}
	
	@Override
	public synchronized void top() {
		// The history is moved later, when the task's onPostExecute runs, so hasTop may not
		// reflect this request when the method returns.
		QueueRootTask task = new QueueRootTask();
		task.executeOnExecutor(_VIEW_HANDLER_SERIAL_TASK_EXECUTOR, this);
	}
	
	@Override
	public boolean hasTop() {
		// Reports false, rather than failing, when there is no view manager or it has no history.
		boolean hasTop = false;
		
		if (_viewManager != null) {
			HistoryHandling history = _viewManager.getHistory();
			
			if (history != null) {
				hasTop = history.hasTop();
			}
		}
		
		return hasTop;
	}
	
	@Override
	public synchronized void back() {
		QueueBackTask task = new QueueBackTask();
		task.executeOnExecutor(_VIEW_HANDLER_SERIAL_TASK_EXECUTOR, this);
	}
	
	@Override
	public boolean hasBack() {
		boolean hasBack = false;
		
		if (_viewManager != null) {
			HistoryHandling history = _viewManager.getHistory();
			
			if (history != null) {
				hasBack = history.hasBack();
			}
		}
		
		return hasBack;
	}
	
	@Override
	public synchronized void root() {
		// Unlike top, back and clear, root is applied at once and does not wait behind pending
		// tasks.
		_viewManager.root();
	}
	
	@Override
	public boolean hasRoot() {
		return _viewManager.hasRoot();
	}
	
	@Override
	public void clear() {
		QueueClearTask task = new QueueClearTask();
		task.executeOnExecutor(_VIEW_HANDLER_SERIAL_TASK_EXECUTOR, this);
	}
	
	
	// ViewHandling implementers
	@Override
	public Component getRootComponent() {
		return (_viewManager != null) ? _viewManager.getRootComponent() : null;
	}
	
	@Override
	public synchronized Component getQueuedComponent() {
		// Returns the first list entry, the oldest request not yet rendered or cancelled, or null
		// when nothing is pending.
		Component component = null;
		
		if (_QUEUE_COMPONENT_TASKS.size() > 0) {
			QueueComponentTask task = _QUEUE_COMPONENT_TASKS.get(0);
			component = task.getComponent();
		}
		
		return component;
	}
	
	@Override
	public HistoryHandling getHistory() {
		// The handler acts as its own history, so callers' top, back and clear calls go through
		// the queued tasks; the tasks themselves use the view manager's history.
		return this;
	}
	
	@Override
	public synchronized void queueComponent(Component component, boolean replaceHistory) {
		// A null component is ignored and no task is queued.
		if (component != null) {
			// Throw the task into the handlers serial task executor queue to be processed FIFO
			Object[] params = {component, this, replaceHistory};
			QueueComponentTask task = new QueueComponentTask();
			
			// Added before execution so getQueuedComponent sees the request at once, even before
			// its background step starts.
			_QUEUE_COMPONENT_TASKS.add(task);
			task.executeOnExecutor(_VIEW_HANDLER_SERIAL_TASK_EXECUTOR, params);
		}
	}
	
	
	// Async tasks
	private class QueueRootTask extends AsyncTask<ViewHandler, Void, Void> {
		// Members
		private ViewHandler _viewHandler = null;
		
		@Override
		protected Void doInBackground(ViewHandler... params) {
			// Only captures the handler; the history is touched in onPostExecute, which AsyncTask
			// runs on the UI thread.
			if (params.length == 1 && !isCancelled()) {
				// Get the view handler used to process the request
				_viewHandler = (ViewHandler)params[0];
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled() && _viewHandler != null) {
				// Uses the view manager's history, not the handler's getHistory, which returns
				// this handler and would queue another task instead of moving.
				HistoryHandling history = _viewHandler.getViewManager().getHistory();
				
				if (history != null) {
					history.top();
				}
			}
		}
	}
	
	/**
	 * Same capture-then-act pattern as QueueRootTask, ending in history.back().
	 */
	private class QueueBackTask extends AsyncTask<ViewHandler, Void, Void> {
		// Members
		private ViewHandler _viewHandler = null;
		
		@Override
		protected Void doInBackground(ViewHandler... params) {
			if (params.length == 1 && !isCancelled()) {
				// Get the view handler used to process the request
				_viewHandler = (ViewHandler)params[0];
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled() && _viewHandler != null) {
				HistoryHandling history = _viewHandler.getViewManager().getHistory();
				
				if (history != null) {
					history.back();
				}
			}
		}
	}
	
	/**
	 * Same capture-then-act pattern as QueueRootTask, ending in history.clear().
	 */
	private class QueueClearTask extends AsyncTask<ViewHandler, Void, Void> {
		// Members
		private ViewHandler _viewHandler = null;
		
		@Override
		protected Void doInBackground(ViewHandler... params) {
			if (params.length == 1 && !isCancelled()) {
				// Get the view handler used to process the request
				_viewHandler = (ViewHandler)params[0];
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled() && _viewHandler != null) {
				HistoryHandling history = _viewHandler.getViewManager().getHistory();
				
				if (history != null) {
					history.clear();
				}
			}
		}
	}
	
	/**
	 * Carries one component request; if the params count is not 3, the fields stay null and
	 * nothing is rendered, but the task is still removed from the pending list.
	 */
	private class QueueComponentTask extends AsyncTask<Object, Void, Void> {
		// Members
		private Component _component = null;
		private ViewHandler _viewHandler = null;
		private Canvas _canvas = null;
		private boolean _replaceHistory = false;
		
		/**
		 * Component being queue request is processing
		 * @return the component
		 */
		public Component getComponent() {
			return _component;
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			if (params.length == 3 && !isCancelled()) {
				// Get the component for loading into the canvas
				_component = (Component)params[0];
				
				// Get the view handler used to process the request
				_viewHandler = (ViewHandler)params[1];
				
				// Check if the history is to be replaced with the canvas
				_replaceHistory = (Boolean)params[2];
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// A cancelled task is removed by onCancelled instead, since AsyncTask calls only one
			// of the two.
			if (!isCancelled()) {
				// If we have everything we need, populate the canvas with the component
				if (_component != null && _viewHandler != null) {
					renderComponentOnCanvas(_component, _canvas, _viewHandler, _replaceHistory);
				}
				
				// Locks the outer handler, the same monitor its synchronized methods use, so
				// removal cannot race with queueComponent or getQueuedComponent.
				synchronized (ViewHandler.this) {
					_QUEUE_COMPONENT_TASKS.remove(this);
				}
			}
		}
		
		@Override
		protected void onCancelled(Void result) {
			synchronized (ViewHandler.this) {
				_QUEUE_COMPONENT_TASKS.remove(this);
			}
		}
		
		private void renderComponentOnCanvas(Component component, Canvas canvas, ViewHandler viewHandler, boolean replaceHistory) {
			if (!isCancelled()) {
				// Action target components re-render inside the canvas they already have, and PPR
				// components re-render in place. Any other component gets a canvas and history
				// entry from the view manager. A component of both first types takes the action
				// target branch.
				if (component instanceof ActionTargetComponent) {
					component.setCanvas(component.getCanvas());
					component.renderIfNeeded();
				} else if (component instanceof PprComponent) {
					component.renderIfNeeded();
				} else {
					viewHandler.getViewManager().addComponent(component, replaceHistory);
				}
			}
		}
	}
}
