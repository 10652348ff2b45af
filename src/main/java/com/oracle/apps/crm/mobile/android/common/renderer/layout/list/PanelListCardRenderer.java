/*
 * Renders a panel list component into an Android view tree: an inflated layout with a header, side
 * bar, scrolling content area and footer, where each section becomes rows of one or two entry
 * views depending on screen size. render() inflates or reuses that layout and adds a scroll
 * listener that invokes the next-set command when the content's bottom comes into view. It also
 * registers an orientation observer that rebuilds the list and restores the scroll offset.
 * Continuous scrolling goes through the static instance: getInstance() keeps it while LocalStorage
 * flags a next-set request, and reloadListViewForContinuousScroll() appends the new entries and
 * draws only them from renderContentStartIndex. Flags computed from the display metrics on each
 * render decide where the query, filter and paging commands go, and shape margins and rows. Each
 * entry view wires taps, swipes, long presses and buttons to the entry's primary and context
 * commands.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListFilterComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent.PanelListSection;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent.PanelListSection.PanelListSectionEntry;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent.PanelListSection.PanelListSectionEntry.PanelListSectionEntryCommands;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds per-list state in instance fields (inflated views, rendered component, start index, layout
 * flags), so one instance serves one rendered list at a time; the type parameter lets subclasses
 * of PanelListComponent go through the same rendering.
 */
public class PanelListCardRenderer<C extends PanelListComponent> extends CommonRenderer<C> {

	/**
	 * Fallback icon size in dp, used when the icon component reports a width or height of zero or
	 * less.
	 */
	private static final float _MIN_ICON_WIDTH_DP = 20.0f;
	private static final float _MIN_ICON_HEIGHT_DP = 20.0f;

	/**
	 * Upper bound on context commands drawn inline in card mode; the inline loop stops once its
	 * count reaches this value, so at zero it adds none and context commands are reached through
	 * the more button.
	 */
	private static final int _MAX_DISPLAY_CONTEXT_COMMANDS_IN_CARD_MODE = 0;

	/**
	 * These three flags are recomputed from the display metrics on every _prepareToRender() call
	 * and read afterwards by query, paging, section, row and entry rendering.
	 */
	private boolean _displaySideBarSearch;
	private boolean _displayInCardMode;
	private int _numberOfDisplayColumns;

	/**
	 * Kept so the observer from an earlier render can be removed before a new one is registered.
	 */
	private Observer _orientationChangedObserver = null;

	/**
	 * Context of the last canvas; cast to Activity to read display metrics and used to inflate
	 * every layout and to convert dp to pixels.
	 */
	private Context _context;

	/**
	 * Canvas of the last render, assigned to context commands just before they are added to a
	 * popup menu.
	 */
	private Canvas canvas;

	private SwipeMenuListView.OnSwipeListener mOnSwipeListener;

	/**
	 * Shared instance that getInstance() returns while a next-set request is pending; the scroll
	 * listener points it at the list that reached its bottom, so the appended page is drawn into
	 * that list's views.
	 */
	public static PanelListCardRenderer panelListCardRenderer = null;

	private float[] lastTouchDownXY = new float[2];

	/**
	 * Direction of the last horizontal swipe on any entry: 0 after a right-to-left swipe, 1 after
	 * a left-to-right one, and 1 before any swipe. Long-press menus are wired only for entry views
	 * built while it is 1.
	 */
	private int scrollvalue = 1;

	/**
	 * A fresh renderer is created unless one exists and the current request is a next-set load, so
	 * a normal navigation starts with empty state while a continuous-scroll reload reaches the
	 * renderer holding the existing views.
	 */
	public static PanelListCardRenderer<PanelListComponent> getInstance() {
		if (panelListCardRenderer == null
				|| !LocalStorage.getCurrentInstance().isReqFromNextSet()) {
			panelListCardRenderer = new PanelListCardRenderer<PanelListComponent>();
		}
		return panelListCardRenderer;
	}

	private RenderingContext renderingContext;

	/**
	 * Query, filter and item children are drawn by this renderer through their own canvases and
	 * renderIfNeeded() calls.
	 */
	@Override
	public boolean rendersChildren() {
		return true;
	}

	@Override
	public void beforeRender(C component, Canvas canvas,
			RenderingContext renderingContext) {
		super.beforeRender(component, canvas, renderingContext);
	}

	@Override
	public void render(final C component, Canvas canvas,
			RenderingContext renderingContext) {
		super.render(component, canvas, renderingContext);

		// Captured before _render because the layout helpers inflate views and read display
		// metrics through it.
		_context = canvas.getContext();

		ViewGroup view = canvas.getView();

		// Empties the host so the list layout can be added again below; the layout is reused
		// across next-set renders and a view can only be attached to one parent.
		view.removeAllViews();
		this.canvas = canvas;
		this.renderingContext = renderingContext;
		this.component = component;
		// The inflated layout is kept only during a next-set load; any other render inflates a new
		// one so rows of a previous component are not carried over.
		if (panelListView == null
				|| !LocalStorage.getCurrentInstance().isReqFromNextSet()) {
			panelListView = (LinearLayout) LayoutInflater.from(
					canvas.getView().getContext()).inflate(
					R.layout.panel_list_card, null);
			panelListView.setLayoutParams(canvas.createLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// Follows the same reuse rule as the layout so the scroll view always belongs to the
		// current panelListView.
		if (panelListScrollView == null
				|| !LocalStorage.getCurrentInstance().isReqFromNextSet()) {
			panelListScrollView = (ScrollView) panelListView
					.findViewById(R.id.panel_list_scroll_content);

		}

		// Runs on each scroll change; loading is triggered only when the bottom edge of the
		// viewport matches the bottom of the content.
		panelListScrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						if (panelListScrollView != null) {

							// Bottom of the scroll view's single child, i.e. the full content
							// height. Example: with content 3000 px tall and an 800 px viewport,
							// scrollY 2200 gives 800 + 2200 = 3000, equal to the bottom, so the
							// next set is requested.
							double bottomPosition = (double) panelListScrollView
									.getChildAt(0).getBottom();

							double currScrollPosition = (double) panelListScrollView
									.getHeight()
									+ (double) panelListScrollView.getScrollY();

							// reqUnderProcess stops repeated requests while the view stays at its
							// bottom; both flags are cleared by
							// reloadListViewForContinuousScroll() once the new entries are drawn.
							if ((currScrollPosition == bottomPosition)
									&& (!LocalStorage.getCurrentInstance()
											.isReqUnderProcess())) {
								LocalStorage.getCurrentInstance()
										.setReqUnderProcess(true);
								LocalStorage.getCurrentInstance()
										.setReqFromNextSet(true);
								// the list that reached its bottom is the one that takes the next set
								panelListCardRenderer = PanelListCardRenderer.this;
								// Only with continuous scroll on; otherwise paging goes through
								// the previous and next commands drawn in the header and footer.
								if (Settings.getCurrentInstance()
										.getAllowContinousScroll()) {
									
									// Once a page has been appended, nextComponent holds the list
									// from the latest load and its next-set command is used;
									// before that, or in offline mode, the rendered component's
									// own command is used.
									if (nextComponent != null
											&& !Settings.getCurrentInstance()
													.getInAppOfflineMode()) {
										// Because reqFromNextSet was just set, getInstance()
										// returns the instance assigned above instead of creating
										// a new one.
										CommandComponent nextSetCommand = PanelListCardRenderer
												.getInstance()
												.nextComponent
												.getCommands().getNextSet();
										if (nextSetCommand != null) {
											nextSetCommand.invoke();
										}
									} else {
										CommandComponent nextSetCommand = component
												.getCommands().getNextSet();
										if (nextSetCommand != null) {
											nextSetCommand.invoke();
										}
									}

								}

							}
						}

					}

				});

		// Draws entries from renderContentStartIndex, which is 0 unless this instance has already
		// appended a page.
		_render(component, panelListView, false);

		canvas.getView().addView(panelListView);

		// Removing the previous observer keeps one rebuild per orientation change instead of one
		// per past render call.
		if (_orientationChangedObserver != null) {
			canvas.getActivity().getOrientationObservable()
					.deleteObserver(_orientationChangedObserver);
		}

		_orientationChangedObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {

				// The popup is anchored to a view that is about to be rebuilt.
				if (_contextCommandsPopup != null) {
					_contextCommandsPopup.dismiss();
				}
				// Read before the content is rebuilt so the same offset can be restored once the
				// new layout exists.
				final int currScrollLayoutPosition = panelListScrollView
						.getScrollY();
				try {
					// With delay set, all entries are redrawn from index 0 using the column count
					// for the new orientation.
					_render(component, panelListView, true);
					// Waits for the next layout pass so the rebuilt content has a height to scroll
					// within; the listener removes itself so it runs once, and the scroll is
					// posted to run after that pass.
					panelListScrollView.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											panelListScrollView.getViewTreeObserver()
													.removeGlobalOnLayoutListener(this);
											panelListScrollView
													.post(new Runnable() {
														@Override
														public void run() {
															panelListScrollView
																	.smoothScrollTo(
																			0,
																			currScrollLayoutPosition);
														}
													});
										}
									});
				} catch (Exception e) {
					// A failure is logged and the list stays as far as it was drawn.
					Log.e("Error", e.getMessage(), e);

				}

			}
		};

		canvas.getActivity().getOrientationObservable()
				.addObserver(_orientationChangedObserver);
	}

	private PopupMenu _contextCommandsPopup = null;

	/**
	 * Root of the inflated layout, kept across next-set renders so appended rows join the rows
	 * already shown.
	 */
	LinearLayout panelListView = null;

	ScrollView panelListScrollView = null;

	/**
	 * Component last rendered; appended entries are added to its first section.
	 */
	C component = null;
	/**
	 * List found in the latest next-set response; the scroll listener uses its next-set command
	 * for the following page.
	 */
	public PanelListComponent nextComponent = null;

	/**
	 * Entry index in the first section from which _renderContent draws; 0 for a full render and
	 * the previous entry count after an append.
	 */
	int renderContentStartIndex = 0;

	/**
	 * Takes a next-set response, finds its panel list, merges the new first-section entries into
	 * the rendered component and draws only those, then clears the request flags.
	 */
	public void reloadListViewForContinuousScroll(Component nextComponent) {
		// Only form responses are searched; any other component is ignored and the request flags
		// are left as they are.
		if (nextComponent instanceof FormComponent) {
			FormComponent formComponent = (FormComponent) nextComponent;
			PanelListComponent panelListComponent = _findPanelList(formComponent);
			if (panelListComponent != null) {
				this.nextComponent = panelListComponent;
				final PanelListComponent nextPanelListComponent = panelListComponent;
				((ViewActivity) panelListView.getContext()).runOnUiThread(new Runnable() {
					public void run() {		
						
						// Only the first section of the response is taken.
						List<PanelListComponent.PanelListSection.PanelListSectionEntry> newEntries = nextPanelListComponent.getSections().get(0).getEntries();

						//code to add items without refreshing the whole list
						if(!Settings.getCurrentInstance().getInAppOfflineMode()){
							component.getSections().get(0).getEntries()
								.addAll(newEntries);
						}
						// Equals the entry count before the append. Example: 25 entries shown and
						// 10 arriving give 35 entries and a start index of 35 - 10 = 25.
						renderContentStartIndex = component.getSections().get(0).getEntries()
								.size()
								- newEntries.size();

						// Adds rows to the existing content without clearing it first.
						_renderContent(component, panelListView,
								renderContentStartIndex);

						// Clearing both flags lets the scroll listener request another page and
						// makes getInstance() create fresh renderers again.
						LocalStorage.getCurrentInstance().setReqUnderProcess(
								false);
						LocalStorage.getCurrentInstance().setReqFromNextSet(
								false);
					}
				});

			}
		}
	}

	/**
	 * Depth-first search over children. A PanelListComponent met directly is returned at once,
	 * even if it has no entries, while one found deeper is returned only if its first section has
	 * entries; otherwise the search goes on with the next sibling. Example: form, panel, then a
	 * list with no entries gives null unless a later branch holds a filled list.
	 */
	final PanelListComponent _findPanelList(Component component) {

		if (component != null) {
			for (Component child : component.getChildren()) {
				if (child instanceof PanelListComponent) {
					return (PanelListComponent) child;
				} else {
					PanelListComponent panelList = _findPanelList(child);
					if (panelList != null && panelList.getSections() != null
							&& panelList.getSections().get(0).getEntries()
									.size() > 0) {
						return panelList;
					}

				}
			}
		}
		return null;
	}

	/**
	 * Clearing and recomputing the layout flags comes first because query, filter and paging
	 * rendering read those flags; the header then fills in the order query, filter, previous-set
	 * command.
	 */
	private void _render(final C component, LinearLayout panelListView, boolean delay) {

		if (component != null && panelListView != null) {
			_prepareToRender(panelListView);
			_renderQuery(component, panelListView);
			_renderFilter(component, panelListView);
			_renderPagingCommands(component, panelListView);

			if (delay) {
				// A no-argument Handler posts to the calling thread's looper, so the entries are
				// drawn about 10 ms later, after the header and footer.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	_renderContent(component, panelListView, 0);
				    }
				}, 10);
			} else {
				// Without delay, drawing starts at the current append index.
				_renderContent(component, panelListView, renderContentStartIndex);
			}
		}
	}

	private void _prepareToRender(LinearLayout panelListView) {
		_updateLayoutBaseOnFormFactor(panelListView);

		LinearLayout contentView = (LinearLayout) panelListView
				.findViewById(R.id.panel_list_content);
		LinearLayout.LayoutParams contentViewLayouytPrams = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		// Card mode puts 16 dp above and below the content; list mode uses none.
		if (_displayInCardMode) {
			contentViewLayouytPrams.topMargin = DisplayUtil.dipToPx(_context,
					16.0f);
			contentViewLayouytPrams.bottomMargin = DisplayUtil.dipToPx(
					_context, 16.0f);
		} else {
			contentViewLayouytPrams.topMargin = 0;
			contentViewLayouytPrams.bottomMargin = 0;
		}
		contentView.requestLayout();
		// Content, header and footer are emptied so each render rebuilds them; the side bar is
		// cleared in _renderQuery, and only when it is used.
		contentView.removeAllViews();

		LinearLayout header = (LinearLayout) panelListView
				.findViewById(R.id.panel_list_header);
		header.removeAllViews();

		LinearLayout footer = (LinearLayout) panelListView
				.findViewById(R.id.panel_list_footer);
		footer.removeAllViews();
	}

	private void _updateLayoutBaseOnFormFactor(LinearLayout panelListView) {
		_adjustParametersBasedOnFormFactor();
	}

	/**
	 * Uses raw pixel width and smallest side in dp. Any width up to 1920 px gives one column in
	 * list mode; only a width above 1920 px with a smallest side above 600 dp gives two columns,
	 * side bar search and card mode. Example: 2560x1600 px at density 2.0 is 1280x800 dp, and 800
	 * > 600 selects two columns; 1080 px wide gives one column.
	 */
	private void _adjustParametersBasedOnFormFactor() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) _context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		float scalefactor = displayMetrics.density;
		float widthdp = screenWidth / scalefactor;
		float heightdp = screenHeight / scalefactor;
		float smallestwidth = Math.min(widthdp, heightdp);

		// widthPixels follows the current orientation, so rotating a device can switch between the
		// branches, which is why the orientation observer rebuilds the list.
		if (screenWidth < 1280) {
			// single column, no side bar search, list mode
			_numberOfDisplayColumns = 1;
			_displaySideBarSearch = false;
			_displayInCardMode = false;
		} else if (screenWidth >= 1280 && screenWidth <= 1920) {
			// single column, no side bar search, list mode
			_numberOfDisplayColumns = 1;
			_displaySideBarSearch = false;
			_displayInCardMode = false;
		} else if (smallestwidth > 600) {
			// two columns with side bar search in card mode
			_numberOfDisplayColumns = 2;
			_displaySideBarSearch = true;
			_displayInCardMode = true;
		} else {
			_numberOfDisplayColumns = 1;
			_displaySideBarSearch = false;
			_displayInCardMode = false;
		}
	}

	/**
	 * Places the query either in the side bar in full-view mode or as a bar at the top of the
	 * header, and sets the render mode property that the query's renderer reads.
	 */
	private void _renderQuery(C component, LinearLayout panelListView) {
		boolean _renderQueryOnSideBar = false;
		RelativeLayout sideBar = (RelativeLayout) panelListView
				.findViewById(R.id.side_bar);

		QueryInputComponent query = component.getQuery();

		if (query != null) {
			// The side bar is used only when the layout flag allows it and the query is a
			// QueryComponent; any other query input becomes a header bar.
			if (_getDisplaySideBar() == true && query instanceof QueryComponent) {
				_renderQueryOnSideBar = true;
				sideBar.removeAllViews();
				Canvas queryCanvas = new Canvas(sideBar);
				query.setCanvas(queryCanvas);
				query.getRenderingContext()
						.getProperties()
						.put(CommonRenderingContextProperties.query_render_mode,
								CommonRenderingContextProperties.query_render_mode_full_view);
			} else {
				RelativeLayout queryView = new RelativeLayout(_context);
				queryView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout header = (LinearLayout) panelListView
						.findViewById(R.id.panel_list_header);
				header.addView(queryView);
				Canvas queryCanvas = new Canvas(queryView);
				query.setCanvas(queryCanvas);
				query.getRenderingContext()
						.getProperties()
						.put(CommonRenderingContextProperties.query_render_mode,
								CommonRenderingContextProperties.query_render_mode_bar);
			}
			// Draws into whichever canvas was assigned above.
			query.renderIfNeeded();
		}
		// The side bar is hidden unless the query went into it, including when there is no query.
		sideBar.setVisibility(_renderQueryOnSideBar ? View.VISIBLE : View.GONE);
	}

	/**
	 * The filter goes into its own RelativeLayout canvas after the query in the header.
	 */
	private void _renderFilter(C component, LinearLayout panelListView) {
		PanelListFilterComponent filter = component.getFilter();
		if (filter != null) {
			RelativeLayout filterView = new RelativeLayout(_context);
			((LinearLayout) panelListView.findViewById(R.id.panel_list_header)).addView(filterView);
			filter.setCanvas(new Canvas(filterView));
			filter.renderIfNeeded();
		}
	}

	/**
	 * Card mode paging: 48 dp square image buttons, previous left-aligned in the header and next
	 * right-aligned in the footer; a missing or disabled command draws nothing.
	 */
	private void _renderPagingCommandsCardMode(C component,
			LinearLayout panelListView) {
		final CommandComponent previousSetCommand = component.getCommands()
				.getPreviousSet();

		if (previousSetCommand != null && !previousSetCommand.getDisabled()) {
			LinearLayout header = (LinearLayout) panelListView
					.findViewById(R.id.panel_list_header);

			ImageView previousSetCommandView = (ImageView) LayoutInflater
					.from(_context).inflate(
							R.layout.panel_list_card_paging_command, null);
			previousSetCommandView
					.setImageDrawable(_context
							.getResources()
							.getDrawable(
									com.google.android.gms.R.drawable.common_plus_signin_btn_text_dark));
			LinearLayout.LayoutParams previousSetCommandViewLayoutParams = new LinearLayout.LayoutParams(
					DisplayUtil.dipToPx(_context, 48.0f),
					DisplayUtil.dipToPx(_context, 48.0f));

			previousSetCommandViewLayoutParams.gravity = Gravity.LEFT;
			previousSetCommandView
					.setLayoutParams(previousSetCommandViewLayoutParams);

			previousSetCommandView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previousSetCommand.invoke();
				}
			});

			header.addView(previousSetCommandView);
		}

		final CommandComponent nextSetCommand = component.getCommands()
				.getNextSet();

		if (nextSetCommand != null && !nextSetCommand.getDisabled()) {
			LinearLayout footer = (LinearLayout) panelListView
					.findViewById(R.id.panel_list_footer);

			ImageView nextSetCommandView = (ImageView) LayoutInflater.from(
					_context).inflate(R.layout.panel_list_card_paging_command,
					null);
			nextSetCommandView
					.setImageDrawable(_context
							.getResources()
							.getDrawable(
									com.google.android.gms.R.drawable.common_plus_signin_btn_icon_light));
			LinearLayout.LayoutParams nextSetCommandViewLayoutParams = new LinearLayout.LayoutParams(
					DisplayUtil.dipToPx(_context, 48.0f),
					DisplayUtil.dipToPx(_context, 48.0f));
			nextSetCommandViewLayoutParams.gravity = Gravity.RIGHT;

			nextSetCommandView.setLayoutParams(nextSetCommandViewLayoutParams);

			nextSetCommandView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextSetCommand.invoke();
				}
			});

			footer.addView(nextSetCommandView);
		}
	}

	/**
	 * List mode paging: previous is a full-width text row in the header and next a wrap-content
	 * text row in the footer, each labelled with its command's text.
	 */
	private void _renderPagingCommandsListMode(C component,
			LinearLayout panelListView) {

		final CommandComponent previousSetCommand = component.getCommands()
				.getPreviousSet();

		if (previousSetCommand != null && !previousSetCommand.getDisabled()) {
			LinearLayout header = (LinearLayout) panelListView
					.findViewById(R.id.panel_list_header);

			ViewGroup previousSetCommandView = (ViewGroup) LayoutInflater.from(
					_context).inflate(
					R.layout.panel_list_card_paging_command_list_mode, null);
			LinearLayout.LayoutParams previousSetCommandViewLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			previousSetCommandView
					.setLayoutParams(previousSetCommandViewLayoutParams);

			TextView titleView = (TextView) previousSetCommandView
					.findViewById(R.id.title);
			titleView.setText(previousSetCommand.getText());

			previousSetCommandView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previousSetCommand.invoke();
				}
			});

			header.addView(previousSetCommandView);
		}

		final CommandComponent nextSetCommand = component.getCommands()
				.getNextSet();

		if (nextSetCommand != null && !nextSetCommand.getDisabled()) {
			LinearLayout footer = (LinearLayout) panelListView
					.findViewById(R.id.panel_list_footer);
			// Clears the footer once more before the next command is added, so it holds a single
			// next row.
			footer.removeAllViews();

			ViewGroup nextSetCommandView = (ViewGroup) LayoutInflater.from(
					_context).inflate(
					R.layout.panel_list_card_paging_command_list_mode, null);
			LinearLayout.LayoutParams nextSetCommandViewLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			

			nextSetCommandView
					.setLayoutParams(nextSetCommandViewLayoutParams);
			TextView titleView = (TextView) nextSetCommandView
					.findViewById(R.id.title);
			titleView.setText(nextSetCommand.getText());

			nextSetCommandView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextSetCommand.invoke();
				}
			});

			footer.addView(nextSetCommandView);
		}
	}

	/**
	 * Paging commands are drawn only with continuous scroll off; with it on, the scroll listener
	 * invokes the next set.
	 */
	private void _renderPagingCommands(C component, LinearLayout panelListView) {
		if (component != null) {
			if (component.getCommands() != null) {
				if (!Settings.getCurrentInstance().getAllowContinousScroll()) {
					if (_displayInCardMode) {
						_renderPagingCommandsCardMode(component, panelListView);
					} else {
						_renderPagingCommandsListMode(component, panelListView);
					}
				}
			}
		}
	}

	/**
	 * Adds section views to the content area. With entryStartIndex above 0, only rows from the one
	 * holding that entry are drawn, and only for the first section.
	 */
	private void _renderContent(C component, LinearLayout panelListView, int entryStartIndex) {
		LinearLayout contentView = (LinearLayout) panelListView
				.findViewById(R.id.panel_list_content);

		List<PanelListSection> sections = component.getSections();

		Log.d("size", sections.size() + "");
		// A partly filled last row is drawn again below, with the new entries that complete it.
		int columns = _getNumberOfDisplayColumns();
		if (columns > 1 && entryStartIndex % columns != 0) {
			// Requires a section view to be present already; the last row of the last section
			// container is removed. Example: 25 entries in 2 columns leave entry 24 alone in row
			// 12 beside a blank, so appending from 25 removes that row and it is drawn again full.
			ViewGroup entriesView = (ViewGroup) contentView.getChildAt(contentView.getChildCount() - 1).findViewById(R.id.entries);
			entriesView.removeViewAt(entriesView.getChildCount() - 1);
		}
		for (int i = 0; i < sections.size(); i++) {
			// On an append only the first section is drawn, matching the merge that only extends
			// the first section.
			if (i > 0 && entryStartIndex > 0) {
				break;
			}
			PanelListSection section = sections.get(i);
			// Empty sections yield null and add nothing.
			View sectionView = _getSectionView(section, i, entryStartIndex);
			if (sectionView != null) {
				contentView.addView(sectionView);
			}
		}
	}

	private int _getNumberOfDisplayColumns() {
		return _numberOfDisplayColumns;
	}

	private boolean _getDisplaySideBar() {
		return _displaySideBarSearch;
	}

	/**
	 * Builds one section view: header, then rows from the row holding entryStartIndex to the last
	 * row. An empty section returns null.
	 */
	private View _getSectionView(PanelListSection section, int sectionIndex, int entryStartIndex) {
		LinearLayout sectionView;
		if (section.getEntries().size() == 0) {
			sectionView = null;
		} else {
			sectionView = (LinearLayout) LayoutInflater.from(_context).inflate(
					R.layout.panel_list_card_section, null);
			sectionView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			View header = sectionView.findViewById(R.id.header);

			String title = section.getTitle();
			// The header is hidden only for an untitled first section; a later untitled section
			// keeps the header with its divider but no title.
			if (sectionIndex == 0 && (title == null || title.length() == 0)) {
				header.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) header.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setVisibility((title != null && title.length() > 0) ? View.VISIBLE
						: View.GONE);

				header.findViewById(R.id.divider).setVisibility(
						(sectionIndex == 0 && (title == null || title.length() <= 0)) ? View.GONE
								: View.VISIBLE);
				header.setVisibility(View.VISIBLE);
			}

			LinearLayout entriesView = (LinearLayout) sectionView
					.findViewById(R.id.entries);

			int rowCount = _getRowCount(section);
			// Converts the starting entry index into the row that holds it. For example, entry
			// 25 with 2 columns becomes row 12, and with 1 column it becomes row 25.
			int columns = _getNumberOfDisplayColumns();
			int startindex = columns >= 1 ? entryStartIndex / columns : 0;
			for (int rowIndex = startindex; rowIndex < rowCount; rowIndex++) {
				View rowView = _getRowView(section, rowIndex);
				entriesView.addView(rowView);
			}
		}
		return sectionView;
	}

	/**
	 * Rows are the ceiling of entries divided by columns, and 0 with no entries or fewer than one
	 * column. Example: 7 entries in 2 columns give ceil(3.5) = 4 rows.
	 */
	private int _getRowCount(PanelListSection section) {
		int i = 0;
		int numberOfColumns = _getNumberOfDisplayColumns();
		if (numberOfColumns >= 1) {
			int entryCount = section.getEntries().size();
			if (entryCount > 0) {
				i = (int) Math.ceil((entryCount * 1.0)
						/ (numberOfColumns * 1.0));
			}
		}
		return i;
	}
	
	/**
	 * Returns the entries at row*columns up to row*columns+columns-1 that exist, so the last row
	 * can be short. Example: row 3 of 7 entries in 2 columns starts at index 6 and returns only
	 * entry 6.
	 */
	private List<PanelListSectionEntry> _getRowItemObject(PanelListSection section,
			int row) {
		List<PanelListSectionEntry> entries = new ArrayList<PanelListSectionEntry>();

		int numberOfColumns = _getNumberOfDisplayColumns();
		if (numberOfColumns >= 1) {

			List<PanelListSectionEntry> allSectionEntries = section.getEntries();

			int startIndex = row * numberOfColumns;
			for (int i = 0; i < numberOfColumns; i++) {
				int index = startIndex + i;
				if (index < allSectionEntries.size()) {
					entries.add(allSectionEntries.get(index));
				}
			}
		}

		return entries;
	}

	/**
	 * Shows a popup anchored at the given view with one item per command from startIndex. Commands
	 * whose text contains "More" are left out, null text shows as an empty item, and a disabled
	 * command gives a disabled item.
	 */
	private void _displayContextCommansPopupMenu(
			List<CommandComponent> contextCommands, int startIndex, View anchor) {

		PopupMenu popup = new PopupMenu(_context, anchor);

		for (int i = startIndex; i < contextCommands.size(); i++) {
			final CommandComponent contextCommand = contextCommands.get(i);
		
				if (contextCommand.getText() == null
						|| !contextCommand.getText().contains("More")) {
					String text = contextCommand.getText() != null ? contextCommand
							.getText() : "";

					MenuItem menuItem = popup.getMenu().add(text);
					// The command gets the list's canvas before it can be invoked from the menu.
					contextCommand.setCanvas(canvas);
					menuItem.setEnabled(!contextCommand.getDisabled());

					menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							contextCommand.invoke();
							return true;
						}
					});
				}
			
		}

		popup.show();
	}

	/**
	 * Builds the swipe view for one entry. A null entry yields an invisible view with the same
	 * layout, so a short row keeps equal column widths.
	 */
	private View _getRowEntryView(
			final PanelListSectionEntry entry) {
		final SwipeLayout rowEntryView = (SwipeLayout) LayoutInflater.from(
				_context).inflate(R.layout.panel_list_card_row_entry_swipe,
				null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 shares the row's width equally among entry views and placeholders.
		params.weight = 1.0f;
		params.gravity = Gravity.TOP;
		rowEntryView.setLayoutParams(params);

		if (entry != null) {

			LinearLayout rowEntryViewContentView = (LinearLayout) rowEntryView
					.findViewById(R.id.row_entry_content);

			LinearLayout contentView = (LinearLayout) rowEntryView
					.findViewById(R.id.content);
			LinearLayout.LayoutParams contentViewLayoutParams = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();

			View contentAndContextCommandsDivider = rowEntryView
					.findViewById(R.id.row_entry_context_commands_divider);
			LinearLayout.LayoutParams contentAndContextCommandsDividerLayoutParams = (LinearLayout.LayoutParams) contentAndContextCommandsDivider
					.getLayoutParams();

			ImageButton moreContextCommandsButton = (ImageButton) rowEntryView
					.findViewById(R.id.more_context_commands);

			final ImageView imageView = (ImageView) rowEntryView
					.findViewById(R.id.icon);
			LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();

			ImageComponent imageComponent = entry != null ? entry
					.getIcon() : null;
			ImageLoader image = imageComponent != null ? imageComponent
					.getSource() : null;

			List<CommandComponent> longpresscontextCommands = new ArrayList<CommandComponent>();
			// Command IDs containing any of these substrings are kept out of the tap and
			// long-press menus; those other than "MoreLabel" are offered through the more button
			// instead.
			List<String> valueList = Arrays.asList("Appointment", "Task",
					"Log", "Attachment", "MoreLabel");
			// Filled from valueList only in list mode, further down, after the listeners are
			// created; the listeners read it when they fire, so they see the filled list.
			List<String> MoreCommandValues = new ArrayList<String>();
			boolean valueFlag = true;

			if (image != null) {
				// Icon size comes from the component in dp when positive, else from the 20 dp
				// minimum.
				int imageWidth = imageComponent.getWidth() > 0 ? DisplayUtil
						.dipToPx(_context, imageComponent.getWidth())
						: DisplayUtil.dipToPx(_context, _MIN_ICON_WIDTH_DP);
				int imageHeight = imageComponent.getHeight() > 0 ? DisplayUtil
						.dipToPx(_context, imageComponent.getHeight())
						: DisplayUtil.dipToPx(_context, _MIN_ICON_HEIGHT_DP);
				imageViewParams.width = imageWidth;
				imageViewParams.height = imageHeight;
				imageView.requestLayout();

				// A loaded drawable is shown at once; otherwise the view stays empty until the
				// loader's callback supplies the image.
				if (image.isAvailable()) {
					imageView.setImageDrawable(image.getImage());
				} else {
					imageView.setImageDrawable(null);
					image.getImage(new ImageLoader.ImageLoaderObserver() {
						@Override
						public void loadComplete(Drawable drawableImage) {
							imageView.setImageDrawable(drawableImage);
						}
					});
				}

				imageView.setVisibility(View.VISIBLE);

				// Beside an icon, card mode aligns the content to the top and list mode centers it
				// vertically.
				if (_displayInCardMode) {
					contentViewLayoutParams.gravity = Gravity.TOP;
				} else {
					contentViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				}

				// The divider starts past the icon. Example: a 40 dp icon at density 2.0 gives a
				// left margin of 80 + 16 = 96 px.
				contentAndContextCommandsDividerLayoutParams.setMargins(
						imageWidth + DisplayUtil.dipToPx(_context, 8.0f), 0,
						DisplayUtil.dipToPx(_context, 8.0f), 0);
			} else {
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);

				contentViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;

				contentAndContextCommandsDividerLayoutParams.setMargins(
						DisplayUtil.dipToPx(_context, 8.0f), 0,
						DisplayUtil.dipToPx(_context, 8.0f), 0);
			}

			contentAndContextCommandsDivider.requestLayout();
			// Card mode: 2 dp outer padding; without an icon the content box gets 16 dp vertical
			// padding and 16 dp side margins, and with one the 16 dp goes into margins on all
			// sides.
			if (_displayInCardMode) {

				rowEntryView.setPadding(DisplayUtil.dipToPx(_context, 2.0f),
						DisplayUtil.dipToPx(_context, 2.0f),
						DisplayUtil.dipToPx(_context, 2.0f),
						DisplayUtil.dipToPx(_context, 2.0f));

				if (image == null) {
					// no image: only vertical padding
					rowEntryViewContentView.setPadding(
							DisplayUtil.dipToPx(_context, 0.0f),
							DisplayUtil.dipToPx(_context, 16.0f),
							DisplayUtil.dipToPx(_context, 0.0f),
							DisplayUtil.dipToPx(_context, 16.0f));

					contentViewLayoutParams.topMargin = 0;
					contentViewLayoutParams.rightMargin = DisplayUtil
							.dipToPx(_context, 16.0f);
					contentViewLayoutParams.bottomMargin = 0;
					contentViewLayoutParams.leftMargin = DisplayUtil.dipToPx(
							_context, 16.0f);
				} else {
					rowEntryViewContentView.setPadding(0, 0, 0, 0);

					contentViewLayoutParams.topMargin = DisplayUtil.dipToPx(
							_context, 16.0f);
					contentViewLayoutParams.rightMargin = DisplayUtil
							.dipToPx(_context, 16.0f);
					contentViewLayoutParams.bottomMargin = DisplayUtil
							.dipToPx(_context, 16.0f);
					contentViewLayoutParams.leftMargin = DisplayUtil.dipToPx(
							_context, 16.0f);
				}
			} else {

				// List mode: background replaced and 16 dp padding around the content box; the
				// content gets a 16 dp left margin only beside an icon.
				rowEntryView.setPadding(0, 0, 0, 0);
				rowEntryView.setBackgroundDrawable(_context.getResources()
						.getDrawable(R.drawable.nothing));

				rowEntryViewContentView.setPadding(
						DisplayUtil.dipToPx(_context, 16.0f),
						DisplayUtil.dipToPx(_context, 16.0f),
						DisplayUtil.dipToPx(_context, 16.0f),
						DisplayUtil.dipToPx(_context, 16.0f));

				if (image == null) {
					contentViewLayoutParams.topMargin = 0;
					contentViewLayoutParams.rightMargin = 0;
					contentViewLayoutParams.bottomMargin = 0;
					contentViewLayoutParams.leftMargin = 0;
				} else {
					contentViewLayoutParams.topMargin = 0;
					contentViewLayoutParams.rightMargin = 0;
					contentViewLayoutParams.bottomMargin = 0;
					contentViewLayoutParams.leftMargin = DisplayUtil
							.dipToPx(_context, 16.0f);
				}
			}

			contentView.requestLayout();

			final PanelListSectionEntryCommands commands = entry != null ? entry
					.getCommands() : null;

			CommandComponent command = null;
			if (commands != null) {
				command = commands.getPrimary();
				if (command != null) {
					command.getComponentId();
				}

			}

			// Actionable only with an enabled primary command; this sets the row's clickability
			// and the importance style given to its items.
			final Boolean actionable = (command != null && !command
					.getDisabled()) ? true : false;

			rowEntryView.setClickable(actionable ? true : false);

			final List<Component> items = entry != null ? entry
					.getItems() : null;
			// Each item is rendered into its own inflated layout stacked in the content box.
			for (int i = 0; items != null && i < items.size(); i++) {
				final Component item = items.get(i);

				RelativeLayout itemLayout = (RelativeLayout) LayoutInflater
						.from(_context).inflate(
								R.layout.panel_list_card_row_entry_item, null);
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				itemLayoutParams.bottomMargin = ((i == items.size() - 1) ? 0
						: DisplayUtil.dipToPx(_context, 0f));

				itemLayout.setLayoutParams(itemLayoutParams);

				final PanelListSectionEntryCommands commands1 = commands;

				// Setting the listener again for each item replaces the earlier one; every copy
				// captures the same entry and commands.
				rowEntryView.setOnTouchListener(new View.OnTouchListener() {

					float downX;
					int min_distance = 50;
					private float upX;
					private long startClickTime;

					@Override
					public boolean onTouch(View view, MotionEvent event) {

						// Runs on every touch event: the contact flag is reset unless the name
						// icon is enabled.
						if( !LocalStorage.getCurrentInstance().isNameIconEnabled()) {
							LocalStorage.getCurrentInstance().setRequestFromContact(false);
						}

						// Down records the x position and time; up compares the horizontal travel
						// against 50 px.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							downX = event.getX();
							startClickTime = System.currentTimeMillis();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							upX = event.getX();
							float deltaX = downX - upX;
							// A positive delta means the finger moved left. Example: down at x 300
							// and up at x 200 give 100 > 50, so scrollvalue becomes 0.
							if (Math.abs(deltaX) > min_distance) {
								// swipe was performed
								if (deltaX > 0) {
									scrollvalue = 0;
								} else {
									scrollvalue = 1;
								}

							} else {
							
								// tap was performed
								long clickDuration = System
										.currentTimeMillis() - startClickTime;
								// A tap is an up event within the system tap timeout plus 500 ms
								// of the down event.
								if (clickDuration < ViewConfiguration
										.getTapTimeout() + 500) {

									// Taps right of 250 px in the row's coordinates invoke an
									// enabled primary command; taps at or left of 250 px open the
									// filtered context menu. Example: a tap at x 100 opens the
									// menu.
									if (event.getX() > 250) {
										final PanelListSectionEntryCommands commands;
										if (entry != null) {
											  commands = entry
											.getCommands();
										}
										  else {
											  commands = null;
										  }

										if (commands != null) {
											CommandComponent command = commands.getPrimary();
											if (command != null && !command.getDisabled()) {
												command.invoke();
											}
										}
									} else {

										final List<CommandComponent> contextCommands; 
										if(commands1 !=null)
										{

											contextCommands =
												commands1
												.getContextual();
										}
										else
										{
											contextCommands = new ArrayList<CommandComponent>();
										}


										
										// Keeps only commands whose ID contains neither "Edit" nor
										// any MoreCommandValues substring.
										List<CommandComponent> iconpresscontextCommands = new ArrayList<CommandComponent>();
										boolean valueFlag = true;
										// valueFlag is reset for each command, so only the
										// matching commands are left out.
										for (CommandComponent contextCommand : contextCommands) {
											valueFlag = true;
											for (String commandValue : MoreCommandValues) {
												if (contextCommand.getID()
														.indexOf(commandValue) > -1) {
													valueFlag = false;
												}
											}

											if (valueFlag == true
													&& contextCommand.getID()
															.indexOf("Edit") <= -1) {
												iconpresscontextCommands
														.add(contextCommand);
											}
										}

										_displayContextCommansPopupMenu(
												iconpresscontextCommands, 0,
												view);

									}
								}

							}

						}

						// Returning false leaves the event unconsumed, so the swipe layout and
						// click and long-click handling still receive it.
						return false;

					}

				});

				contentView.addView(itemLayout);

				RelativeLayout itemContentView = (RelativeLayout) itemLayout
						.findViewById(R.id.content);
				// Each item renders into the RelativeLayout of its own item layout.
				item.setCanvas(new Canvas(itemContentView));

				// The first item is styled as primary and the rest as secondary, each with a
				// disabled variant when the row is not actionable.
				if (i == 0) {
					String importanceValue = (actionable) ? CommonRenderingContextProperties.importance_value_primary
							: CommonRenderingContextProperties.importance_value_primary_disabled;
					item.getRenderingContext()
							.getProperties()
							.put(CommonRenderingContextProperties.importance_key,
									importanceValue);
				} else {
					String importanceValue = (actionable) ? CommonRenderingContextProperties.importance_value_secondary
							: CommonRenderingContextProperties.importance_value_secondary_disabled;
					item.getRenderingContext()
							.getProperties()
							.put(CommonRenderingContextProperties.importance_key,
									importanceValue);

				}

				item.renderIfNeeded();
			}

			// Falls back to an empty list without commands, so the loops below add nothing.
			List<CommandComponent> contextCommands = commands != null ? commands
					.getContextual() : new ArrayList<CommandComponent>();

			final boolean hasContextCommands = (contextCommands != null && !contextCommands
					.isEmpty());
			// List mode: no more button; a long press opens the filtered context menu.
			if (!_displayInCardMode) {

				moreContextCommandsButton.setVisibility(View.GONE);

				MoreCommandValues.addAll(valueList);
				// valueFlag is reset for each command, so only the matching commands are
				// skipped.
				for (CommandComponent contextCommand : contextCommands) {
					valueFlag = true;

					for (String commandValue : MoreCommandValues) {
						if (contextCommand.getID().indexOf(commandValue) > -1) {
							valueFlag = false;
						}
					}

					if (valueFlag == true
							&& contextCommand.getID().indexOf("Edit") <= -1) {
						longpresscontextCommands.add(contextCommand);
					}

				}

				contentAndContextCommandsDivider.setVisibility(View.GONE);

				// scrollvalue is read once while the view is built, so a later swipe does not
				// change the wiring of rows already on screen.
				if (hasContextCommands && scrollvalue==1) {
					rowEntryView.setOnLongClickListener(new View.OnLongClickListener()  {

						@Override
						public boolean onLongClick(View v) {

								_displayContextCommansPopupMenu(longpresscontextCommands, 0, v);
							return true;
						}

					});
				}
			}
			// card mode code starts
			else {
				// Card mode: inline context commands plus a more button that opens all context
				// commands.
				if (hasContextCommands) {

					// right side context commands
					LinearLayout contextCommandsLayout = (LinearLayout) rowEntryView
							.findViewById(R.id.row_entry_context_commands);
					for (int i = 0, count = 0; i < commands.getContextual()
							.size(); i++) {
						if (count >= _MAX_DISPLAY_CONTEXT_COMMANDS_IN_CARD_MODE) {
							break;
						}

						final CommandComponent contextCommand = (CommandComponent) commands
								.getContextual().get(count);

						RelativeLayout contextCommandView = (RelativeLayout) LayoutInflater
								.from(_context).inflate(
										R.layout.panel_list_card_context_command,
										null);
						LinearLayout.LayoutParams contextCommandViewParam = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						contextCommandView
								.setLayoutParams(contextCommandViewParam);

						Drawable accessoryDrawable = null;

						// The command's target tag selects the accessory icon; a tag not listed
						// shows none.
						int tag = contextCommand.targetTag();

						if (tag == 101) {
							accessoryDrawable = _context
									.getResources()
									.getDrawable(
											com.google.android.gms.R.drawable.common_plus_signin_btn_icon_light_normal);
						} else if (tag == 201) {
							accessoryDrawable = _context
									.getResources()
									.getDrawable(
											com.google.android.gms.R.drawable.common_google_signin_btn_text_dark_disabled);
						} else if (tag == 301) {
							accessoryDrawable = _context
									.getResources()
									.getDrawable(
											com.google.android.gms.R.drawable.common_plus_signin_btn_icon_dark);
						} else if (tag == 402) {
							accessoryDrawable = _context
									.getResources()
									.getDrawable(
											com.google.android.gms.R.drawable.cast_ic_notification_1);
						} else if (tag == 403) {
							accessoryDrawable = _context.getResources()
									.getDrawable(R.drawable.twitter);
						} else if (tag == 404) {
							accessoryDrawable = _context
									.getResources()
									.getDrawable(
											com.google.android.gms.R.drawable.cast_ic_notification_2);
						} else if (tag == 405) {
							accessoryDrawable = _context.getResources()
									.getDrawable(R.drawable.linkedin);
						}

						ImageView accessory = (ImageView) contextCommandView
								.findViewById(R.id.accessory);
						if (accessoryDrawable != null) {
							accessory.setImageDrawable(accessoryDrawable);
							accessory.setVisibility(View.VISIBLE);
						} else {
							accessory.setVisibility(View.GONE);
						}

						String s = contextCommand.getText() != null ? contextCommand
								.getText() : "";

						TextView label = (TextView) contextCommandView
								.findViewById(R.id.label);
						label.setText(s);

						contextCommandView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										contextCommand.invoke();
									}
								});

						if (i == 1) {
							View contextCommandDivider = contextCommandView
									.findViewById(R.id.divider);
							contextCommandDivider.setVisibility(View.GONE);
						}
						contextCommandsLayout.addView(contextCommandView);

						count++;

					}

					// context popup shown on the more button
					if (contextCommands.size() > 0) {
						// This popup gets the full, unfiltered context command list, with only
						// texts containing "More" left out by the popup itself.
						moreContextCommandsButton.setVisibility(View.VISIBLE);
						moreContextCommandsButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										_displayContextCommansPopupMenu(contextCommands, 0, v);
									}
								});
					} else {
						moreContextCommandsButton.setVisibility(View.GONE);
					}

				} else {
					moreContextCommandsButton.setVisibility(View.GONE);
				}
				contentAndContextCommandsDivider.setVisibility(View.GONE);

			}
			// card mode code ends

			TextView editButton = (TextView) rowEntryView
					.findViewById(R.id.edit);

			// The edit label comes from the last context command whose ID contains "Edit"; with
			// none it keeps its layout text.
			for (CommandComponent contextCommand : contextCommands) {

				if (contextCommand.getID().indexOf("Edit") > -1) {
					editButton.setText(contextCommand.getText());
				}

			}

			// A click invokes every context command whose ID contains "Edit".
			editButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					for (CommandComponent contextCommand : contextCommands) {
						if (contextCommand.getID().indexOf("Edit") > -1) {
							contextCommand.invoke();
						}
					}

				}

			});

			// Visible only when some command ID contains "MoreLabel".
			TextView moreButton = (TextView) rowEntryView
					.findViewById(R.id.more);
			moreButton.setVisibility(View.GONE);
			for (CommandComponent contextCommand : contextCommands) {
				if (contextCommand.getID().indexOf("MoreLabel") > -1) {
					moreButton.setText(contextCommand.getText());
					moreButton.setVisibility(View.VISIBLE);
				}

			}

			// Collects commands matching a valueList substring other than "MoreLabel"; a command
			// is added once per substring it matches.
			moreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					List<CommandComponent> morecontextCommands = new ArrayList<CommandComponent>();
					for (CommandComponent contextCommand : contextCommands) {

						for (String commandValue : MoreCommandValues) {
							if (contextCommand.getID().indexOf(commandValue) > -1
									&& commandValue.indexOf("MoreLabel") <= -1) {
								morecontextCommands.add(contextCommand);
							}
						}
					}
					_displayContextCommansPopupMenu(morecontextCommands, 0, v);
				}

			});

			return rowEntryView;
		} else {
			// The placeholder keeps its space but draws nothing and takes no handlers.
			rowEntryView.setVisibility(View.INVISIBLE);
			return rowEntryView;

		}
	}

	/**
	 * Builds one row: entry views separated by column dividers, then divider and placeholder pairs
	 * up to the column count. Example: 2 columns with 1 entry give entry, divider, invisible
	 * placeholder. Card mode gives the row 16 dp margins except at the top.
	 */
	private View _getRowView(PanelListSection section, int row) {
		LinearLayout rowView = (LinearLayout) LayoutInflater.from(_context)
				.inflate(R.layout.panel_list_card_row, null);
		LinearLayout.LayoutParams rowViewLayoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowView.setLayoutParams(rowViewLayoutParam);

		LinearLayout contentView = (LinearLayout) rowView
				.findViewById(R.id.content);
		LinearLayout.LayoutParams contentViewLayoutParam = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();

		if (_displayInCardMode) {
			contentViewLayoutParam.topMargin = 0;
			contentViewLayoutParam.rightMargin = DisplayUtil.dipToPx(_context,
					16.0f);
			contentViewLayoutParam.bottomMargin = DisplayUtil.dipToPx(_context,
					16.0f);
			contentViewLayoutParam.leftMargin = DisplayUtil.dipToPx(_context,
					16.0f);
		} else {
			contentViewLayoutParam.topMargin = 0;
			contentViewLayoutParam.rightMargin = 0;
			contentViewLayoutParam.bottomMargin = 0;
			contentViewLayoutParam.leftMargin = 0;
		}

		List<PanelListSectionEntry> entries = _getRowItemObject(section, row);
		for (int i = 0; i < entries.size(); i++) {
			PanelListSectionEntry entry = entries.get(i);
			// A divider goes before every entry except the first.
			if (i > 0) {
				View divider = LayoutInflater.from(_context).inflate(
						R.layout.panel_list_card_column_divider, null);
				divider.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				contentView.addView(divider);
			}
			View rowEntryView = _getRowEntryView(entry);
			contentView.addView(rowEntryView);
		}
		
		
		
		int displayColumnCount = _getNumberOfDisplayColumns();
		 // An empty row gets no placeholders.
		 if(entries.size()!=0)
		 { 
			 for(int i =0; i < displayColumnCount - entries.size() ; i++) { 
				 View divider = LayoutInflater.from(_context).inflate(R.layout.panel_list_card_column_divider, null); 
				 divider.setLayoutParams(new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
				 contentView.addView(divider); 
				 View rowEntryView =_getRowEntryView(null); 
				 contentView.addView(rowEntryView); 
			 } 
		}
		
		

		View rowDivider = rowView.findViewById(R.id.row_divider);

		// The row divider is shown only in list mode; card mode separates rows by margins.
		if (_displayInCardMode) {
			rowDivider.setVisibility(View.GONE);
		} else {
			rowDivider.setVisibility(View.VISIBLE);
		}

		return rowView;
	}

	@Override
	public void afterRender(C component, Canvas canvas,
			RenderingContext renderingContext) {
		super.afterRender(component, canvas, renderingContext);
	}
}
