package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandling;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ValueBinding;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Iterator;
import java.util.List;

/**
 * The QueryBinding is used to query a list of elements with some text input state.
 *
 * It exposes three bindings:
 * "execute" applies the current search text and query fields to the binding
 * the iterator evaluates to and re-renders the list in the current view,
 * "reset" clears the search text and re-renders the list,
 * "queryDescriptor" reads and writes the current search text.
 */
public class QueryBinding implements BindingContainer
{
  //Names of the bindings exposed by this container.
  public static final String NAME = "query";

  private static final String EXECUTE_BINDING = "execute";
  private static final String RESET_BINDING = "reset";
  private static final String QUERY_DESCRIPTOR_BINDING = "queryDescriptor";

  /**
   * Held by reference, not copied, so later changes to the caller's list reach every later
   * execute.
   */
  private List<String> _queryFields;
  private ValueExpression _iterator;
  /**
   * Null until "queryDescriptor" sets it, and null again after reset; execute passes whatever is
   * here, null included.
   */
  private String _searchText;

  /**
   * QueryBinding constructor.
   *
   * @param queryFields list of fields eligible for query search.
   * @param iterator instance that contains query results.
   */
  public QueryBinding(List<String> queryFields, ValueExpression iterator ) {
    _queryFields = queryFields;
    _iterator = iterator;
  }

  private String _getSearchText() {
    return _searchText;
  }

  private void _setSearchText(String text) {
    _searchText = text;
  }

  //Locate the panel list containing results of a query.
  private PanelListComponent _findPanelList(Component root) {
    // Depth-first search: the first PanelListComponent in child order wins, and a match deep in an
    // earlier subtree beats a shallower one in a later subtree. Returns null for a null root or
    // when none is found.
    PanelListComponent list = null;
    if (root != null) {
      List<Component> children = root.getChildren();
      for (Component child : children) {
        if (child instanceof PanelListComponent) {
          list = (PanelListComponent) child;
          break;
        } else {
          list = _findPanelList(child);
          if (list != null) {
            break;
          }
        }
      }
    }
    return list;
  }

  //Locate the calendar list.
  private CalendarListComponent _findCalendarList(Component root) {
    // Same depth-first, first-match order as _findPanelList; null when no calendar list exists.
    CalendarListComponent calendarList = null;
    if (root != null) {
      List<Component> children = root.getChildren();
      for (Component child : children) {
        if (child instanceof CalendarListComponent) {
          calendarList = (CalendarListComponent) child;
          break;
        } else {
          calendarList = _findCalendarList(child);
          if (calendarList != null) {
            break;
          }
        }
      }
    }
    return calendarList;
  }

  //Execute the query.
  private void _query(ELContext context) {

  // Check the iterator containing our list is valid.
    if (_iterator != null) {
      //Evaluate the binding to a potentially queryable binding.
     Binding evaluated = (Binding) _iterator.getValue(context);
      // Bindings that are not QueryableBinding skip the filter update, yet the list below is still
      // re-rendered.
      if (evaluated instanceof  QueryableBinding) {
        QueryableBinding queryable = (QueryableBinding)evaluated;
        queryable.setQueryText(_searchText);
        queryable.setQueryFields(_queryFields);
      }
      //Locate the view containing the list in order to attempt
      //to update search results and rerender.
      ComponentContext ctxt = (ComponentContext) context.getContext("ComponentContext");
      ViewHandling handler = ctxt != null ? ctxt.getViewHandler() : null;
      Component root = handler != null ? handler.getRootComponent() : null;
      // A panel list takes precedence; the calendar list is only searched for when no panel list
      // is found.
      PanelListComponent panelList = _findPanelList(root);
      if (panelList != null) {
        Data container = panelList.getData();
        //Set the panel list data to itself.
        panelList.setData(container);
        panelList.renderIfNeeded();
      } else {
        //Locate the calendar list.
        CalendarListComponent calendarList = _findCalendarList (root);
        if (calendarList != null) {
          //Set the calendar list data to itself.
          Data container = calendarList.getData();
          calendarList.setData(container);
          calendarList.renderIfNeeded();
        }
      }
    }
  }

  //Reset the list for querying
  private void _reset(ELContext context) {
    //Reset the query text.
    _searchText = null;
    
    //Clear the search text in the query list
    Binding evaluated = _iterator != null ? (Binding) _iterator.getValue(context) : null;
    if (evaluated instanceof QueryableBinding) {
      QueryableBinding queryable = (QueryableBinding) evaluated;
      queryable.setQueryText(null);
    }
    
    // This runs even when _iterator is null, unlike in _query, so reset still re-renders the view.
    ComponentContext ctxt = (ComponentContext) context.getContext("ComponentContext");
    ViewHandling handler = ctxt != null ? ctxt.getViewHandler() : null;
    Component root = handler != null ? handler.getRootComponent() : null;
    PanelListComponent panelList = _findPanelList(root);
    if (panelList != null) {
      Data container = panelList.getData();
      //Set the panel list data to itself.
      panelList.setData(container);
      panelList.renderIfNeeded();
    } else {
      //Locate the calendar list.
      CalendarListComponent calendarList = _findCalendarList (root);
      if (calendarList != null) {
        //Set the calendar list data to itself.
        Data container = calendarList.getData();
        calendarList.setData(container);
        calendarList.renderIfNeeded();
      }
    }
  }

  //Always enabled.
  public boolean isEnabled(ELContext elContext) {
    return true;
  }

  //TODO: Provide a sensible tag system.
  public int getTag() {
    return 0;
  }

  public Binding getBinding(String name) {
    Binding result = null;
    // Names match without regard to case, so "Execute" and "EXECUTE" both resolve. An unknown name
    // gives null.
    if (QueryBinding.EXECUTE_BINDING.equalsIgnoreCase(name)) {
      // A new anonymous binding is created on every lookup, but each one acts on this container's
      // shared state.
      result = new ActionBinding() {

        public boolean isEnabled(ELContext elContext) {
          return true;
        }

        public int getTag() {
          return 0;
        }

        public Object execute(Object[] params, ELContext elContext) {
          //Execute the query.
          QueryBinding.this._query(elContext);
          return null;
        }
      };
    } else if (QueryBinding.RESET_BINDING.equalsIgnoreCase(name)) {
      result = new ActionBinding() {

        public boolean isEnabled(ELContext elContext) {
          return true;
        }

        public int getTag() {
          return 0;
        }

        public Object execute(Object[] params, ELContext elContext) {
          //Reset.
          QueryBinding.this._reset(elContext);
          return null;
        }
      };
    } else if (QueryBinding.QUERY_DESCRIPTOR_BINDING.equalsIgnoreCase(name)) {
      result = new ValueBinding() {
        
        public boolean isEnabled(ELContext elContext) {
          return true;
        }

        public int getTag() {
          return 0;
        }

        public Object getInputValue() {
          String searchText = _getSearchText();
          return searchText;
        }

        public void setInputValue(Object txt) {
          // Throws ClassCastException for a value that is not a String; null is accepted.
          _setSearchText((String)txt);
        }
      };
    }
    return result;
  }

}
