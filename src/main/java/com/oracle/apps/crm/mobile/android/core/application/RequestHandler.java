package com.oracle.apps.crm.mobile.android.core.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewManager;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.list.PanelListCardRenderer;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.ArchiveComponent;
import com.oracle.apps.crm.mobile.android.core.net.ConnectionFactory;
import com.oracle.apps.crm.mobile.android.core.net.ConnectionImpl;
import com.oracle.apps.crm.mobile.android.core.net.Reachability;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.Response;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one request at a time on a background task and answers history navigation; queuing a new
 * request cancels the one in flight.
 */
public class RequestHandler implements RequestHandling, HistoryHandling {
	/**
	 * Core of 5 threads and a bounded queue of 10; beyond that the pool grows toward 128 threads,
	 * and once those are busy and the queue is full a new task is rejected by the executor.
	 */
	private static final Executor THREAD_POOL_EXECUTOR
		= new ThreadPoolExecutor(5, 128, 180L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(10));

	private ViewHandling			_viewHandler = null;
	private RequestHandlerTask		_currentRequestTask = null;
	/**
	 * The first non-null request ever queued; it is never cleared and is what top() re-issues.
	 */
	private Request					_topRequest = null;

	public RequestHandler(ViewHandling viewHandler) {
		_viewHandler = viewHandler;
	}

	public ViewHandling getViewHandler() {
		return _viewHandler;
	}
	
	public static RequestHandler getRequestHandler(ViewHandling viewHandler) {
		return new RequestHandler(viewHandler);
	}

	/**
	 * Null is ignored. The previous task is cancelled before the new one starts, so only the
	 * latest request can reach the view handler.
	 */
	public synchronized void queueRequest(Request request) {
		if(request != null) {
			if(_topRequest == null) {
				_topRequest = request;
			}
			
			if(_currentRequestTask != null) {
				_currentRequestTask.cancelTask();
			}

			_currentRequestTask = new RequestHandlerTask(request, this);
			
			// Run on the dedicated pool instead of the default AsyncTask executor.
		    Object[] parameters = new Object[]{};
		    _currentRequestTask.executeOnExecutor(THREAD_POOL_EXECUTOR, parameters);
		}
	}

	public HistoryHandling getHistory() {
		return this;
	}

	public synchronized void cancelAllRequests() {
		if(_currentRequestTask != null) {
			_currentRequestTask.cancelTask();
		}
	}
	

	/**
	 * Only clears the field if the finishing task is still current, so a late finish from a
	 * cancelled task cannot drop the newer one.
	 */
	private synchronized void _notifyFinishTask(RequestHandlerTask task) {
		if(_currentRequestTask == task) {
			_currentRequestTask = null;
		}
	}

	/** Returns whether the view history was cleared, so that the page that arrives takes the current one's place. */
	protected boolean handleHistory(Request request) {
		if (request != null) {
			if (((_topRequest != null && _topRequest.getTargetUri() != null
					&& _topRequest.getTargetUri().equals(request.getTargetUri())) || "history://top"
					.equals(request.getTargetUri()))) {
				if (_viewHandler != null) {
					_viewHandler.getHistory().clear();
				}
				String applicationUrl = Settings.getCurrentInstance().getUrl();

				if (applicationUrl != null) {
					request = new Request(applicationUrl);
					request.setTargetUri(_topRequest.getTargetUri());
				}
				return true;
			}
		}
		return false;
	}
	
	// ---------------------------------------------------------------------------- //
	// HistoryHandling interface implementation
	// ---------------------------------------------------------------------------- //
	@Override
	public boolean hasTop() {
		// In offline mode a view-history top also counts; online only a remembered top request
		// does.
		boolean hasTop = false;
		
		boolean offlineModeEnabled = Settings.getCurrentInstance().getInAppOfflineMode();

		if(offlineModeEnabled) {
			if((_viewHandler != null && _viewHandler.getHistory().hasTop())
					|| _topRequest != null) {
				hasTop = true;
			}
		} else {
			if(_topRequest != null) {
				hasTop = true;
			}
		}

		return hasTop;
	}

	@Override
	public void top() {
		// Cancels first so a running request cannot push a view after navigation.
		cancelAllRequests();

		// If offline mode is enabled and the view handler history has a top, top that history.
		// Otherwise issue the top request again.
		if(_viewHandler != null && _viewHandler.getHistory().hasTop() 
				&& Settings.getCurrentInstance().getInAppOfflineMode()) {
			// If offline mode is enabled and we have a history, then just top on the history
			_viewHandler.getHistory().top();
		} else if (_topRequest != null) {
			// Online, or no history available.
			queueRequest(_topRequest);
		}
	}

	@Override
	public boolean hasBack() {
		// True whenever a top request exists, because back() falls back to top() with no view
		// history.
		return (_viewHandler != null && _viewHandler.getHistory().hasBack()) || _topRequest != null;
	}

	@Override
	public void back() {
		cancelAllRequests();

		if(_viewHandler != null && _viewHandler.getHistory().hasBack()) {
			_viewHandler.getHistory().back();
		} else {
			top();
		}
	}

	@Override
	public void clear() {
		if(_viewHandler != null) {
			_viewHandler.getHistory().clear();
		}
	}
	
	/**
	 * Retry re-queues the request; when the request is null, retry queues nothing because
	 * queueRequest ignores null, and exit uses the negative button instead of the neutral one.
	 */
	private class RequestHandlerAlertDialog {

		private Context _context;
		private String _message, _title;
		private Request _request;
		private RequestHandler _requestHandler;

		protected RequestHandlerAlertDialog(Context context, String message, String title,
				Request request, RequestHandler requestHandler) {
			_context = context;
			_message = message;
			_title = title;
			_request = request;
			_requestHandler = requestHandler;
		}

		public void show() {

			AlertDialog.Builder builder = new AlertDialog.Builder(_context);

			// set dialog message
			builder.setMessage(_message);
			builder.setTitle(_title);
			builder.setPositiveButton(StringUtil.getString(R.string.reachability_command_retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface alertDialog, int buttonId) {
							if (_requestHandler != null) {
								_requestHandler.queueRequest(_request);
							}
						}
					});
			if (_request != null) {
				// build dialog, neutral button will be displayed if this is a
				// request
				builder.setNeutralButton(StringUtil.getString(R.string.reachability_command_exit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface alertDialog, int buttonId) {
								if (_requestHandler != null) {
									ViewHandling viewHandling = _requestHandler
											.getViewHandler();
									if (viewHandling != null) {
										viewHandling.root();
									}
								}
							}
						});
			} else if (_requestHandler != null) {
				// build dialog, negative button will be displayed if there is
				// no request to retry.
				builder.setNegativeButton(
						StringUtil.getString(R.string.reachability_command_exit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface alertDialog, int buttonId) {
								ViewHandling viewHandling = _requestHandler.getViewHandler();
								if (viewHandling != null) {
									viewHandling.root();
								}
							}
						});
			}

			// Create the alert dialog
			AlertDialog dialog = builder.create();

			dialog.show();
		}

	}
	
	/**
	 * Performs reachability checks, the offline switch and the network call off the UI thread;
	 * dialogs and the touch overlay are handled in the UI callbacks.
	 */
	private class RequestHandlerTask extends AsyncTask<Object, Void, Void> {
		private String				_alertDialogMessage = null;
		private String				_alertDialogTitle = null;
		private boolean				_alertDialogRetryEnabled = true;		
		private Request 			_request = null;
		private RequestHandler 		_requestHandler = null;
		private ConnectionImpl 	_connection = null;
		private Semaphore			_semaphore = null;
		private View				_blockUserInteractionOverlayView = null;

		public RequestHandlerTask(Request request, RequestHandler requestHandler) {
			_request = request;
			_requestHandler = requestHandler;
		}

		private void _setNeedDisplayAlertDialog(String title, String message, boolean retry) {
			_alertDialogTitle = title;
			_alertDialogMessage = message;
			_alertDialogRetryEnabled = retry;			
		}

		private boolean _needDisplayAlertDialog() {
			// A dialog is pending once either a title or a message has been set.
			return _alertDialogTitle != null || _alertDialogMessage != null;
		}
		
		/**
		 * Context comes from the request, then the top activity, then the view manager's root
		 * context; with none the dialog is skipped.
		 */
		private void _displayAlertDialogIfNeeded() {
			Context context = null;
			
			if(_request != null) {
				context = _request.getContext();
			}

			// Take the activity context as a fallback if the request has no context.
			if(context == null) {
				ViewActivityAccessor viewAccessor = Application.getCurrentInstance().getViewActivityAccessor();
				
				// Try first with the top activity
				if(viewAccessor != null) {
					context = viewAccessor.getTopActivity();
				}

				// Otherwise fall back to the root context of the view manager, if any.
				if(context == null) {
					if(viewAccessor instanceof ViewManager) {
						ViewManager viewManager = (ViewManager)viewAccessor;
						context = viewManager.getRootContext();
					}
				}
			}

			if(_needDisplayAlertDialog() && context != null) {
				try {

					Request requestToSend = null;

					// With retry disabled, a null request makes the dialog show only an exit
					// button.
					if (_alertDialogRetryEnabled) {
						requestToSend = _request;
					}

					RequestHandlerAlertDialog requestHandlerAlertDialog = new RequestHandlerAlertDialog(
							context, _alertDialogMessage, _alertDialogTitle, requestToSend,
							_requestHandler);
					requestHandlerAlertDialog.show(); 

				} catch(Throwable th) {
					// Showing a dialog on a finished activity can throw; the error is logged and
					// not rethrown.
					th.printStackTrace();
				}
			}
		}

		/**
		 * Every path that should resume the waiting task releases the semaphore; cancel does not,
		 * so the task stays blocked after a cancel.
		 */
		private class OfflinePromptAlertDialog {

			private Context _context;
			private Semaphore _semaphore;
			/**
			 * Never assigned, so the retry button is never shown.
			 */
			private Request _request;

			public OfflinePromptAlertDialog(Context context, Semaphore semaphore) {
				_context = context;
				_semaphore = semaphore;
			}

			public void show() {

				if(_context == null) {
					if(_semaphore != null) {
						// Make sure to release the semaphore if someone is waiting on it
						_semaphore.release();
					}
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
					builder.setMessage(StringUtil.getString(R.string.reachability_internetnotreachable_alert_message));
					builder.setTitle(StringUtil.getString(R.string.reachability_couldnotconnect_alert_title));
					builder.setPositiveButton(StringUtil.getString(R.string.offline_workoffline),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int clicked) {
									// Make sure offline mode is enabled.
									Settings.getCurrentInstance().setInAppOfflineMode(true);

									// Make sure to release the semaphore if someone is waiting on it
									if(_semaphore != null) {
										_semaphore.release();
									}
								}
							});
					builder.setNegativeButton(R.string.command_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int clicked) {
									// Nothing to do on negative click
								}
							});
					if(_request != null) {
						// build dialog, neutral button will be displayed if this is a request
						builder.setNeutralButton(StringUtil.getString(R.string.reachability_command_retry),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int clicked) {
										// release the semaphore if someone is waiting on it
										if(_semaphore != null) {
											_semaphore.release();
										}
									}
								});
					}
					// Create the alert dialog
					AlertDialog dialog = builder.create();

					dialog.show();
				}
			}

		}

		/**
		 * Prompts the user to switch to offline mode when offline mode is allowed
		 * and offline data is available, and waits for the prompt to act.
		 * @return true if offline mode is enabled afterwards, false otherwise.
		 */
		private boolean _switchToOfflineMode(Context context) {
			// Blocks the calling background thread until the prompt releases the semaphore; must
			// not run on the UI thread.
			boolean switchedToOffline = false;

			boolean offlineModeEnabled = Settings.getCurrentInstance().getInAppOfflineMode();

			// Only try to switch to offline mode if it's allowed and the home data is stored.
			if(!offlineModeEnabled
					&& Settings.getCurrentInstance().getAllowOffline() 
					&& LocalStorage.getCurrentInstance().isDataAvailable("application://home")) {

				// Let's retrieve the top activity, note that it might not be available for the moment.
				Activity activity = null;

				// Without a context the top activity may still be starting, hence the short wait
				// before asking for it.
				if(context == null) {

					// Give the activity a short time to become available.
					try { Thread.sleep(400); } catch (InterruptedException e) { }

					ViewActivityAccessor viewAccessor = Application.getCurrentInstance().getViewActivityAccessor();
					if(viewAccessor != null) {
						activity = viewAccessor.getTopActivity();
					}
				} else {
					// Assumes any given context is an Activity; another Context type throws
					// ClassCastException.
					activity = (Activity) context;
				}

				if(activity != null) {
					// The prompt is shown only if an activity is available.
					if(_semaphore == null) {
						// Lock used to wait on the action of the offline dialog box.
						_semaphore = new Semaphore(0, true);
					}

					final Context theContext = activity;

					activity.runOnUiThread(new Runnable() { 
						public void run() {
							OfflinePromptAlertDialog offlinePromptDialog = new OfflinePromptAlertDialog(theContext, _semaphore);
							offlinePromptDialog.show();
						}
					});

					// Lock until the prompt has acted
					try {
						// Released by the prompt's work-offline or retry buttons, or right away
						// when there is no context.
						_semaphore.acquire();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// The prompt may have set the offline flag.
				offlineModeEnabled = Settings.getCurrentInstance().getInAppOfflineMode();
				switchedToOffline = offlineModeEnabled;
			}

			return switchedToOffline;
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			
			// A task cancelled before starting does nothing.
			if(_request == null || _requestHandler == null || isCancelled()) {
				return null;
			}
			
			Context context = null;
			
			if(_request != null) {
				context = _request.getContext();
			}
				
			URL url = _request.getUrl();
			String scheme = (url != null) ? url.getProtocol(): null;
			// Upper-cased with Locale.US so the comparison does not depend on the device locale;
			// no URL gives "" and skips the reachability checks.
			scheme = (scheme != null) ? scheme.toUpperCase(Locale.US): "";

			String targetUri = _request.getTargetUri();
			boolean replaceHistory = _request.getReplaceHistory();

			// Change the target uri here to the actual home uri for history consistency.
			if("history://top".equals(targetUri)) {
				targetUri = "application://home";
			}

			// Handle the fact that this might be a top or the first 
			// request in case of history top.
			replaceHistory |= _requestHandler.handleHistory(_request);
			
			// _reachableResult is set to true, if there is reachability,
			// we can proceed with the online mode.
			boolean _reachableResult = true, internetReachable = true, hostReachable = true;
			
			// Only check reachability if the request is an http request
			if(scheme.equals("HTTP") || scheme.equals("HTTPS")) {
				internetReachable = Reachability.isInternetReachable();
	
				if(internetReachable) {
					String host = url.getHost();
					// -1 means the URL has no explicit port, so the scheme default is used, for
					// example 443 for HTTPS.
					int port = url.getPort();
	
					if (port == -1) {
						port = url.getDefaultPort();
					}
	
					hostReachable = Reachability.isHostReachable(host, port);
				}

				// Either the internet or the host is not reachable.
				if(!internetReachable
						|| !hostReachable) {
					
					// Only when offline mode got enabled here is the target redirected to the
					// stored home page.
					if(_switchToOfflineMode(context)) {
						// Use the offline home uri
						targetUri = "application://home";
					}
				}
			}

			if(!isCancelled()) {

				if(Settings.getCurrentInstance().getInAppOfflineMode()
						&& targetUri != null) {
					
					if("history://back".equals(targetUri)) {
						_requestHandler.back();
						return null;
					}

					if("history://top".equals(targetUri)) {
						_requestHandler.top();
						return null;
					}
					
					if( 
							targetUri.contains("calendarlist")
								&&  
								LocalStorage.getCurrentInstance().isDataAvailable(targetUri))
					{
						// Stored calendar-list requests with a range start end here without
						// loading anything or showing an error.
						if(targetUri.contains("Appointment?rangeStart")) {
							return null;
						} else {
							_request = Request.offlineRequest(targetUri);
						}
					} else {
						// Serve the stored offline content if any.
						if(LocalStorage.getCurrentInstance().isDataAvailable(targetUri)) {
							_request = Request.offlineRequest(targetUri);
						} else {
							_reachableResult = false;
						}
					}
				} else {
					// Online, the result is just the two reachability checks; non-HTTP requests
					// keep both true.
					_reachableResult = internetReachable && hostReachable;
				}
				
				if(!_reachableResult) {
					String title = StringUtil.getString(R.string.reachability_couldnotconnect_alert_title);
					String message = null;
					
					if (internetReachable == false) {
						message = StringUtil.getString(R.string.reachability_internetnotreachable_alert_message);
					} else {
						message = StringUtil.getString(R.string.reachability_networknotreachable_alert_message);
					}
					_setNeedDisplayAlertDialog(title, message, true);
				} else if(!isCancelled()) {
					ViewHandling viewHandler = _requestHandler.getViewHandler();
					
					_connection = (ConnectionImpl)ConnectionFactory.createConnection(_request);
						
					if (_connection == null) {
						System.err.println("RequestHandler Error : " + _request);
					} else {
						// Send the request
						Response response = _connection.send();
						
						if(response != null && !isCancelled()) {
							Object content = response.getContent(); 
						
							if(!isCancelled()) {
								if (content instanceof Component) {
									Component component = (Component) content;
									
									// An archive wraps the actual view; an archive without one
									// ends the task quietly.
									if( component instanceof ArchiveComponent ) {
										
                                        // get the actual view to display
										component = ((ArchiveComponent)component).getView();
										
										// If there's no view for the archive, then return
										if (component == null) {
											return null;
										}
									}
									
									component.getContext().setRequestHandler(_requestHandler);
									component.getContext().setViewHandler(
											_requestHandler.getViewHandler());
									component.getContext().setBaseUrl(response.getUrl());

									// A list request for the next set is rendered into the existing list
									// when continuous scroll is allowed.
									if(targetUri != null 
											&& targetUri.contains("#list") 
											&& LocalStorage.getCurrentInstance().isReqUnderProcess()) { 

										// A next-set list request is merged into the existing list
										// rather than pushed as a new view.
										if((LocalStorage.getCurrentInstance().isReqFromNextSet() && Settings.getCurrentInstance().getAllowContinousScroll())) {
											PanelListCardRenderer.getInstance().reloadListViewForContinuousScroll(component);										
											LocalStorage.getCurrentInstance().setReqUnderProcess(false);
											return null;
										}
									} else {
										LocalStorage.getCurrentInstance().setReqUnderProcess(false);	
										LocalStorage.getCurrentInstance().setReqFromNextSet(false);
									}
									
									// Avoid performing any operation on
									// the view handler if it's canceled.
									if(!isCancelled()) {
										if(viewHandler != null) {
											viewHandler.queueComponent(component, replaceHistory);
										}
									}
								} else {
									// Check which error message to display
									int connectionStatus = response.getConnection().getStatusCode();
									String title = null, message = null;
									
									if(connectionStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
										// These keys are looked up by name, not by resource id.
										title = StringUtil.getString("authentication_failure_alert_title");										
										message = StringUtil.getString("authentication_failure_alert_message");
									} else if(connectionStatus == HttpURLConnection.HTTP_OK) {
										// The content could not be loaded although the request succeeded.
										title = StringUtil.getString(R.string.requesthandler_contentloadingerror_alert_title);
										message = StringUtil.getString(R.string.requesthandler_servererror_message);
									} else {
										// Per-status texts are looked up by name, for example
										// status 404 uses "connection_response_404_message"; an
										// empty result falls through to the generic handling.
										String messageResKey = "connection_response_" + connectionStatus + "_message";
										message = StringUtil.getString(messageResKey);
										
										if(message != null && message.length() != 0) {
											String titleResKey = "connection_response_" + connectionStatus + "_title";
											title = StringUtil.getString(titleResKey);
										} else {
											// internet not available
											if (Reachability.isInternetReachable() == false) {
												message = StringUtil.getString(R.string.reachability_internetnotreachable_alert_message);
												title = StringUtil.getString(R.string.reachability_couldnotconnect_alert_title);
											}
		
											Throwable errorFromConnection = response.getConnection().getError();
											
											if ( ( message == null || message.length() == 0 ) && ( errorFromConnection != null ) ) {
												message = errorFromConnection.getLocalizedMessage();												
											}
		
											if ( message == null || message.length() == 0 ) {
												message = response.getConnection().getResponseMessage();
											}
											
											if(message != null && message.length() != 0) {
												title = StringUtil.getString(R.string.requesthandler_contentloadingerror_alert_title);
											} else {
												// When no message is found, the title string is used
												// as the message, leaving the title null.
												message = StringUtil.getString(R.string.requesthandler_contentloadingerror_alert_title);
											}
										}
									}
									
									if(!isCancelled() && message != null) {
										_setNeedDisplayAlertDialog(title, message, true);
									}
								}
							}
						}
					}
				}
			}
			
			return null;
		}

		private Activity _getTopActivity() {
			Activity topActivity = null;

			ViewActivityAccessor viewAccessor = Application.getCurrentInstance().getViewActivityAccessor();
			
			if(viewAccessor != null) {
				topActivity = viewAccessor.getTopActivity();
			}

			return topActivity;
		}

		private void _blockUserInteraction() {
			Activity topActivity = _getTopActivity();

			// Cover the top activity with a translucent overlay that consumes all touches.
			if(topActivity != null) {

				// The overlay is added to the decor view so it covers the whole window, including
				// the action bar.
				ViewGroup rootView = (ViewGroup) topActivity.getWindow().getDecorView();

				_blockUserInteractionOverlayView = new View(topActivity);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				_blockUserInteractionOverlayView.setLayoutParams(layoutParams);
				// Alpha 30 of 255 gives a light dim while touches are swallowed.
				_blockUserInteractionOverlayView.setBackgroundColor(Color.argb(30, 0, 0, 0));
				_blockUserInteractionOverlayView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true; // We consume the touch event
					}

				});

				rootView.addView(_blockUserInteractionOverlayView);
			}
		}
		
		private void _unblockUserInteraction() {
			if(_blockUserInteractionOverlayView != null) {
				ViewGroup vg = (ViewGroup) _blockUserInteractionOverlayView.getParent();
				// Assumes the overlay still has a parent; if it was detached elsewhere,
				// getParent() is null and this throws.
				vg.removeView(_blockUserInteractionOverlayView);
				_blockUserInteractionOverlayView = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only auto-submit requests block input; the block is lifted in onCancelled or
			// onPostExecute.
			if( _request.getAutoSubmit() ) {				
				_blockUserInteraction();
			}
		}
		
		@Override
		protected void onCancelled() {
			_requestHandler._notifyFinishTask(this);
			
			if( _request.getAutoSubmit() ) {
				_unblockUserInteraction();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			if(!this.isCancelled()) {
				_displayAlertDialogIfNeeded();	
			}
			
			// Notify the end of this task.
			_requestHandler._notifyFinishTask(this);
			
			if( _request.getAutoSubmit() ) {
				_unblockUserInteraction();
			}
		}

		public boolean cancelTask() {
			// cancel(true) interrupts the worker; the open connection is also cancelled so a
			// blocking send returns.
			boolean canceled = cancel(true);

			if(_connection != null) {
				_connection.cancel();
			}

			return canceled;
		}

	}
}
