/*
 * Presents the entities of one collection as a paged, filterable, sortable sequence of
 * EntityBinding objects. The setters only mark the list stale; the Model is queried again inside
 * hasNext, which also rewinds to the first page. hasNext and next stay within a window of
 * _rangeSize entries starting at _rangeStart. The previousSet and nextSet actions move that window
 * and re-render a list found in the current view. The iterator and both actions share the window,
 * cursor and list fields.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.list.PanelListCardRenderer;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandling;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.Collection;
import com.oracle.apps.crm.mobile.android.core.model.Entity;
import com.oracle.apps.crm.mobile.android.core.model.Model;

import java.util.Iterator;
import java.util.List;

public class EntitiesBinding implements IndexedValueBinding,
                                        QueryableBinding,
                                        SortableBinding,
                                        IterableBinding
{
    // Binding Names
    private static final String NEXT_SET_BINDING = "nextSet";
    private static final String PREVIOUS_SET_BINDING = "previousSet";
    
    // Data
    private List<Entity> _sortedEntities;
    
    // Query Data
    private String _queryText;

    // Query Fields
    private List<String> _queryFields;

    // Sort Criteria
    private List<SortCriteria> _sortFields;

    private boolean _enabled = false;

    // Iterator Data
    private int _currentIndex = 0;

    /**
     * Starts false, so until a setter reports a change, hasNext runs no query, the list stays null
     * and iteration yields nothing.
     */
    private boolean _needQuery = false;
    /**
     * Page size: the number of entities one window lets the iterator return.
     */
    private int _rangeSize = 26;
    /**
     * Index of the first entity in the current window; the actions move it in steps of _rangeSize.
     */
    private int _rangeStart = 0;
    
    private String _collectionUri;

    public EntitiesBinding(boolean enabled, String name)
    {
        super();
        
        _enabled = enabled;
        _collectionUri = name;
        _currentIndex = 0;
    }
    
    /**
     * Queries the collection looked up fresh from the current Model; if none exists for the URI
     * the list becomes null, which makes hasNext report false.
     */
    private void _query()
    {
        Model model = Model.getCurrentInstance();
        Collection collection = model.getCollection( _collectionUri);
        
        _sortedEntities = collection != null ? collection.getEntities(_queryText, _queryFields, _sortFields) : null;
    }
    
    /**
     * Depth-first search of the given component's descendants, not the component itself, returning
     * the first PanelListComponent met; a child's whole subtree is searched before its later
     * siblings. Null for a null root or when none is found.
     */
    private PanelListComponent _findPanelList(Component component)
    {
        PanelListComponent result = null;
        
        if (component != null)
        {
            for (Iterator iterator = component.getChildren().iterator(); iterator.hasNext();)
            {
                Component child = (Component) iterator.next();
                
                if (child instanceof PanelListComponent)
                {
                    result = (PanelListComponent) child;
                    break;
                }
                else
                {
                    result = _findPanelList(child);
                    
                    if (result != null)
                    {
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    
    private CalendarListComponent _findCalendarList(Component component)
    {
        CalendarListComponent result = null;
        
        if (component != null)
        {
            for (Iterator iterator = component.getChildren().iterator(); iterator.hasNext();)
            {
                Component child = (Component) iterator.next();
                
                if (child instanceof CalendarListComponent)
                {
                    result = (CalendarListComponent) child;
                    break;
                }
                else
                {
                    result = _findCalendarList(child);
                    
                    if (result != null)
                    {
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Reaches the view root through the ComponentContext stored in the EL context; a missing
     * context, view handler or root leaves the root null, both searches then return null and
     * nothing is redrawn.
     */
    private void _refreshList(ELContext elContext)
    {
        ComponentContext componentContext = (ComponentContext) elContext.getContext("ComponentContext");
        
        ViewHandling viewHandler = componentContext != null ? componentContext.getViewHandler() : null;
        
        Component rootComponent = viewHandler != null ? viewHandler.getRootComponent() : null;
        
        PanelListComponent panelListComponent = _findPanelList(rootComponent);

        // A panel list wins: the calendar list is looked for only when no panel list exists under
        // the root.
        if (panelListComponent != null)
        {
            panelListComponent.setData(panelListComponent.getData());

            LocalStorage localStorage = LocalStorage.getCurrentInstance();

            // Takes the continuous-scroll reload of the whole root only when local storage flags
            // the request as coming from the next set and the settings allow continuous scrolling;
            // otherwise the panel list re-renders in place.
            if(localStorage.isReqFromNextSet() == true && Settings.getCurrentInstance().getAllowContinousScroll())
            {
                PanelListCardRenderer.getInstance().reloadListViewForContinuousScroll(rootComponent);
            }
            else
                {
                panelListComponent.renderIfNeeded();
            }

        }
        else
        {
            CalendarListComponent calendar = _findCalendarList(rootComponent);

            if (calendar != null)
            {
                calendar.setData(calendar.getData());
                calendar.renderIfNeeded();
            }
        }
    }
    
    @Override
    public boolean isEnabled(ELContext elContext)
    {
        return _enabled;
    }

    @Override
    public int getTag()
    {
        return 0;
    }

    @Override
    public void setInputValue(Object key, Object value, ELContext elContext)
    {}

    @Override
    public Object getInputValue(Object key, ELContext elContext)
    {
        return this;
    }

    @Override
    public void setSortFields(List<SortCriteria> fields)
    {
        // Null counts as equal to null, so repeating the same criteria, or null twice, changes
        // nothing.
        boolean changes = !(fields == null ? _sortFields == null : fields.equals(_sortFields));

        if (changes)
        {
            _sortFields = fields;

            // Clearing the criteria to null stores the null but does not mark the list stale, so
            // the old ordering stays until another change triggers a query.
            if(_sortFields != null)
            {
                _needQuery = true;
            }
        }
    }

    @Override
    public void setQueryFields(List<String> fields)
    {
        // Same change test as the sort fields, but any change, including one to null, schedules a
        // new query.
        boolean changes = !(fields == null ? _queryFields == null : fields.equals(_queryFields));

        if (changes)
        {
            _queryFields = fields;

            _needQuery = true;
        }
    }

    @Override
    public void setQueryText(String text)
    {
        boolean changes = !(text == null ? _queryText == null : text.equals(_queryText));

        if (changes)
        {
            _queryText = text;

            _needQuery = true;
        }
    }

    @Override
    public boolean hasNext()
    {
        boolean hasNext = false;

        // The old window and cursor refer to the previous result list, so both go back to the
        // start after the query.
        if(_needQuery)
        {
            _query();

            _needQuery = false;

            // Ensure iterator is reset
            _rangeStart = 0;
            _currentIndex = 0;
        }

        // With 60 entities and _rangeStart 26, indices 26 to 51 are returned; with _rangeStart 52
        // the list end stops iteration after index 59.
        if (_currentIndex < _rangeSize+_rangeStart && _sortedEntities != null && _currentIndex < _sortedEntities.size())
        {
            hasNext = true;
        }

        return hasNext;
    }

    @Override
    public Binding next()
    {
        EntityBinding binding = null;
        
        // Returns null once the window or the list is exhausted; each item gets a new
        // EntityBinding built from the entity's URI.
        if (hasNext())
        {
            Entity entity = _sortedEntities.get(_currentIndex);
            
            binding = new EntityBinding(entity.getUri());
            
            _currentIndex++;
        }
        
        return binding;
    }

    /**
     * Each call builds a new action binding; names other than previousSet and nextSet give null.
     */
    public Binding getBinding(String name)
    {
        Binding binding = null;
        
        if (PREVIOUS_SET_BINDING.equalsIgnoreCase(name))
        {
            binding = new ActionBinding()
            {
                @Override
                public boolean isEnabled(ELContext elContext)
                {
                    boolean isEnabled = false;
                    
                    // Enabled only when a whole page lies before the window: _rangeStart 26 gives
                    // 0, enabled, while 0 gives -26, disabled.
                    if (_rangeStart-_rangeSize >= 0)
                    {
                        isEnabled = true;
                    }
                    
                    return isEnabled;
                }

                @Override
                public int getTag()
                {
                    return 0;
                }

                @Override
                public Object execute(Object[] params,
                    ELContext elContext)
                {
                    _rangeStart-=_rangeSize;

                    // Clamps to the first entity when execute runs with less than a full page
                    // before the window.
                    if (_rangeStart < 0)
                    {
                        _rangeStart = 0;
                    }

                    // Moves the cursor to the new window start so the next pass of hasNext and
                    // next lists that page.
                    _currentIndex = _rangeStart;

                    _refreshList(elContext);
                    
                    return null;
                }
            };
        }
        else if (NEXT_SET_BINDING.equalsIgnoreCase(name))
        {
            binding = new ActionBinding()
            {
                @Override
                public boolean isEnabled(ELContext elContext)
                {
                    boolean isEnabled = false;
                    
                    // Enabled only when entities remain past the window: with 60 entities,
                    // _rangeStart 26 gives 52 < 60, enabled, and 52 gives 78, disabled.
                    if (_sortedEntities != null && _rangeStart+_rangeSize < _sortedEntities.size())
                    {
                        isEnabled = true;
                    }
                    
                    return isEnabled;
                }

                @Override
                public int getTag()
                {
                    return 0;
                }

                @Override
                public Object execute(Object[] params,
                    ELContext elContext)
                {
                    // No upper bound is applied here; a window past the end simply makes hasNext
                    // return false.
                    _rangeStart+=_rangeSize;

                    _currentIndex = _rangeStart;

                    _refreshList(elContext);
                    
                    return null;
                }
            };
        }
        
        return binding;
    }
}
