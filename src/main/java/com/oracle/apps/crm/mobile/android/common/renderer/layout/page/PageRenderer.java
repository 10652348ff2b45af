package com.oracle.apps.crm.mobile.android.common.renderer.layout.page;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity.OptionCommand;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews.PageViewsRelated;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews.PageViewsRelated.PageViewsRelatedItem;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews.PageViewsRelated.PageViewsRelatedItem.PageViewsRelatedItemCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews.PageViewsSecondaryItem;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent.PageViews.PageViewsSecondaryItem.PageViewsSecondaryItemCommands;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.MessageComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererUtil;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * @param <C>
 *          {@link PageComponent} or subtype
 */
public class PageRenderer<C extends PageComponent> extends CommonRenderer<C> {
  private Observer _orientationChangedObserver = null;

  @Override
  public void beforeRender(final C component, Canvas canvas, RenderingContext renderingContext) {
    super.beforeRender(component, canvas, renderingContext);
  }

  @Override
  public void render(final C component, Canvas canvas, RenderingContext renderingContext) {
    // call super render
    super.render(component, canvas, renderingContext);

    // first remove all views, set required state
    ViewGroup view = canvas.getView();

    // get the page view
    ViewGroup page = getPageView(view.getContext());
    // The page fills the canvas view, which is emptied and given this page as its only child.
    page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));

    // remove all view hierarchy
    view.removeAllViews();

    // add page view
    view.addView(page);

    // set the initial state
    canvas.getActivity().setTopCommand(null);
    canvas.getActivity().setBackCommand(null);
    canvas.getActivity().setSearchCommand(null);
    canvas.getActivity().getOptionCommands().clear();

    // render title, commands etc.
    renderTitle(component, canvas, renderingContext);
    // This call order decides what the activity ends up with. Option commands are filled in before
    // the top and back commands. The secondary view runs after renderRelatedView has already set
    // the tab navigation mode.
    renderOptionCommands(component, canvas, renderingContext);
    renderTopCommand(component, canvas, renderingContext);
    renderBackCommand(component, canvas, renderingContext);
    renderRelatedView(component, canvas, renderingContext);
    renderSecondaryView(component, canvas, renderingContext);
    renderContent(component, canvas, renderingContext);

    // render messages and the offline banner last
    _renderMessages(component, canvas, renderingContext);
    _renderOffline(component, canvas, renderingContext);

    // replace the orientation change observer
    if (null != _orientationChangedObserver) {
      canvas.getActivity().getOrientationObservable().deleteObserver(_orientationChangedObserver);
    }

    // The observer captures this render's component, canvas and context, so an orientation change
    // redraws the secondary view of the page shown last. Because the previous observer is removed
    // first, each renderer keeps at most one observer on the activity.
    _orientationChangedObserver = new Observer() {
      @Override
      public void update(Observable observable, Object data) {
        // re-render the secondary view
        renderSecondaryView(component, canvas, renderingContext);
      }
    };

    canvas.getActivity().getOrientationObservable().addObserver(_orientationChangedObserver);
  }

  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext) {
    super.afterRender(component, canvas, renderingContext);
  }

  /**
   * Gets the page view
   * 
   * @param context
   * @return
   */
  protected ViewGroup getPageView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with a null parent drops the layout's root params, which is why render sets
    // MATCH_PARENT on the page view.
    ViewGroup page = (ViewGroup) inflater.inflate(R.layout.page, null);

    return page;
  }

  /**
   * Renders the page title, subtitle
   * 
   * @param component
   *          {@link C} or subtype
   * @param canvas
   *          {@link Canvas}
   * @param renderingContext
   *          {@link RenderingContext}
   */
  protected void renderTitle(final C component, Canvas canvas, RenderingContext renderingContext) {
    // get the activity
    Activity activity = (Activity) canvas.getView().getContext();

    // get the action bar
    ActionBar actionBar = activity.getActionBar();
    String title = component.getTitle();
    // A page titled exactly "Mobile Sales" shows the settings title string instead.
    if ("Mobile Sales".equals(title)) {
      title = StringUtil.getString(R.string.settings_title);
    }
    // render the title
    actionBar.setTitle(title);

    // render the subtitle, which could be null
    String subtitle = component.getSubtitle();
    // An empty subtitle becomes null so the action bar shows no subtitle line.
    if ("".equals(subtitle)) {
      subtitle = null;
    }

    actionBar.setSubtitle(subtitle);
  }

  /**
   * Renders page commands
   * 
   * @param component
   * @param canvas
   * @param renderingContext
   */
  protected void renderOptionCommands(final C component, Canvas canvas, RenderingContext renderingContext) {
    // getPrimary, getSecondary and getContextual are copied into new lists, so removing the first
    // element does not change the component's own lists.
    PageCommands commands = component.getCommands();
    
    CommandComponent primaryCommandComponent = null;
    CommandComponent secondaryCommandComponent = null;

    // temp command list for all remaining command which are located in the menu section like options
    List<CommandComponent> optionCommandComponents = new ArrayList<CommandComponent>();

    // get all primary commands
    List<CommandComponent> allPrimaryCommands = new ArrayList<CommandComponent>(commands.getPrimary());
    if (null != allPrimaryCommands) {
      // check size
      if (allPrimaryCommands.size() > 0) {
        // The first primary command is shown with action flag 10 and the first secondary with 9.
        // All remaining commands, including contextual ones, get 8. Remaining primary commands are
        // filtered for disabled ones here, and the rest are filtered when they are added.
        primaryCommandComponent = allPrimaryCommands.remove(0);
      }
      else {
        primaryCommandComponent = null;
      }
      // add rest of the primary commands in option command list
      for (CommandComponent commandCompponent : allPrimaryCommands) {
        if (!commandCompponent.getDisabled()) {
          optionCommandComponents.add(commandCompponent);          
        }
      }
    }

    // get all secondary commands
    List<CommandComponent> allSecondaryCommands = new ArrayList<CommandComponent>(commands.getSecondary());
    if (null != allSecondaryCommands) {
      // check size
      if (allSecondaryCommands.size() > 0) {
        secondaryCommandComponent = allSecondaryCommands.remove(0);
      }
      else {
        secondaryCommandComponent = null;
      }
      // add rest of the secondary commands in option command list
      for (CommandComponent commandCompponent : allSecondaryCommands) {
         optionCommandComponents.add(commandCompponent);
      }
    }

    // get all contextual commands
    List<CommandComponent> allContextualCommands = new ArrayList<CommandComponent>(commands.getContextual());
    if (null != allContextualCommands) {
      // add all contextual commands in option command list
      for (CommandComponent contextualCommandComponent : allContextualCommands) {
        optionCommandComponents.add(contextualCommandComponent);
      }
    }

    // add secondary and primary commands first, in order secondary then primary
    if (null != secondaryCommandComponent) {
      if (secondaryCommandComponent.getDisabled() == false) {
          _addOptionCommands(canvas, secondaryCommandComponent, 9);            
      }
    }
    if (null != primaryCommandComponent) {
      if (primaryCommandComponent.getDisabled() == false) {
          _addOptionCommands(canvas, primaryCommandComponent, 10);
      }
    }

    // add command options if there any
    for (CommandComponent optionCommandComponent : optionCommandComponents) {
      if (optionCommandComponent.getDisabled() == false) {
       _addOptionCommands(canvas, optionCommandComponent, 8);        
      }
    }
  }
  
  private void _addOptionCommands(Canvas canvas, CommandComponent command, int showAsAction){
    OptionCommand c = new OptionCommand(command, showAsAction);

    String text = command.getText();
    if (null != text) {
      // The texts "+" and "add" (in any case) are shown as the localized create command. The icon
      // check below runs on the replaced text, so both forms get the create icon.
      if (text.equals("+") || text.equalsIgnoreCase("add")) {
        text = StringUtil.getString(R.string.command_create);
        c.setText(text);
      }      
    }
    
    if (null != text && text.equalsIgnoreCase(StringUtil.getString(R.string.command_create))) {
      c.setIcon(canvas.getContext().getResources().getDrawable(
          com.google.android.gms.R.drawable.cast_ic_notification_connecting));
    }

    // add option command
    canvas.getActivity().getOptionCommands().add(c);
  }
  
 
  /**
   * Renders page top command
   * 
   * @param component
   * @param canvas
   * @param renderingContext
   */
  protected void renderTopCommand(final C component, Canvas canvas, RenderingContext renderingContext) {
    PageCommands allCommands = component.getCommands();
    CommandComponent topCommandComponent = allCommands.getTop();
    OptionCommand topCommand = null;

    // render top command if any
    if (null != topCommandComponent) {
      if (topCommandComponent.getDisabled() == false) {
        topCommand = new OptionCommand(canvas.getContext(), topCommandComponent);
      }
    }

    // set the top command
    ViewActivity activity = (ViewActivity) canvas.getView().getContext();
    activity.setTopCommand(topCommand);
  }

  /**
   * Renders page back command
   * 
   * @param component
   * @param canvas
   * @param renderingContext
   */
  protected void renderBackCommand(final C component, Canvas canvas, RenderingContext renderingContext) {
    PageCommands allCommands = component.getCommands();
    CommandComponent backCommandComponent = null;
    OptionCommand backCommand = null;

    // If a 'back' property on the PageCommands object is defined, use
    // that as the back command.
    backCommandComponent = allCommands.getBack();
    if (null != backCommandComponent) {
      if (backCommandComponent.getDisabled() == false) {
        backCommand = new OptionCommand(canvas.getContext(), backCommandComponent);
      }
    }
    
    
    // Without an enabled back command, the first secondary command is used as back when it is
    // enabled. If neither exists, nothing is set here and the null from render stays.
    if (backCommand == null) {
      List<CommandComponent> allSecondaryCommands = allCommands.getSecondary();
      CommandComponent secondaryCommandComponent = null;
      if (null != allSecondaryCommands) {
        if (allSecondaryCommands.size() > 0) {
          secondaryCommandComponent = allSecondaryCommands.get(0);
        }
        else {
          secondaryCommandComponent = null;
        }
              
        if (null != secondaryCommandComponent) {
          if (secondaryCommandComponent.getDisabled() == false) {
            backCommand = new OptionCommand(canvas.getContext(), secondaryCommandComponent);
          }
        }
      }
    }

    // set the back button 
    if (null != backCommand) {
      ViewActivity activity = canvas.getActivity();
      activity.setBackCommand(backCommand);
    }    
  }

  /**
   * Renders page related views command
   * 
   * @param component
   * @param canvas
   * @param renderingContext
   */
  protected void renderRelatedView(final C component, Canvas canvas, RenderingContext renderingContext) {
    // list to hold the related view items with an enabled primary command
    List<PageViewsRelatedItem> allRelatedItems = new ArrayList<PageViewsRelatedItem>();

    // views
    PageViews views = component.getViews();
    if (null != views) {
      // for related components
      PageViewsRelated related = views.getRelated();
      if (null != related) {
        List<PageViewsRelatedItem> relatedItems = related.getItems();

        // traverse all related items
        for (int index = 0; index < relatedItems.size(); index++) {
          PageViewsRelatedItem relatedItem = relatedItems.get(index);
          PageViewsRelatedItemCommands relatedItemCommands = relatedItem.getCommands();
          if (null != relatedItemCommands) {
            // related item must have an enabled primary command
            CommandComponent relatedPrimaryCommand = relatedItemCommands.getPrimary();
            if (null != relatedPrimaryCommand) {
              if (relatedPrimaryCommand.getDisabled() == false) {
                allRelatedItems.add(relatedItem);
              }
            }
          }
        }
      }
    }

    // get the activity
    Activity activity = (Activity) canvas.getView().getContext();

    // get the action bar
    ActionBar actionBar = activity.getActionBar();

    // if the related items are more than 1 then render else remove the related panel
    if (allRelatedItems.size() > 1) {
      // switch the action bar to tab navigation
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      // remove tabs left from an earlier render before adding the new ones
      if (actionBar.getTabCount() > 0) {
        actionBar.removeAllTabs();
      }

      // traverse all related items
      for (int index = 0; index < allRelatedItems.size(); index++) {
        PageViewsRelatedItem relatedItem = allRelatedItems.get(index);
        PageViewsRelatedItemCommands relatedItemCommands = relatedItem.getCommands();
        if (null != relatedItemCommands) {
          // related item must have an enabled primary command
          final CommandComponent command = relatedItemCommands.getPrimary();
          if (null != command) {
            if (command.getDisabled() == false) {
              // new tab
              Tab tab = actionBar.newTab();

              // tab title
              tab.setText(command.getText());

              // define relation
              final String fragmentTag = Integer.toString(index);
              final boolean selected = relatedItem.getSelected();
              

              // add tab listener
              TabListener tabListener = new TabListener() {
                private Fragment _fragment = null;
                // the initial selection of an already selected tab is ignored
                private boolean _enabledSelection = !selected;

                @Override
                public void onTabSelected(Tab selectedTab, FragmentTransaction fragmentTransaction) {
                  // When a tab is added with selected set to true, the action bar fires
                  // onTabSelected right away. _enabledSelection starts false for such a tab, so
                  // that first call is swallowed and the page already shown is not loaded again.
                  // Every later selection goes through.
                  if (!_enabledSelection) {
                    _enabledSelection = true;
                  }
                  else {
                    // The fragment is created only on the first real selection and then detached
                    // and reattached, so each tab has at most one RelatedViewFragment. Its tag is
                    // the tab's index among the enabled related items, for example "0", "1" or
                    // "2".
                    if (null == _fragment) {
                      // The fragment is added to android.R.id.content, the activity's root content
                      // frame, rather than to the page view.
                      _fragment = Fragment.instantiate(activity, RelatedViewFragment.class.getName());                        
                      fragmentTransaction.add(android.R.id.content, _fragment, fragmentTag);
                    }
                    else {
                      fragmentTransaction.attach(_fragment);
                    }
                    // tell following renderer not to render regardless
                    // whatever be the current state of the component
                    command.getRenderingContext().getProperties().put("noPreRender", true);
                    // based on whether it has contact
                    if (command.getComponentId() != null && command.getComponentId().contains("ContactList")) {
                      LocalStorage.getCurrentInstance().setNameIconEnabled(true);
                      LocalStorage.getCurrentInstance().setRequestFromContact(true);
                    }
                    else {
                      LocalStorage.getCurrentInstance().setNameIconEnabled(false);
                    }

                    command.invoke();
                  }
                }

                @Override
                public void onTabUnselected(Tab unselectedTab, FragmentTransaction fragmentTransaction) {
                  // Once a request has come from a contact, leaving any tab turns the name icon
                  // back on.
                  if (LocalStorage.getCurrentInstance().isRequestFromContact()) {
                    LocalStorage.getCurrentInstance().setNameIconEnabled(true);
                  }
                  if (null != _fragment) {
                    fragmentTransaction.detach(_fragment);
                  }
                }

                @Override
                public void onTabReselected(Tab reselectedTab, FragmentTransaction fragmentTransaction) {
                }
              };

              // set the tab listener
              tab.setTabListener(tabListener);

              // add tab
              actionBar.addTab(tab, selected);
            }
          }
        }
      }
    }
    else {
      // no related section required
      // remove all related tabs
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      if (actionBar.getTabCount() > 0) {
        actionBar.removeAllTabs();
      }
    }
  }

  /**
   * Renders page secondary views command
   * 
   * @param component
   * @param canvas
   * @param renderingContext
   */
  protected void renderSecondaryView(final C component, Canvas canvas, RenderingContext renderingContext) {
    // single view potential
    PageViews views = component.getViews();
    List<Component> allSecondaryItems = null;
    if (null != views) {
      allSecondaryItems = views.getSecondary();
    }

    // get the activity
    final Activity activity = (Activity) canvas.getView().getContext();

    // get the action bar
    final ActionBar actionBar = activity.getActionBar();

    // list to hold all secondary views
    final List<CommandComponent> allSecondaryCommands = new ArrayList<CommandComponent>();
    CommandComponent secondaryCommand = null;

    // check if there are any items in it
    if (null != allSecondaryItems) {
      if (allSecondaryItems.size() > 0) {
        for (Component secondaryItem : allSecondaryItems) {
          PageViewsSecondaryItem item = (PageViewsSecondaryItem) secondaryItem;
          PageViewsSecondaryItemCommands itemCommands = item.getCommands();
          if (null != itemCommands) {
            CommandComponent command = itemCommands.getPrimary();
            if (null != command) {
              allSecondaryCommands.add(command);

              // set the selected one
              boolean selected = item.getSelected();
              if (selected) {
                secondaryCommand = command;
              }
            }
          }
        }
      }
    }

    if (allSecondaryCommands.size() > 0) {
      // selected default
      if (null == secondaryCommand) {
        // When no secondary item is marked selected, the first primary command is the one shown.
        secondaryCommand = allSecondaryCommands.get(0);
      }

      // On a ViewActivity the title flag goes through the activity rather than straight to the
      // action bar.
      if (activity instanceof ViewActivity) {
        ViewActivity viewActivity = (ViewActivity) activity;
        viewActivity.setDisplayShowTitleEnabled(false);
      }
      else {
        actionBar.setDisplayShowTitleEnabled(false);
      }

      // tell the action bar to enable custom view
      actionBar.setDisplayShowCustomEnabled(true);

      // create secondary view
      LayoutInflater inflater = LayoutInflater.from(activity);
      // The view is inflated with no parent, so its layout params are set here. It sits centered
      // vertically inside the action bar's custom view slot.
      final LinearLayout secondaryView = (LinearLayout) inflater.inflate(R.layout.page_view_secondary, null);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      secondaryView.setLayoutParams(layoutParams);
      secondaryView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // create drop down menu
          PopupMenu popup = new PopupMenu(canvas.getContext(), secondaryView);

          // add secondary views
          for (final CommandComponent command : allSecondaryCommands) {
            String itemText = null != command.getText() ? command.getText() : "";
            MenuItem item = popup.getMenu().add(itemText);
            item.setEnabled(!command.getDisabled());

            // set the on click listener for command
            final String subtitle = itemText;
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                // The header text changes before the command runs, so the chosen item shows at
                // once. The white cover hides the old content until the new view renders.
                _renderSecondaryViewInfo(secondaryView, component.getTitle(), subtitle);
                // cover the current content until the secondary view is rendered
                _renderPreRenderedSecondaryView(canvas);
                // ignore pre-rendering on next secondary view invoke
                command.getRenderingContext().getProperties().put("noPreRender", true);
                // invoke secondary view command
                command.invoke();

                return true;
              }
            });
          }

          // show popup menu
          popup.show();
        }
      });

      // set the initial secondary view state from the selected command
      String text = null != secondaryCommand ? secondaryCommand.getText() : "";
      _renderSecondaryViewInfo(secondaryView, component.getTitle(), text);

      // and place it in the action bar
      actionBar.setCustomView(secondaryView);
    }
    else {
      // no custom view required
      if (activity instanceof ViewActivity) {
        ViewActivity viewActivity = (ViewActivity) activity;
        viewActivity.setDisplayShowTitleEnabled(true);
      }
      else {
        actionBar.setDisplayShowTitleEnabled(true);
      }
      // remove custom view placement flag
      actionBar.setDisplayShowCustomEnabled(false);
      // tell the action bar to remove custom view
      // if there was any
      actionBar.setCustomView(null);
    }
  }

  /**
   * The white cover is added on top of the page content. It is not removed here; the next render
   * removes it when it clears the whole view.
   */
  private void _renderPreRenderedSecondaryView(Canvas canvas) {
    // cover the page content with a plain white view
    RelativeLayout pageContent = (RelativeLayout) canvas.getView().findViewById(R.id.page_content);

    View view = new View(canvas.getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(params);
    view.setBackgroundColor(Color.WHITE);

    // add the covering view
    pageContent.addView(view);
  }

  /**
   * Renders the title and subtitle of the secondary view
   * 
   * @param secondaryView
   * @param title
   * @param subtitle
   */
  private void _renderSecondaryViewInfo(View secondaryView, final String title, final String subtitle) {
    // convert null text into an empty blank space
    String text = subtitle;
    // A null or empty subtitle becomes a single space, so the text line keeps its height.
    if (null == text || text.length() <= 0) {
      text = " ";
    }
    TextView titleTextView = (TextView) secondaryView.findViewById(R.id.title);
    TextView subtitleTextView = (TextView) secondaryView.findViewById(R.id.subtitle);

    // set text for secondary view
    if ((null != title) && (title.length() > 0)) {
      titleTextView.setText(title);
      subtitleTextView.setText(text);
      subtitleTextView.setVisibility(View.VISIBLE);
    }
    else {
      titleTextView.setText(text);
      subtitleTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Renders page content
   * 
   * @param component
   *          {@link C} or subtype
   * @param canvas
   *          {@link Canvas}
   * @param renderingContext
   *          {@link RenderingContext}
   */
  protected void renderContent(final C component, Canvas canvas, RenderingContext renderingContext) {
    ViewGroup view = canvas.getView();

    // content view, should be page content as create by the page component
    ViewGroup content = (ViewGroup) view.findViewById(R.id.page_content);

    // render the content children
    RendererUtil.setCanvas(new Canvas(content), component.getContent());
  }


  /**
   * Renders page messages (errors, warnings, etc.)
   * 
   * @param component
   *          {@link C} or subtype
   * @param canvas
   *          {@link Canvas}
   * @param renderingContext
   *          {@link RenderingContext}
   */
  private void _renderMessages(final C component, Canvas canvas, RenderingContext renderingContext) {
    // do not render the messages below if in offline mode
    if (!Settings.getCurrentInstance().getInAppOfflineMode()) {
      // Render Messages here
      final List<MessageComponent> messages = component.getMessages();
      if (null != messages && messages.size() > 0) {
        int messageCount = messages.size();

        // build the messages dialog
        final Builder builder = new Builder(canvas.getContext());

        // check for multiple messages or single message
        if (messageCount != 1) {
          final List<String> _items = new ArrayList<String>();
          final List<Integer> _icons = new ArrayList<Integer>();

          // multiple messages
          String message = "";
          for (int i = 0; i < messageCount; i++) {
            // fall back to the detail when there is no message
            message = "";
            if (messages.get(i).getDetail() != null) {
              message = messages.get(i).getDetail();
            }
            if (messages.get(i).getMessage() != null) {
              message = messages.get(i).getMessage();
            }
            _items.add(message);
            _icons.add(_getImage(messages.get(i)));
          }

          ArrayAdapter<String> adapter = new ArrayAdapter<String>(canvas.getContext(),
                                                                  android.R.layout.select_dialog_item,
                                                                  android.R.id.text1,
                                                                  _items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
              // User super class to create the View
              View view = super.getView(position, convertView, parent);
              // Put the image on the TextView
              TextView textView = (TextView) view.findViewById(android.R.id.text1);
              textView.setText(_items.get(position));
              textView.setSingleLine(true); // single line
              textView.setEllipsize(TruncateAt.END); // ellipsize end
              textView.setCompoundDrawablesWithIntrinsicBounds(_icons.get(position), 0, 0, 0);
              // Add margin between image and text (support various screen densities)
              int dp5 = (int) (5 * canvas.getContext().getResources().getDisplayMetrics().density + 0.5f);
              textView.setCompoundDrawablePadding(dp5);
              return view;
            }
          };
          // set title
          builder.setTitle(StringUtil.getString(R.string.messages));
          // Tapping a line opens a dialog with that message and its detail. OK on that dialog
          // shows the list builder again.
          builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

              AlertDialog.Builder builderSub = new AlertDialog.Builder(canvas.getContext());
              // determine message type
              switch (messages.get(i).getMessageType()) {
              case info:
                builderSub.setTitle(StringUtil.getString(R.string.info));
                // set the app icon
                builderSub.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_pressed);
                break;
              case warning:
                builderSub.setTitle(StringUtil.getString(R.string.warning));
                builderSub.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_light);
                break;
              case error:
                builderSub.setTitle(StringUtil.getString(R.string.error));
                builderSub.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_normal);
                break;
              default:
                break;
              }
              // place the message in the builder
              String message = "";
              String detail = "";

              if (messages.get(i).getMessage() != null) {
                message = messages.get(i).getMessage();
              }
              if (messages.get(i).getDetail() != null) {
                // The detail is set off from the message by a blank line. When there is no
                // message, the text starts with the two line breaks.
                detail = "\n\n" + messages.get(i).getDetail();
              }
              builderSub.setMessage(message + detail);

              // ok button returns to the messages list
              builderSub.setPositiveButton(StringUtil.getString(R.string.command_ok),
                                           new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                               builder.show();
                                             }
                                           });
              // show the dialog with the message left aligned
              AlertDialog alertDialog = builderSub.show();
              TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
              // The detail dialog is left-aligned, while the single-message dialog below is
              // centered.
              textView.setGravity(Gravity.LEFT);
            }
          });
          builder.setPositiveButton(R.string.command_ok, null);
          builder.show();
          // Returning here keeps the single-message dialog below from also being shown.
          return;
        }

        // single message

        // determine message type
        switch (messages.get(0).getMessageType()) {
        case info:
          builder.setTitle(StringUtil.getString(R.string.info));
          // set the app icon
          builder.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_pressed);
          break;
        case warning:
          builder.setTitle(StringUtil.getString(R.string.warning));
          builder.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_light);
          break;
        case error:
          builder.setTitle(StringUtil.getString(R.string.error));
          builder.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_normal);

          break;
        default:
          break;
        }

        // place the message in the builder
        String message = "";
        String detail = "";

        if (messages.get(0).getMessage() != null) {
          message = messages.get(0).getMessage();
        }
        if (messages.get(0).getDetail() != null) {
          detail = "\n\n" + messages.get(0).getDetail();
        }

        // Text for the Error Message Dialog
        builder.setMessage(message + detail);
        // add ok button
        builder.setPositiveButton(StringUtil.getString(R.string.command_ok), null);
        AlertDialog alertDialog = builder.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
      }
    }
  }

  /**
   * Gets the image based on the message type
   * 
   * @param message
   * @return the drawable resource id, or 0 if the type has no image
   */
  private int _getImage(MessageComponent message) {

    // A message type outside info, warning and error returns 0, so no icon is drawn.
    int image = 0;

    // determine message type
    switch (message.getMessageType()) {
    case info:
      // set the app icon
      image = com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_pressed;
      break;
    case warning:
      image = com.google.android.gms.R.drawable.common_google_signin_btn_icon_light;
      break;
    case error:
      image = com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark_normal;
      break;
    default:
      break;
    }

    return image;
  }

  /**
   * Render Offline on top of the page
   * 
   * @param component
   *          {@link C} or subtype
   * @param canvas
   *          {@link Canvas}
   * @param renderingContext
   *          {@link RenderingContext}
   */
  private void _renderOffline(final C component, Canvas canvas, RenderingContext renderingContext) {
    // determine if any of the ancestors is offline
    Component ancestor = component;
    boolean offline = false;

    // The walk goes from the page up through its parents and stops at the first offline component.
    while (null != ancestor) {
      if (ancestor.getOffline()) {
        offline = true;
        break;
      }
      ancestor = ancestor.getParent();
    }

    // Show or hide the banner on top of the page.
    ViewGroup offlineView = (ViewGroup) canvas.getView().findViewById(R.id.offline);
    if (offline) {
      // ancestor cannot be null here, because the loop stopped on the first offline component. Its
      // own last-updated date is used, not the page's.
      String lastUpdatedDateString = " " + _getOfflineLastUpdatedString(ancestor.getLastUpdated());
      TextView lastUpdatedDateTextView = (TextView) offlineView.findViewById(R.id.last_updated_date_text);
      lastUpdatedDateTextView.setText(lastUpdatedDateString);
      offlineView.setVisibility(View.VISIBLE);
    }
    else {
      offlineView.setVisibility(View.GONE);
    }    
  }

  /**
   * Gets the Offline Last Updated Date String
   * 
   * @param date
   *          {@link Date} or subtype
   * @return the time elapsed since the date
   */
  private String _getOfflineLastUpdatedString(

  Date date) {
    // A null date counts as now, so the delta is about 0 and the text reads 1 minute ago. A date
    // in the future is clamped to a delta of 0 below.
    long dateTime = (null == date) ? (new Date()).getTime() : date.getTime();
    long nowTime = System.currentTimeMillis();
    long delta = nowTime - dateTime;
    if (delta < 0) {
      delta = 0;
    }
    // Convert time difference to seconds.
    delta = delta / 1000;

    String format;
    // Number of seconds in an hour.
    if (delta < 60 * 60) {
      int minutes = (int) delta / 60;
      if (minutes == 0) {
        minutes = 1;
      }
      if (minutes == 1) {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_minutesago_singular), minutes);
      }
      else {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_minutesago_plural), minutes);
      }
    }
    // Number of seconds in a day.
    else if (delta < 24 * 60 * 60) {
      int hours = (int) delta / 3600;
      if (hours == 1) {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_hoursago_singular), hours);

      }
      else {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_hoursago_plural), hours);
      }
    }
    else {
      // Number of seconds in a Day
      int days = (int) delta / (3600 * 24);
      if (days == 1) {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_daysago_singular), days);
      }
      else {
        format = MessageFormat.format(StringUtil.getString(R.string.offline_daysago_plural), days);
      }
    }
    return format;
  }
}
