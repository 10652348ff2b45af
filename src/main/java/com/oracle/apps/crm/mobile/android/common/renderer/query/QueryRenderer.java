/*
 * Renders a query component either as a compact bar or as a full editing view, picked by the
 * query_render_mode property of the rendering context. The bar shows the selected saved search
 * label and a text summary built from the criteria. It launches QueryActivity either at once, when
 * the component state is "active", or on a tap. The component reaches that activity through a
 * static map keyed by a relay id string that is put in the intent. The full view stacks saved
 * searches, the conjunction with the criteria inputs, and the search and reset commands, each
 * rendered into its own container, and choices the user picks are written back to the component's
 * select components.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryComponent.QueryCommands;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryComponent.QueryCriterion;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * C is the concrete query component type; render and the bar and summary methods use it, while the
 * static criteria helpers work on any QueryComponent.
 */
public class QueryRenderer<C extends QueryComponent> extends
  CommonRenderer<C> {
  
    // Query Activity constants
  public static final String QUERY_ACTIVITY_TRANSITION = "transition";
  /**
   * Intent extra name that carries the key produced by relayQueryActivityEvents, prefixed with the
   * activity's class name.
   */
  public static final String QUERY_ACTIVITY_EVENTS_RELAY_ID_NAME = 
    QueryActivity.class.getName() + ".RELAY_ID";
   
  /**
   * Pieces used by _getCriteriaDefinition: each shown criterion is written as "(" + label + ": " +
   * value text + ")", and criteria are joined by one of the two conjunctions, which carry their
   * own surrounding spaces.
   */
  private static String OPEN_CRITERION_VALUE = "(";
  private static String CLOSE_CRITERION_VALUE = ")";
  private static String CRITERION_CONJUNCTION_AND = " AND ";
  private static String CRITERION_CONJUNCTION_OR = " OR ";
  
  // Query components handed over to the query activity, keyed by relay id.
  // An entry is removed once the activity retrieves it.
  private static Map<String, QueryComponent> _queryActivityEventsRelay = 
    new HashMap<String, QueryComponent>();
  /**
   * Next relay key as an int; it starts at Integer.MIN_VALUE and rises by one per relay, so the
   * first key is "-2147483648" and the next is "-2147483647".
   */
  private static int _nextQueryActivityEventsRelayId = Integer.MIN_VALUE;
    
  /**
   * Hands the component over once: HashMap.remove returns the entry and deletes it, so a second
   * call with the same key, or a call with an unknown key, returns null.
   */
  static QueryComponent getRelayedQueryActivityEvents(String key) {
    return _queryActivityEventsRelay.remove(key);
  }
    
  /**
   * Stores the component under a fresh key and returns that key for the intent; the entry stays in
   * the map until getRelayedQueryActivityEvents removes it.
   */
  private static String relayQueryActivityEvents(QueryComponent component) {
    // Wrap the relay id counter around once it reaches the maximum.
    if (_nextQueryActivityEventsRelayId == Integer.MAX_VALUE) {
      // The reset happens before a key is taken, so Integer.MAX_VALUE itself is never used as a
      // key and the increment below never overflows.
      _nextQueryActivityEventsRelayId = Integer.MIN_VALUE;
    }
    
    String key = Integer.toString(_nextQueryActivityEventsRelayId++);
    _queryActivityEventsRelay.put(key, component);
    return key;
  }
  
  /**
   * Reports that this renderer handles its children; the full view renders the conjunction and
   * each criterion input itself through renderIfNeeded.
   */
  public boolean rendersChildren() {
      return true;
    }
    
    @Override
    public void render(C component, Canvas canvas,
                       RenderingContext context) {
        super.render(component, canvas, context);
        
      // A missing property yields null, and because equals is called on the constant, null and any
      // other value fall through to the bar.
      String renderMode = (String)context.getProperties().get(
        CommonRenderingContextProperties.query_render_mode);
      
      if (CommonRenderingContextProperties.query_render_mode_full_view .equals
            (renderMode)) {
          _renderQueryFullView(component, canvas, context);
      }
      else {
          _renderQueryBar(component, canvas, context);
      }
    }
    
    /**
     * Builds the compact bar: inflates it, fills in the saved search label and the criteria
     * summary, hides whichever text is empty, wires taps to open QueryActivity, and appends the
     * bar to the canvas view.
     */
    private void _renderQueryBar(final C component, Canvas canvas, RenderingContext context) {
        final Context qContext = canvas.getContext();
        
        // A state of "active" in any letter case opens QueryActivity straight away with no
        // animation and transition false, before the bar is built; the bar is still inflated and
        // added below.
        if ("active".equalsIgnoreCase(component.getState().getValue())) {
            Intent intent = new Intent(qContext, QueryActivity.class);
            // Each launch relays the component under a new key, so repeated launches each get
            // their own map entry.
            String relayKey = relayQueryActivityEvents(component);
            intent.putExtra(QUERY_ACTIVITY_EVENTS_RELAY_ID_NAME, relayKey);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                
            intent.putExtra(QUERY_ACTIVITY_TRANSITION, false);
            qContext.startActivity(intent);
        }
        _queryView = 
          (RelativeLayout)LayoutInflater.from(qContext).inflate(R.layout.query_bar, null);
        _queryView.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
        final LinearLayout savedSearchesContentView = 
            (LinearLayout)_queryView.findViewById(R.id.saved_search);
        final LinearLayout contentView = (LinearLayout)_queryView.findViewById(R.id.search_selection);
        final ImageView searchIcon = (ImageView)_queryView.findViewById(R.id.search_icon);
        final TextView savedSearchTextView = 
            (TextView)contentView.findViewById(R.id.search_text);
        final TextView criteriaTextView = 
          (TextView)contentView.findViewById(R.id.search_criteria);

        // Any criterion value holding a message marks the whole query active. This runs after the
        // check above, so it can only open the activity on a later render of the bar. The break
        // leaves just the inner value loop, so later criteria are still scanned.
        List<QueryCriterion> criterias = component.getCriterias();
        for (QueryCriterion criteria : criterias) {
            List<InputComponent> values = criteria.getValues();
            for (int i = 0; i < values.size(); i++) {
                InputComponent value = values.get(i);
                if (value.getMessages() != null && value.getMessages().size() > 0) {
                    component.setState("active");
                    break;
                }
            }
        }
        
        // Scans the saved searches: the label of the last selected item wins, and autoExecute
        // becomes true if any item is auto execute, whether selected or not. With no selected item
        // the label stays null and its text view is hidden.
        boolean autoExecute = false;
        String savedSearch = null;
        SelectOneChoiceComponent savedSearchComponent = component.getSavedSearchComponent();
        List<SelectItem> items = savedSearchComponent.getItems();
        for(SelectItem item: items) {
            if (item.getSelected()) {
                savedSearch = item.getLabel();
            }
            if (item.getAutoExecute()) {
                autoExecute = true;
            }
        }
            
        savedSearchTextView.setText(savedSearch);
        savedSearchTextView.setVisibility(savedSearch == null ||
                                          savedSearch.length() == 0 ? View.GONE :
                                          View.VISIBLE);
            
        // The summary is empty when no criterion has a non-empty value, and then the criteria text
        // is hidden.
        String text = _getCriteriaDefinition(component);
        criteriaTextView.setText(text);
        criteriaTextView.setVisibility(text == null || text.length() == 0 ? View.GONE :
                                       View.VISIBLE);
            
        // Show the saved search selector instead of the search icon when an auto execute saved search exists.
        savedSearchComponent = component.getSavedSearchComponent();
        // The selector is shown only when there is at least one item and some item is auto
        // execute; otherwise the plain search icon is shown and the selector gets no click
        // listener.
        if (savedSearchComponent != null && savedSearchComponent.getItems() != null &&
            savedSearchComponent.getItems().size() > 0 && autoExecute) {  
            searchIcon.setVisibility(View.GONE);
            savedSearchesContentView.setVisibility(View.VISIBLE);
            // Tapping the selector opens the activity with transition true, the same as tapping
            // the criteria area below.
            savedSearchesContentView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(qContext, QueryActivity.class);
                    String relayKey = relayQueryActivityEvents(component);
                    intent.putExtra(QUERY_ACTIVITY_EVENTS_RELAY_ID_NAME, relayKey);
                    intent.putExtra(QUERY_ACTIVITY_TRANSITION, true);
                    qContext.startActivity(intent);
                }
            });
        }
            
        else {
            searchIcon.setVisibility(View.VISIBLE);
            savedSearchesContentView.setVisibility(View.GONE);
        }
            
        // The criteria area is clickable whichever of the icon or the selector is shown.
        contentView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(qContext, QueryActivity.class);
                String relayKey = relayQueryActivityEvents(component);
                intent.putExtra(QUERY_ACTIVITY_EVENTS_RELAY_ID_NAME, relayKey);
                intent.putExtra(QUERY_ACTIVITY_TRANSITION, true);
                qContext.startActivity(intent);
            }
        });
            
        // _queryView is reassigned on every render, so it refers only to the view from the latest
        // render.
        canvas.getView().addView(_queryView);
    }
    
    /**
     * Builds the one-line summary. Example: with conjunction "Or", criterion Name with operator
     * label op and value Smith, and criterion City with no operator and value Austin, the result
     * is "(Name: " + getCriteriaValue(op, [Smith], false) + ") OR (City: " + getCriteriaValue("",
     * [Austin], false) + ")". Criteria without a non-empty value are left out, and with none at
     * all the result is the empty string.
     */
    private String _getCriteriaDefinition(C component){
        String queryCriteria = "";
        HashMap<String, String> conjunctionMap = new HashMap<String, String>();
        conjunctionMap.put("And", CRITERION_CONJUNCTION_AND);
        conjunctionMap.put("Or", CRITERION_CONJUNCTION_OR);
        // AND is used when there is no conjunction component or no selected item with a matching
        // label; with several matching selected items the last one wins.
        String criterionConjunction = CRITERION_CONJUNCTION_AND;
        if (component.getConjunction() != null) {
            List<SelectItem> items = component.getConjunction().getItems();
            for (SelectItem item : items) {
                if (item.getSelected()) {
                    // Only a label of exactly "And" or "Or" changes the conjunction; any other
                    // selected label leaves it as it was.
                    if (conjunctionMap.containsKey(item.getLabel())) {
                        criterionConjunction = conjunctionMap.get(item.getLabel());
                    }
                }
            }
        }
        
        // This list is cleared for each criterion, and values_index restarts at 0, so
        // getCriteriaValue receives only that criterion's values, in order.
        List<String> criterionValues = new ArrayList<String>();
        List<QueryCriterion> criterias = component.getCriterias();
        for (QueryCriterion criteria : criterias) {
            // With an operator component, the criterion is appended once for each selected
            // operator item, using that item's label; if no operator item is selected, the
            // criterion is not shown at all.
            SelectOneChoiceComponent operatorsSelect = criteria.getOperator();
            if (operatorsSelect != null) {
                List<SelectItem> items = operatorsSelect.getItems();
                for (SelectItem item : items) {
                    if (item.getSelected()) {
                        boolean displayCriterion = false;
                        criterionValues.clear();
                        // isOdd starts true and flips on each non-empty value, so it is false
                        // after one value, true after two and false after three; it ends true
                        // exactly when the count is even.
                        boolean isOdd = true;
                        int values_index = 0;
                        List<InputComponent> values = criteria.getValues();
                        for (InputComponent value : values) {
                            // A value counts only if it is non-null and its string form from
                            // QueryUtil is non-empty; the opening bracket and the label are
                            // written once, before the first such value.
                            if (value.getValue() != null && 
                                QueryUtil.getValueString(value).length() > 0) {
                                if (!displayCriterion) {
                                    queryCriteria += OPEN_CRITERION_VALUE + criteria.getLabel() + ": ";
                                }
                                criterionValues.add(values_index++, 
                                    QueryUtil.getValueString(value));
                                displayCriterion = true;
                                isOdd = !isOdd && true; 
                            }
                        }
                        // The criterion is closed and followed by the conjunction even when it is
                        // the last one; the trailing conjunction is removed at the end.
                        if (displayCriterion) {
                            //Constructing a criteria value containing a combination of the selected attribute value(s), 
                            //criteria operator and the criteria value
                            String criteriaValue = QueryOperators.getCriteriaValue(item.getLabel(), criterionValues, isOdd);
                            queryCriteria += criteriaValue;
                            queryCriteria += CLOSE_CRITERION_VALUE;
                            queryCriteria += criterionConjunction;
                        }
                    }
                }
            } 

            else {
                // Without an operator component the same steps run, with an empty operator label.
                boolean displayCriterion = false;
                criterionValues.clear();
                boolean isOdd = true;
                int values_index = 0;
                List<InputComponent> values = criteria.getValues();
                for (InputComponent value : values) {
                    if (value.getValue() != null && 
                        QueryUtil.getValueString(value).length() > 0) {
                        if (!displayCriterion) {
                            queryCriteria += OPEN_CRITERION_VALUE + criteria.getLabel() + ": ";
                        }
                        criterionValues.add(values_index++, 
                            QueryUtil.getValueString(value));
                        displayCriterion = true;
                        isOdd = !isOdd && true;
                    }
                }
                if (displayCriterion) {
                    //Constructing a criteria value containing a combination of the selected attribute value(s), 
                    //criteria operator and the criteria value
                    String criteriaValue = QueryOperators.getCriteriaValue("", criterionValues, isOdd);
                    queryCriteria += criteriaValue;
                    queryCriteria += CLOSE_CRITERION_VALUE;
                    queryCriteria += criterionConjunction;
                }
            }
        }
        
        // Strips the trailing conjunction, so "(A: x) AND " becomes "(A: x)"; because every shown
        // criterion ends with the conjunction, this removes exactly the last one.
        if (queryCriteria != null && queryCriteria.endsWith(criterionConjunction)) {
            queryCriteria = queryCriteria.substring(0, queryCriteria.length() - criterionConjunction.length());
        }
        
        return queryCriteria;
    }
  
  /**
   * Builds the full view: inflates it to fill the canvas, adds it, then fills its three containers
   * in order: saved searches, criteria and commands.
   */
  private void _renderQueryFullView(C component, Canvas canvas, RenderingContext context) {
    final Context qContext = canvas.getContext();
    _queryView = (LinearLayout)LayoutInflater.from(qContext).inflate(R.layout.query_full_view, null);
    _queryView.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    canvas.getView().addView(_queryView);
    
    // Render various other layouts.
    // Saved searches
    RelativeLayout savedSearchesContentView = 
      (RelativeLayout)_queryView.findViewById(R.id.saved_searches_content);
    _renderQuerySavedSearchesView(qContext, component, savedSearchesContentView);
    
    // Query criterias part
    RelativeLayout criteriasContentView = 
      (RelativeLayout)_queryView.findViewById(R.id.criterias_content);

    // Layout params with which the criteria view is placed in its container.
     ViewGroup.LayoutParams lp = 
       new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                                       ViewGroup.LayoutParams.MATCH_PARENT);

    renderQueryCriteriasView(qContext, component, criteriasContentView, lp);
    
    // Query commands part
    RelativeLayout commandsView = 
      (RelativeLayout)_queryView.findViewById(R.id.commands_content);
    
    // The criteria container is passed so that the command buttons can find a focused text field
    // inside it and hide the keyboard.
    _renderQueryFullViewCommands(qContext, component, commandsView, criteriasContentView);
  }
  
  /**
   * Clears the container and lists every saved search as a selectable row. Each row is wrapped in
   * a SelectionViewDecorator so that a click can reach both the row view and its SelectItem.
   */
  private void _renderQuerySavedSearchesView(final Context context, 
                                              QueryComponent query, 
                                              RelativeLayout layout) {
      layout.removeAllViews();
    final SelectOneChoiceComponent savedSearchComponent = 
      query.getSavedSearchComponent();
    ScrollView savedSearchesView = 
      (ScrollView)LayoutInflater.from(context).inflate(R.layout.query_saved_searches, null);
    savedSearchesView.setLayoutParams
          (new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   
    layout.addView(savedSearchesView);
    // Retrieve content view from returned inflated layout
    final LinearLayout contentLayout = 
      (LinearLayout)savedSearchesView.findViewById(R.id.saved_searches_content);
    List<SelectItem> items = savedSearchComponent.getItems();
    
    for(SelectItem item: items){
      RelativeLayout savedSearchsItemLayout = 
        (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.query_saved_searches_item, null);
      savedSearchsItemLayout.setLayoutParams
        (new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      TextView titleView = (TextView)savedSearchsItemLayout.findViewById(R.id.title);
      titleView.setText(item.getLabel());
      final SelectionViewDecorator decorator = 
        new SelectionViewDecorator(context, item, savedSearchsItemLayout);
      decorator.setLayoutParams
        (new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      decorator.addView(savedSearchsItemLayout);
      // On a click the clicked row is marked selected, every other row is unselected, and the
      // item's value is written to the saved search component. The cast below requires every child
      // of contentLayout to be a decorator.
      decorator.setOnClickListener(new OnClickListener() {
          public void onClick(View view) {
            // Use the decorator so that we keep track
            // of which item was clicked as well as the value
            ((SelectionViewDecorator)view).getSelectionView().setSelected(true);
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
              SelectionViewDecorator childView = 
                (SelectionViewDecorator)contentLayout.getChildAt(i);
              if (childView != view) {
                childView.getSelectionView().setSelected(false);
              }
            }
            // decorator and the clicked view are the same object here, so the value comes from the
            // clicked row.
            savedSearchComponent.setValue(decorator.getItem().getValue());
          }
      });
      contentLayout.addView(decorator);
    }
  }
  
    /**
     * Clears the container and, only if the component has commands, inflates a bar with search and
     * reset buttons; a missing or disabled command hides its button.
     */
    private void _renderQueryFullViewCommands(final Context context, 
                                              QueryComponent component, 
                                              RelativeLayout layout,
                                              final RelativeLayout inputsContainer) {
        layout.removeAllViews();
        QueryCommands commands = component.getCommands();
        if (commands != null) {
            final LinearLayout commandsView = 
                (LinearLayout)LayoutInflater.from(context).inflate(R.layout.query_full_view_commands, null);
            commandsView.setLayoutParams
                (new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(commandsView);
        
            final CommandComponent searchCommand = commands.getQuery();
            final TextView searchButton = (TextView)commandsView.findViewById(R.id.search);
            if (searchCommand != null && !searchCommand.getDisabled()) {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setText(searchCommand.getText());
          
                // A tap runs the query command, hides the keyboard for a focused field among the
                // inputs, and disables both buttons; neither button is enabled again in this file,
                // and rendering again inflates new ones.
                searchButton.setOnClickListener(new android.view.View.OnClickListener() { 
                    public void onClick(View v) {
                        searchCommand.invoke();
                        _hideKeyboard(inputsContainer);
                        // Looks up the reset button by id, which gives the same view that
                        // resetButton holds below.
                        final TextView resetButton = (TextView)commandsView.findViewById(R.id.reset);
                        resetButton.setEnabled(false);
                        searchButton.setEnabled(false);
                    }
                });
            }
            else {
                searchButton.setVisibility(View.GONE);
            }
            final CommandComponent resetCommand = commands.getReset();
            final TextView resetButton = (TextView)commandsView.findViewById(R.id.reset);
            if (resetCommand != null && !resetCommand.getDisabled()) {
                resetButton.setVisibility(View.VISIBLE);
                resetButton.setText(resetCommand.getText());
          
                // Reset acts like search: it invokes its command, hides the keyboard and disables
                // both buttons.
                resetButton.setOnClickListener(new android.view.View.OnClickListener() { 
                    public void onClick(View v) {
                        resetCommand.invoke();
                        _hideKeyboard(inputsContainer);
                        resetButton.setEnabled(false);
                        searchButton.setEnabled(false);
                    }
                }); 
            }
            else {
                resetButton.setVisibility(View.GONE);
            }
        }
    }
  
  /**
   * Public and static so that other code can place the criteria editor in any ViewGroup with its
   * own layout params. A null query hides both the conjunction and the criteria sections. The
   * scroll view is added to layout only after both sections are filled.
   */
  public static void renderQueryCriteriasView(Context context, QueryComponent query, ViewGroup layout, ViewGroup.LayoutParams params){
      ScrollView queryView = (ScrollView)LayoutInflater.from(context).inflate(R.layout.query_criterias_view, null);
      queryView.setLayoutParams(params); 
      _renderConjunction(context, query, queryView);
      _renderCriterias(context, query, queryView);
      layout.addView(queryView);
  }
  
  private static void _renderConjunction(final Context context, 
                                          final QueryComponent query,
                                          final ScrollView queryView) {
      LinearLayout contentView = (LinearLayout)queryView.findViewById(R.id.content);
      LinearLayout conjunctionView = (LinearLayout)contentView.findViewById(R.id.conjunction);
    
      SelectOneChoiceComponent conjunction = (query != null) ? query.getConjunction():null;
      if (conjunction != null) {
            conjunctionView.setVisibility(View.VISIBLE);
          TextView conjunctionLabelView =
              (TextView)conjunctionView.findViewById(R.id.conjunction_label);
          conjunctionLabelView.setTextColor(Color.DKGRAY);
          conjunctionLabelView.setText(conjunction.getLabel() + ":");
          LinearLayout conjunctionValueView =
            (LinearLayout)conjunctionView.findViewById(R.id.conjunction_value);
          // The conjunction select is rendered through its own canvas into the value container, in
          // no-labels mode, because its label is drawn here with a trailing colon.
          conjunction.setCanvas(new Canvas(conjunctionValueView));
          conjunction.getRenderingContext().getProperties().put
            (CommonRenderingContextProperties.input_render_mode,
             CommonRenderingContextProperties.input_render_mode_no_labels);
          conjunction.renderIfNeeded();
      }
      else {
        conjunctionView.setVisibility(View.GONE);
      }
  }
  
  private static void _renderCriterias(final Context context, 
                                       final QueryComponent query,
                                       final ScrollView queryView) {
     LinearLayout contentView = (LinearLayout)queryView.findViewById(R.id.content);
     LinearLayout criterionContentView = (LinearLayout)contentView.findViewById(R.id.criterion_content);
       
     // An empty or missing criteria list hides the whole criterion section.
     List <QueryCriterion> criterias = (query != null) ? query.getCriterias():null; 
      if ((criterias == null) || (criterias.size() == 0)) {
        criterionContentView.setVisibility(View.GONE);
      }
      else {
        criterionContentView.setVisibility(View.VISIBLE);
        
      for(final QueryCriterion criterion: criterias){
          LinearLayout criteriasView =
            (LinearLayout)LayoutInflater.from(context).inflate(R.layout.query_criterias_item, null);
        // A null or empty label leaves the label view as it was inflated.
        if (criterion.getLabel() != null && criterion.getLabel().length() > 0){
            TextView criterionLabel = (TextView)criteriasView.findViewById(R.id.criterion_label);
            criterionLabel.setText(criterion.getLabel());
        }
        LinearLayout criteriaValuesView = (LinearLayout)criteriasView.findViewById(R.id.criterias);
        final SelectOneChoiceComponent criterionOperatorsSelect = criterion.getOperator();
        if(criterionOperatorsSelect != null) {
          LinearLayout criteriasOperators =
            (LinearLayout)criteriaValuesView.findViewById(R.id.criterias_operators);
            criteriasOperators.setVisibility(View.VISIBLE);
          final TextView criterionOperator =
            (TextView)criteriasOperators.findViewById(R.id.criterias_operator);
          criterionOperator.setTextColor(Color.DKGRAY);
          // Display the currently selected operator of this criterion
          List<SelectItem> items = criterionOperatorsSelect.getItems();
          // If several items are selected the last label shows; if none is selected the text is
          // left as it was inflated.
          for (SelectItem item: items) {
            if (item.getSelected()) {
              criterionOperator.setText(item.getLabel());
            }
          }
            // Tapping the operator text opens a popup that lists every operator of this criterion.
            criterionOperator.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
                _displayCriterionOperators(context, criterionOperator, criterion, query);
              }
            });
        }
        List<InputComponent> items = criterion.getValues();
        
        LinearLayout criteriaValuesLayout = (LinearLayout)criteriaValuesView.findViewById(R.id.criterias_values);
        criteriaValuesLayout.removeAllViews();
        
        // Each value input gets its own vertical LinearLayout and Canvas and is rendered without
        // labels, because the criterion label is shown above it; with no values the container is
        // hidden.
        if (items != null && items.size() > 0) {
            criteriaValuesLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++){
                InputComponent input = items.get(i);
                LinearLayout inputLayout = new LinearLayout(context);
                      inputLayout.setLayoutParams
                          (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                inputLayout.setOrientation(LinearLayout.VERTICAL);
                criteriaValuesLayout.addView(inputLayout);
                Canvas canvas = new Canvas(inputLayout);
                input.setCanvas(canvas);
                input.getRenderingContext().getProperties().put(
                    CommonRenderingContextProperties.input_render_mode,
                    CommonRenderingContextProperties.input_render_mode_no_labels);
                input.renderIfNeeded();
            }
        }
        else {
            criteriaValuesLayout.setVisibility(View.GONE);
        }
        criterionContentView.addView(criteriasView);
          }
      }
  }
  
  /**
   * Popup for saved searches that lists only auto execute items. Menu item ids are indexes into
   * the full item list, so skipped items leave gaps in the ids and getItemId still maps a click
   * back to the right SelectItem. Picking an item writes its value to the saved search component.
   */
  private void _displaySavedSearch(View view, C component) {
    Context qContext = (Context) ((QueryComponent) getComponent()).getCanvas().getContext();
    PopupMenu popup = new PopupMenu(qContext, view);
    
    final SelectOneChoiceComponent selectOneChoicecomponent = 
      ((QueryComponent) getComponent()).getSavedSearchComponent();
    final List<SelectItem> choiceItems = selectOneChoicecomponent.getItems();
    
    
    for (int i = 0; i < choiceItems.size(); i++) {
        SelectItem item = choiceItems.get(i);
        
        if (item.getAutoExecute()) {
            MenuItem menuItem = popup.getMenu().add(0, i, i, item.getLabel());
            if (item.getSelected()) {
                menuItem.setChecked(true);
            }
        }
    }
    
    // Group 0 is made exclusive and not checkable after the selected item was marked checked; a
    // clicked menu item is made checkable before it is handled.
    popup.getMenu().setGroupCheckable(0, false, true);
    
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                item.setCheckable(true);

                SelectItem selectedItem = choiceItems.get(item.getItemId());
                
                selectOneChoicecomponent.setValue(selectedItem.getValue());
                return true;
            }
        });
    popup.show(); 
  }
  
  /**
   * Popup listing every operator of the criterion, with list indexes as item ids. Picking one sets
   * the query state to "active", which the bar checks before launching QueryActivity, then writes
   * the operator value and shows its label in the tapped text view.
   */
  private static void _displayCriterionOperators(Context context, 
                                                 final View view,
                                                 QueryCriterion criterion, 
                                                 final QueryComponent query) {
    PopupMenu popup = new PopupMenu(context, view);
    final SelectOneChoiceComponent component = criterion.getOperator();
    final List<SelectItem> choiceItems = component.getItems();
    
    for (int i = 0; i < choiceItems.size(); i++) {
        SelectItem item = choiceItems.get(i);

        MenuItem menuItem = popup.getMenu().add(0, i, i, item.getLabel());
        if (item.getSelected()) {
            menuItem.setChecked(true);
        }
    }
    
    popup.getMenu().setGroupCheckable(0, false, true);
    
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                item.setCheckable(true);
                
                query.setState("active");
                
                SelectItem selectedItem = choiceItems.get(item.getItemId());
                
                component.setValue(selectedItem.getValue());
                
                // view is the operator TextView passed in from _renderCriterias, so this cast
                // holds.
                TextView operatorView = (TextView)view;
                operatorView.setText(selectedItem.getLabel());
                return true;
            }
        });
    popup.show(); 
  }
  
    /**
     * Depth-first search from parent for the first focused EditText. An EditText ends the search
     * in its branch whether it is focused or not, and any other view that is not a ViewGroup
     * yields null.
     */
    private EditText _findFocusedEditText(View parent) {
        if (parent == null) {
            return null;
        }

        if (parent instanceof EditText) {
            EditText editText = (EditText)parent;
      
            if (editText.isFocused()) {
                return editText;
            } else {
                return null;
            }
        } else if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup)parent;
                for (int i = 0; i < parentGroup.getChildCount(); i++) {
                    View child = parentGroup.getChildAt(i);
                    EditText editText = _findFocusedEditText(child);
                    if (editText != null) {
                        return editText;
                    }
                }
            }
        return null;
    }
    
  /**
   * Hides the soft keyboard only when a focused text field is found under parent; otherwise it
   * does nothing.
   */
  private void _hideKeyboard(View parent) {
    EditText input = _findFocusedEditText(parent);
    if (input != null) {
      InputMethodManager imm = 
        (InputMethodManager)parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
  }
     
    /**
     * Wraps a saved search row together with its SelectItem so that a click handler can reach
     * both; the row's selected state starts from the item's selected flag.
     */
    private static class SelectionViewDecorator extends RelativeLayout {
        private SelectItem _item = null;
        private RelativeLayout _view = null;
    
        public SelectionViewDecorator(Context context, 
            SelectItem item, RelativeLayout view) {
            super(context);
            _item = item;
            _view = view;
            _view.setSelected(_item.getSelected());
        }
    
        public RelativeLayout getSelectionView() {
            return _view;
        }
    
        public SelectItem getItem() {
            return _item;
        }
    }
    
    // The parent view of this renderer
    private ViewGroup _queryView;
}
