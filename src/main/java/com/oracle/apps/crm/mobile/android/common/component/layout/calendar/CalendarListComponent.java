/*
 * Builds a calendar event list from Data as three child parts: a simple query, a commands map and
 * an array of events. getComponent maps the "event" type to CalendarEvent and "commands" to
 * CalendarListCommands. Subclasses override the commands mapping, so setData casts the commands
 * map only to the shared CalendarCommands base. Each event binds title, location, start, end and
 * allDay as EL value expressions and evaluates them on every getter call. Every command property
 * accepts a "command" or "goCommand" type, and the today, previous-set and next-set commands have
 * their action target cleared once created.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.calendar;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Renders a list of calendar events with a query and navigation commands
 */
public class CalendarListComponent extends CommonComponent {

    public static final String NAME = "calendarList";

    /**
     * Data key of the query entry; QUERY_SIMPLE is the component type it is built as.
     */
    private static final String QUERY = "query";
    private static final String QUERY_SIMPLE = "querySimple";

    private static final String COMMANDS = "commands";

    private static final String EVENTS = "events";
    private static final String EVENT = "event";

    private QuerySimpleComponent _query;
    private CalendarCommands _commands;
    /**
     * Assigned only in setData, so getEvents needs setData to have run first.
     */
    private PropertyArrayComponent _events;

    @Override
    public void setData(Data data) {
        super.setData(data);

        _query = (QuerySimpleComponent) ComponentUtil.createPropertyComponent(data, QUERY, QUERY_SIMPLE, this);

        // The cast needs getComponent, or a subclass override, to return a CalendarCommands
        // subtype for the "commands" key.
        _commands = (CalendarListComponent.CalendarCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS,
                                                                                                     this);

        // Each element of the events array is built as the "event" type, which getComponent below
        // turns into a CalendarEvent.
        _events = ComponentUtil.createPropertyArrayComponent(data, EVENTS, EVENT, this);
    }

    public QuerySimpleComponent getQuery() {
        return _query;
    }

    public void setQuery(QuerySimpleComponent query) {
        _query = query;
    }

    public CalendarCommands getCommands() {
        return _commands;
    }

    public void setCommands(CalendarCommands commands) {
        _commands = commands;
    }

    public List<CalendarEvent> getEvents() {
        return _events.getChildren();
    }

    @Override
    public Component getComponent(String type) {
        // Event elements and the commands map are the two child types this component creates
        // itself; all others go to the base class.
        if (EVENT.equals(type)) {
            return new CalendarEvent();
        }
        else if (COMMANDS.equals(type)) {
            return new CalendarListCommands();
        }
        return super.getComponent(type);
    }

    public class CalendarCommands extends CommonComponent {
        public static final String TODAY = "today";

        private CommandComponent _today;

        @Override
        public void setData(Data data) {
            super.setData(data);
            _today = (CommandComponent) ComponentUtil.createPropertyComponent(data, TODAY, Arrays.asList(
                     "command", "goCommand"), this);

            // The data must carry a "today" entry, since the result is used here without a null
            // check.
            _today.setActionTarget(null);
        }

        public CommandComponent getToday() {
            return _today;
        }

        public void setPreviousSet(CommandComponent previousSet) {
            _today = previousSet;
        }
    }

    public class CalendarListCommands extends CalendarCommands {
        public static final String NEXT_SET = "nextSet";
        public static final String PREVIOUS_SET = "previousSet";

        private CommandComponent _previousSet;

        private CommandComponent _nextSet;

        @Override
        public void setData(Data data) {
            super.setData(data);
            _previousSet = (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_SET, Arrays.asList(
                     "command", "goCommand"), this);

            _nextSet = (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_SET, Arrays.asList(
                    "command", "goCommand"), this);

            // Like today, both set commands have their action target cleared; either may be absent
            // from the data, as on a first or last page.
            if (_previousSet != null) {
                _previousSet.setActionTarget(null);
            }
            if (_nextSet != null) {
                _nextSet.setActionTarget(null);
            }
        }

        public CommandComponent getPreviousSet() {
            return _previousSet;
        }

        /**
         * In list commands this setter replaces the previous-set command, leaving today untouched.
         */
        @Override
        public void setPreviousSet(CommandComponent previousSet) {
            _previousSet = previousSet;
        }

        public CommandComponent getNextSet() {
            return _nextSet;
        }

        public void setNextSet(CommandComponent nextSet) {
            _nextSet = nextSet;
        }
    }

    public class CalendarEvent extends CommonComponent {
        /**
         * Key of a model data array that each event builds under itself in setData.
         */
        private static final String MODEL_DATA = "modelData";

        public static final String TITLE = "title";
        public static final String LOCATION = "location";
        public static final String START = "start";
        public static final String END = "end";
        public static final String ALL_DAY = "allDay";

        /**
         * Holds the same key as the outer COMMANDS constant, so the map built from COMMANDS in
         * setData is typed by this event's getComponent.
         */
        public static final String EVENT_COMMANDS = "commands";

        private ValueExpression _title;
        private ValueExpression _location;
        private ValueExpression _start;
        private ValueExpression _end;
        private ValueExpression _allDay;

        private CalendarEventCommands _commands;

        @Override
        public void setData(Data data) {
            super.setData(data);

            // Fetched once and shared by the five expression lookups below.
            ELContext elContext = getContext().getElContext();
            _title = ComponentUtil.getValueExpression(data, TITLE, String.class, elContext);
            _location = ComponentUtil.getValueExpression(data, LOCATION, String.class, elContext);
            // Start and end are bound as Date expressions; all five fields are evaluated only when
            // their getters run, so the values follow the EL context at read time.
            _start = ComponentUtil.getValueExpression(data, START, Date.class, elContext);
            _end = ComponentUtil.getValueExpression(data, END, Date.class, elContext);
            _allDay = ComponentUtil.getValueExpression(data, ALL_DAY, Boolean.class, elContext);

            // Works because getComponent on this event maps "commands" to CalendarEventCommands,
            // the type the cast expects.
            _commands = (CalendarListComponent.CalendarEvent.CalendarEventCommands) ComponentUtil
                    .createPropertyMapComponent(data, COMMANDS, this);

            ComponentUtil.createPropertyArrayComponent(data, MODEL_DATA, this);
        }

        public String getTitle() {
            // Each getter re-evaluates its expression against the current EL context on every
            // call.
            return ComponentUtil.getStringValueFromExpression(_title, getContext().getElContext());
        }

        public String getLocation() {
            return ComponentUtil.getStringValueFromExpression(_location, getContext().getElContext());
        }

        public Date getStart() {
            return ComponentUtil.getDateValueFromExpression(_start, getContext().getElContext());
        }

        public Date getEnd() {
            return ComponentUtil.getDateValueFromExpression(_end, getContext().getElContext());
        }

        public Boolean getAllDay() {
            return ComponentUtil.getBooleanValueFromExpression(_allDay, getContext().getElContext());
        }

        public CalendarEventCommands getCommands() {
            return _commands;
        }

        public void setCommands(CalendarEventCommands commands) {
            _commands = commands;
        }

        @Override
        public Component getComponent(String type) {
            // Only the commands map gets a special type; the nested event commands hold one
            // primary command.
            if (EVENT_COMMANDS.equals(type)) {
                return new CalendarEventCommands();
            }

            return super.getComponent(type);
        }

        public class CalendarEventCommands extends CommonComponent {
            public static final String PRIMARY = "primary";

            private CommandComponent _primary;

            @Override
            public void setData(Data data) {
                super.setData(data);
                // The primary command may be a "command" or a "goCommand" type, as for the
                // list-level commands.
                _primary = (CommandComponent) ComponentUtil.createPropertyComponent(data, PRIMARY, Arrays.asList(
                         "command", "goCommand"), this);
            }

            public CommandComponent getPrimary() {
                return _primary;
            }

            public void setPrimary(CommandComponent primary) {
                _primary = primary;
            }
        }
    }
}
