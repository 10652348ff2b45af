/*
 * Renders a form component as a grid of sections, rows and entries inside an inflated panel
 * layout. It picks one to three columns from the screen width in pixels. beforeRender records
 * whether any entry holds an input component. render then chooses the column count, may move the
 * first section into a separate highlighted area, and builds each section's rows by filling
 * columns top to bottom. Each entry view hosts its child components on canvases created here,
 * sends clicks to the primary command and shows contextual commands in a popup menu. An
 * orientation observer repeats the column choice and rebuild, and after each build the scroll view
 * moves to the first row whose input has messages.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.form.PanelFormComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.component.output.MessageComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.custom.DrawableUtil;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PanelFormRenderer<C extends PanelFormComponent> extends CommonRenderer<C>
{
	/**
	 * Child components are drawn by this renderer itself: _getRowEntryView gives each item its own
	 * canvas and calls renderIfNeeded on it.
	 */
	@Override
	public boolean rendersChildren()
	{
		return true;
	}

	@Override
	public void beforeRender(C component, Canvas canvas, RenderingContext rc)
	{
		super.beforeRender(component, canvas, rc);

		// Must be computed before render runs, because _isFirstSectionHighlightedSection reads
		// this field when the column count is chosen.
		_containsInputComponents = _containsInputComponents(component);
	}

	@Override
	public void render(C component, Canvas canvas, RenderingContext rc)
	{
		super.render(component, canvas, rc);

		// Must be assigned before the column adjustment, which casts it to Activity to read
		// display metrics, and before any layout is inflated.
		_context = canvas.getContext();

		_adjustNumberOfDisplayColumnsAndFormFactorLayout(component);

		ViewGroup container = canvas.getView();

		container.removeAllViews();

		final LinearLayout panelFormView = (LinearLayout)LayoutInflater.from(canvas.getContext()).inflate(R.layout.panel_form, null);
		panelFormView.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		_render(component, panelFormView, _getNumberOfDisplayColumns());

		canvas.getView().addView(panelFormView);

		// The previous observer is removed first, so a repeated render leaves only one observer
		// and none rebuilds a panel view that has been discarded.
		if (_orientationChangedObserver != null)
		{
			canvas.getActivity().getOrientationObservable().deleteObserver(_orientationChangedObserver);
		}

		_orientationChangedObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// The popup is anchored to an entry view that the rebuild replaces, so it is
				// closed before the rebuild.
				if (_contextCommandsPopup != null)
				{
					_contextCommandsPopup.dismiss();
				}

				_adjustNumberOfDisplayColumnsAndFormFactorLayout(component);
				// Rebuilds into the same panelFormView; _render clears the highlight and content
				// containers first, so repeated calls do not pile up views.
				_render(component, panelFormView, _getNumberOfDisplayColumns());
			}
		};

		canvas.getActivity().getOrientationObservable().addObserver(_orientationChangedObserver);
	}

	@Override
	public void afterRender(C component, Canvas canvas, RenderingContext rc)
	{
		super.afterRender(component, canvas, rc);
	}

	/**
	 * Fills the highlighted area and the scrollable content area of panelFormView from the
	 * component's sections, using the flags and column count set by
	 * _adjustNumberOfDisplayColumnsAndFormFactorLayout.
	 */
	private void _render(C component, LinearLayout panelFormView, int numberOfColumns)
	{
		if (component != null && panelFormView != null)
		{
			View fistRowViewContainingInputWithMessages = null;
			List<PanelFormComponent.PanelFormSection> sections = component.getSections();
			
			// Highlighted content
	
			final RelativeLayout highlightedContentLayout = (RelativeLayout)panelFormView.findViewById(R.id.highlight_content_layout);

			// The highlighted section is always laid out in one column and passed as section index
			// 0, so the first-section header rules apply to it.
			if (_isFirstSectionHighlightedSection)
			{
				LinearLayout highlightedContentView = (LinearLayout)panelFormView.findViewById(R.id.highlight_content);

				highlightedContentView.removeAllViews();

				PanelFormComponent.PanelFormSection highlightedSection = sections.get(0);

				View highlightedSectionView = _getSectionView(highlightedSection, 0, 1);

				if (highlightedSectionView != null)
				{
					highlightedContentView.addView(highlightedSectionView);
				}

				highlightedContentLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				highlightedContentLayout.setVisibility(View.GONE);
			}

			// Main content

			final ScrollView contentContainer = (ScrollView)panelFormView.findViewById(R.id.content_container);

			LinearLayout contentView = (LinearLayout)(contentContainer.findViewById(R.id.content));

			contentView.removeAllViews();

			// When a section is highlighted, section 0 is skipped here and the indices shift down
			// by one, so the first main section is still treated as index 0 for its header.
			for (int index = _isFirstSectionHighlightedSection ? 1 : 0; index < sections.size(); index++)
			{
				PanelFormComponent.PanelFormSection section = sections.get(index);

				View sectionView = _getSectionView(section, _isFirstSectionHighlightedSection ? index - 1 : index, numberOfColumns);

				if (sectionView != null)
				{
					contentView.addView(sectionView);
				}

				// Only the first matching row is kept. The highlighted section is never searched,
				// but highlighting requires the form to contain no input components anyway.
				if (fistRowViewContainingInputWithMessages == null)
				{
					fistRowViewContainingInputWithMessages = _getFirstRowViewContainingInputWithMessages(sectionView, section, numberOfColumns);
				}
			}

			if (fistRowViewContainingInputWithMessages != null)
			{
				final View targetView = fistRowViewContainingInputWithMessages;

				// The scroll is delayed by 800 ms so layout can run first; _scrollToView sums
				// getTop values, which are only meaningful once the views are laid out.
				panelFormView.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						_scrollToView(contentContainer, targetView);
					}
				}, 800L);
			}
		}
	}

	/**
	 * Sets three fields from the display width in pixels. For example, a width of 1080 gives 1
	 * column, 1600 gives 2, and 2560 gives 3, or 2 if the first section qualifies for
	 * highlighting. Only widths above 1920 can produce a highlighted section.
	 */
	private void _adjustNumberOfDisplayColumnsAndFormFactorLayout(C component)
	{
		// Determine the number of display columns

		// Screen width < 1280px = 1 column
		// Screen width >= 1280px and <= 1920px = 2 columns
		// Screen width > 1920px = 3 columns, or 2 next to a highlighted first section

		DisplayMetrics metrics = new DisplayMetrics();
		
		((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;

		if (screenWidth < 1280)
		{
			_numberOfDisplayColumns = 1;
			_shouldDisplayHighlightedSection = false;
			_isFirstSectionHighlightedSection = false;
		}

		else if (screenWidth >= 1280 && screenWidth <= 1920)
		{
			_numberOfDisplayColumns = 2;
			_shouldDisplayHighlightedSection = false;
			_isFirstSectionHighlightedSection = false;
		}

		else
		{
			_shouldDisplayHighlightedSection = true;
			// This order matters: _isFirstSectionHighlightedSection reads
			// _shouldDisplayHighlightedSection, which is set true on the previous line, and the
			// input flag from beforeRender.
			_isFirstSectionHighlightedSection = _isFirstSectionHighlightedSection(component);

			if (_isFirstSectionHighlightedSection)
			{
				_numberOfDisplayColumns = 2;
			}
			else
			{
				// Without a highlighted section, the wide layout uses all three columns, and both
				// highlight flags are cleared.
				_numberOfDisplayColumns = 3;
				_shouldDisplayHighlightedSection = false;
				_isFirstSectionHighlightedSection = false;
			}
		}
	}

	private int _getNumberOfDisplayColumns()
	{
		return _numberOfDisplayColumns;
	}

	/**
	 * Returns true at the first InputComponent found in any entry of any section; a form with no
	 * sections or no entries gives false.
	 */
	private boolean _containsInputComponents(C component)
	{
		List<PanelFormComponent.PanelFormSection> sections = component.getSections();

		for (PanelFormComponent.PanelFormSection section : sections)
		{
			List<PanelFormComponent.PanelFormSection.PanelFormSectionEntry> entries = section.getEntries();

			for (PanelFormComponent.PanelFormSection.PanelFormSectionEntry entry : entries)
			{
				List<Component> components = entry.getItems();

				for (Component c : components)
				{
					if (c instanceof InputComponent)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean _isFirstSectionHighlightedSection(C component)
	{
		// The first section qualifies only if it has entries and at least one more section follows
		// it, so the main area still receives sections.
		return _shouldDisplayHighlightedSection && !_containsInputComponents && component.getSections().size() > 1 && component.getSections().get(0).getEntries().size() > 0;
	}

	/**
	 * Returns null for a section without entries; both callers check for null before adding the
	 * view.
	 */
	private View _getSectionView(PanelFormComponent.PanelFormSection section, int sectionIndex, int numberOfColumns)
	{
		LinearLayout sectionView = null;

		if (section.getEntries().size() == 0)
		{
			return sectionView;
		}

		sectionView = (LinearLayout)LayoutInflater.from(_context).inflate(R.layout.panel_form_section, null);
		sectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Header
		
		View header = sectionView.findViewById(R.id.header);
		String title = section.getTitle();

		// Only an untitled first section loses its whole header. Any later section keeps a visible
		// header with its divider even without a title, so the divider still separates it from the
		// section above.
		if (sectionIndex == 0 && (title == null || title.length() == 0))
		{
			header.setVisibility(View.GONE);
		}
		else
		{
			TextView titleView = (TextView)header.findViewById(R.id.title);

			titleView.setText(title);
			titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);

			View divider = header.findViewById(R.id.divider);
			divider.setVisibility(sectionIndex == 0 && (title == null || title.length() <= 0) ? View.GONE : View.VISIBLE);

			header.setVisibility(View.VISIBLE);
		}

		// Content

		LinearLayout entriesView = (LinearLayout)sectionView.findViewById(R.id.entries);

		// Rows are added in order, so the child at position n of the entries view is row n;
		// _getFirstRowViewContainingInputWithMessages relies on this.
		int rowCount = _getRowCount(section, numberOfColumns);

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			View rowView = _getRowView(section, rowIndex, numberOfColumns);

			entriesView.addView(rowView);
		}

		return sectionView;
	}

	/**
	 * Rounds up so a partial last row still counts. For example, 5 entries in 2 columns gives
	 * ceil(2.5) = 3 rows. Zero entries, or a column count below 1, gives 0 rows.
	 */
	private int _getRowCount(PanelFormComponent.PanelFormSection section, int numberOfColumns)
	{
		int rowCount = 0;

		if (numberOfColumns >= 1)
		{
			int entryCount = section.getEntries().size();

			if (entryCount > 0)
			{
				rowCount = (int)Math.ceil(entryCount * 1.0 / (numberOfColumns * 1.0));
			}
		}

		return rowCount;
	}

	/**
	 * Entries fill columns top to bottom (column-major). With 5 entries in 2 columns there are 3
	 * rows: row 0 gets entries 0 and 3, row 1 gets 1 and 4, and row 2 gets only 2, because index 5
	 * is past the end.
	 */
	private List<PanelFormComponent.PanelFormSection.PanelFormSectionEntry> _getRowItemObject(PanelFormComponent.PanelFormSection section, int row, int numberOfColumns)
	{
		List<PanelFormComponent.PanelFormSection.PanelFormSectionEntry> entries = new ArrayList<>();

		if (numberOfColumns >= 1)
		{
			int rowCount = _getRowCount(section, numberOfColumns);

			// row_entry_index = row1_index + column_index * rowCount

			for (int column = 0; column < numberOfColumns; column++)
			{
				int index = row + column * rowCount;

				if (index < section.getEntries().size())
				{
					entries.add(section.getEntries().get(index));
				}
				else
				{
					// Later columns only have larger indices, so once one index is out of range
					// the rest are too.
					break;
				}
			}
		}

		return entries;
	}

	/**
	 * Builds one weighted cell of a row. Passing null gives an empty cell of the same weight,
	 * which _getRowView uses as padding to keep column widths aligned.
	 */
	private View _getRowEntryView(final PanelFormComponent.PanelFormSection.PanelFormSectionEntry entry)
	{
		// Entry
		final LinearLayout rowEntryView = (LinearLayout)LayoutInflater.from(_context).inflate(R.layout.panel_form_row_entry, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.TOP;
		rowEntryView.setLayoutParams(layoutParams);

		if (entry != null)
		{
			// Content
			final LinearLayout contentView = (LinearLayout)rowEntryView.findViewById(R.id.content);

			// Icon
			final ImageView imageView = (ImageView)rowEntryView.findViewById(R.id.icon);
			final ImageComponent imageComponent = entry.getIcon();
			final ImageLoader image = imageComponent != null ? imageComponent.getSource() : null;

			if (image != null)
			{
				LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		
				// A width or height of 0 or less on the image component falls back to 20 dp,
				// converted to pixels.
				int width = imageComponent.getWidth() > 0 ? DisplayUtil.dipToPx(_context, imageComponent.getWidth()) : DisplayUtil.dipToPx(_context, _MIN_ICON_WIDTH_DP);
				int height = imageComponent.getHeight() > 0 ? DisplayUtil.dipToPx(_context, imageComponent.getHeight()) : DisplayUtil.dipToPx(_context, _MIN_ICON_HEIGHT_DP);
		
				imageViewParams.width = width;
				imageViewParams.height = height;
		
				imageView.requestLayout();

				if (image.isAvailable())
				{
					imageView.setImageDrawable(image.getImage());
				}
				else
				{
					imageView.setImageDrawable(null);
		
					// The view stays empty until the loader calls back, then shows the loaded
					// drawable.
					image.getImage(new ImageLoader.ImageLoaderObserver() {
						
						@Override
						public void loadComplete(Drawable drawableImage)
						{
							imageView.setImageDrawable(drawableImage);
						}
					});
				}
		
				imageView.setVisibility(View.VISIBLE);
			}
			else
			{
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);
			}

			// Commands
			final CommandComponent command;
			final PanelFormComponent.PanelFormSection.PanelFormSectionEntry.PanelFormSectionEntryCommands commands = entry.getCommands();
			final Boolean isActionable;

			command = commands != null ? commands.getPrimary() : null;

			ImageView accessory = (ImageView)rowEntryView.findViewById(R.id.accessory);

			// A disabled primary command is treated like a missing one: no click handler, no
			// accessory, and the items are marked not actionable.
			if (command != null && !command.getDisabled())
			{
				isActionable = true;

				rowEntryView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View arg0)
					{
						PanelFormComponent.PanelFormSection.PanelFormSectionEntry.PanelFormSectionEntryCommands commands = entry.getCommands();

						if (commands != null)
						{
							CommandComponent command = commands.getPrimary();

							command.invoke();
						}
					}
				});

				Drawable accessoryDrawable = null;
				// Tags 101, 201 and 301 go through DrawableUtil.accessoryDrawable, and 402 to 405
				// load a drawable resource directly. Any other tag leaves the accessory hidden
				// while the row stays clickable.
				int targetTag = command.targetTag();

				if (targetTag == 101)
				{
					accessoryDrawable = DrawableUtil.accessoryDrawable(_context, com.google.android.gms.R.drawable.common_plus_signin_btn_icon_light_normal);
				}
				else if (targetTag == 201)
				{
					accessoryDrawable = DrawableUtil.accessoryDrawable(_context, com.google.android.gms.R.drawable.common_google_signin_btn_text_dark_disabled);
				}
				else if (targetTag == 301)
				{
					accessoryDrawable = DrawableUtil.accessoryDrawable(_context, com.google.android.gms.R.drawable.common_plus_signin_btn_icon_dark);
				}
				else if (targetTag == 402)
				{
					accessoryDrawable = _context.getResources().getDrawable(com.google.android.gms.R.drawable.cast_ic_notification_1);
				}
				else if (targetTag == 403)
				{
					accessoryDrawable = _context.getResources().getDrawable(R.drawable.twitter);
				}
				else if (targetTag == 404)
				{
					accessoryDrawable = _context.getResources().getDrawable(com.google.android.gms.R.drawable.cast_ic_notification_2);
				}
				else if (targetTag == 405)
				{
					accessoryDrawable = _context.getResources().getDrawable(R.drawable.linkedin);
				}

				if (accessoryDrawable != null)
				{
					accessory.setImageDrawable(accessoryDrawable);
					accessory.setVisibility(View.VISIBLE);
				}
				else
				{
					accessory.setVisibility(View.GONE);
				}

				rowEntryView.setClickable(true);
			}
			else
			{
				isActionable = false;

				accessory.setVisibility(View.GONE);
				rowEntryView.setClickable(false);
			}

			// This touch listener is only attached when there are contextual commands, and it
			// handles both the primary command and the popup itself.
			if (commands != null && !commands.getContextual().isEmpty())
			{
				rowEntryView.setOnTouchListener(new View.OnTouchListener() {

					private long startClickTime;

					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							startClickTime = System.currentTimeMillis();
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							// An up event that arrives within the tap timeout counts as a tap. A
							// longer press always opens the contextual popup, wherever it lands.
							if (System.currentTimeMillis() - startClickTime < ViewConfiguration.getTapTimeout())
							{
								// For a tap, an x coordinate beyond 250 within the row invokes the
								// enabled primary command; a tap at or left of 250 opens the
								// contextual popup instead.
								if (event.getX() > 250)
								{
									PanelFormComponent.PanelFormSection.PanelFormSectionEntry.PanelFormSectionEntryCommands commands = entry.getCommands();

									if (commands != null)
									{
										CommandComponent command = commands.getPrimary();

										if (command != null && !command.getDisabled())
										{
											command.invoke();
										}
									}
								}
								else
								{
									PanelFormComponent.PanelFormSection.PanelFormSectionEntry.PanelFormSectionEntryCommands commands = entry.getCommands();

									if (commands != null)
									{
										// A new popup is built on each gesture and stored in the
										// field, so the orientation observer can dismiss whichever
										// one is showing. Text that is null becomes an empty menu
										// title, and disabled commands appear but cannot be
										// chosen.
										_contextCommandsPopup = new PopupMenu(_context, rowEntryView);

										for (Component contexual : commands.getContextual())
										{
											final CommandComponent contextCommand = (CommandComponent)contexual;
											String commandText = contextCommand.getText() != null ? contextCommand.getText() : "";

											MenuItem menuItem = _contextCommandsPopup.getMenu().add(commandText);
											menuItem.setEnabled(!contextCommand.getDisabled());
											menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

												@Override
												public boolean onMenuItemClick(MenuItem item)
												{
													contextCommand.invoke();

													return true;
												}
											});
										}

										_contextCommandsPopup.show();

										return true;
									}
								}
							}
							else
							{
								PanelFormComponent.PanelFormSection.PanelFormSectionEntry.PanelFormSectionEntryCommands commands = entry.getCommands();
	
								if (commands != null)
								{
									_contextCommandsPopup = new PopupMenu(_context, rowEntryView);

									for (Component contexual : commands.getContextual())
									{
										final CommandComponent contextCommand = (CommandComponent)contexual;
										String commandText = contextCommand.getText() != null ? contextCommand.getText() : "";

										MenuItem menuItem = _contextCommandsPopup.getMenu().add(commandText);
										menuItem.setEnabled(!contextCommand.getDisabled());
										menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

											@Override
											public boolean onMenuItemClick(MenuItem item)
											{
												contextCommand.invoke();

												return true;
											}
										});
									}

									_contextCommandsPopup.show();

									return true;
								}
							}
						}

						// Every touch event is reported as handled, including down events and taps
						// that invoke nothing.
						return true;
					}
				});
			}

			// Items
			List<Component> items = entry.getItems();

			// Each item is inflated into its own slot with 8 dp of bottom spacing; the last item
			// has none, so the entry does not end with a gap.
			for (int i = 0; i < items.size(); i++)
			{
				Component item = items.get(i);

				RelativeLayout itemLayout = (RelativeLayout)LayoutInflater.from(_context).inflate(R.layout.panel_form_row_entry_item, null);
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayoutParams.bottomMargin = i == items.size() - 1 ? 0 : DisplayUtil.dipToPx(_context, 8);
				itemLayout.setLayoutParams(itemLayoutParams);
				contentView.addView(itemLayout);

				RelativeLayout itemContentView = (RelativeLayout)itemLayout.findViewById(R.id.content);

				// The item renders into this slot. The rendering context properties pass down
				// whether the entry is actionable, a placeholder hint for actionable entries, and
				// an importance value when contextual commands exist.
				item.setCanvas(new Canvas(itemContentView));
				item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.is_actionable_key, isActionable);

				if (isActionable)
				{
					item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.hint_key, StringUtil.getString(R.string.placeholder_actionable));
				}

				if (commands != null && !commands.getContextual().isEmpty())
				{
					item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_nameicon_enabled);
				}
	
				item.renderIfNeeded();
			}
		}

		return rowEntryView;
	}

	/**
	 * Builds one row: entries from _getRowItemObject separated by column dividers, padding cells
	 * when needed, and a bottom divider on every row except the last.
	 */
	private View _getRowView(PanelFormComponent.PanelFormSection section, int row, int numberOfColumns)
	{
		LinearLayout rowView = (LinearLayout)LayoutInflater.from(_context).inflate(R.layout.panel_form_row, null);
		rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Row view entries
		LinearLayout contentView = (LinearLayout)rowView.findViewById(R.id.content);

		List<PanelFormComponent.PanelFormSection.PanelFormSectionEntry> entries = _getRowItemObject(section, row, numberOfColumns);

		int column = 0;

		for (PanelFormComponent.PanelFormSection.PanelFormSectionEntry entry : entries)
		{
			// Dividers go only between real entries, never before the first one or beside padding
			// cells.
			if (column > 0)
			{
				// Column divider
				View divider = LayoutInflater.from(_context).inflate(R.layout.panel_form_column_divider, null);
				divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				contentView.addView(divider);
			}

			// Entry
			View rowEntryView = _getRowEntryView(entry);
			contentView.addView(rowEntryView);

			column++;
		}

		int numberOfRowEntries = entries.size();

		// Padding applies only to a short row in a multi-row grid. With 5 entries in 2 columns,
		// row 2 holds one entry plus one empty cell, so its entry lines up with column 0 above. A
		// form whose only row is short gets no padding, and its entries share the full width.
		if (numberOfRowEntries >= 1 && numberOfRowEntries < numberOfColumns && numberOfColumns > 1 && _getRowCount(section, numberOfColumns) > 1)
		{
			for (int i = 0; i < numberOfColumns - numberOfRowEntries; i++)
			{
				contentView.addView(_getRowEntryView(null));
			}
		}

		View divider = rowView.findViewById(R.id.divider);

		// The last row of a section has no divider below it.
		if (row == _getRowCount(section, numberOfColumns) - 1)
		{
			divider.setVisibility(View.GONE);
		}
		else
		{
			divider.setVisibility(View.VISIBLE);
		}

		return rowView;
	}

	/**
	 * Walks rows in the same column-major order as the rendered grid, so the matching row index is
	 * also the child index in the section's entries view.
	 */
	private View _getFirstRowViewContainingInputWithMessages(View sectionView, PanelFormComponent.PanelFormSection section, int numberOfColumns)
	{
		for (int rowIndex = 0; rowIndex < _getRowCount(section, numberOfColumns); rowIndex++)
		{
			List<PanelFormComponent.PanelFormSection.PanelFormSectionEntry> entries = _getRowItemObject(section, rowIndex, numberOfColumns);

			for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++)
			{
				PanelFormComponent.PanelFormSection.PanelFormSectionEntry entry = entries.get(entryIndex);

				List<Component> items = entry.getItems();

				if (items == null)
				{
					continue;
				}

				for (int itemIndex = 0; itemIndex < items.size(); itemIndex++)
				{
					Component item = items.get(itemIndex);

					if (item instanceof InputComponent)
					{
						InputComponent input = (InputComponent)item;
						List<MessageComponent> messages = input.getMessages();

						if (messages != null && messages.size() > 0)
						{
							// Relies on the row views being the direct children of the section's
							// entries view at the same index as the row; a null section view (no entries) never
							// gets here because such a section yields no rows.
							return ((ViewGroup)sectionView.findViewById(R.id.entries)).getChildAt(rowIndex);
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Scrolls so the top of view lines up with the top of the scroll view's content. If view is
	 * not inside scrollView, nothing happens.
	 */
	private void _scrollToView(ScrollView scrollView, View view)
	{
		if (scrollView == null || view == null)
		{
			return;
		}

		int scrollViewTop = 0;
		boolean foundParent = false;
		View childView = view;

		do
		{
			// Adds each ancestor's offset within its own parent until the scroll view is reached,
			// which gives the view's top relative to the scroll content.
			scrollViewTop += childView.getTop();

			View parentView = (View)childView.getParent();

			if (parentView == scrollView)
			{
				foundParent = true;
				break;
			}

			childView = parentView;
		}
		while (childView != null);

		// If the parent chain ends before reaching the scroll view, for example on a detached
		// view, the loop ends with foundParent false and no scroll happens.
		if (foundParent && scrollViewTop >= 0)
		{
			scrollView.smoothScrollTo(0, scrollViewTop);
		}
	}

	/**
	 * True only on wide screens while the highlight is being decided; cleared again when the first
	 * section does not qualify.
	 */
	private boolean _shouldDisplayHighlightedSection;
	/**
	 * Set together with the column count, and read by _render to choose which sections go into the
	 * highlighted area.
	 */
	private boolean _isFirstSectionHighlightedSection;
	/**
	 * Set in beforeRender and read when deciding whether the first section may be highlighted.
	 */
	private boolean _containsInputComponents;

	private int _numberOfDisplayColumns;

	private Context _context;

	/**
	 * Kept so a later render can unregister it from the activity's orientation observable.
	 */
	private Observer _orientationChangedObserver = null;

	/**
	 * The most recently shown contextual popup, kept so an orientation change can dismiss it.
	 */
	private PopupMenu _contextCommandsPopup = null;

	/**
	 * Fallback icon size in dp when the image component gives no positive width or height.
	 */
	private static final float _MIN_ICON_WIDTH_DP = (float)20;
	private static final float _MIN_ICON_HEIGHT_DP = (float)20;
}
