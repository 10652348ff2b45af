/*
 * Adds a day value and day-stepping commands to the calendar list component. setData first lets
 * the parent build the query, commands and events, then binds the "day" entry as a Date expression
 * that getDay evaluates on each call. getComponent supplies CalendarDayCommands for the "commands"
 * type. That type adds previous-day and next-day commands to the inherited today command and still
 * satisfies the parent's cast to CalendarCommands.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.calendar;

import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Arrays;
import java.util.Date;

/**
 * Renders the day view of a calendar
 */
public class CalendarDayComponent extends CalendarListComponent {

    public static final String NAME = "calendarDay";

    private static final String DAY = "day";
    private static final String COMMANDS = "commands";

    private ValueExpression _day;

    @Override
    public void setData(Data data) {
        super.setData(data);
        // Only the expression is kept here, so getDay re-evaluates it against the current EL
        // context on every call rather than returning a value fixed at setup.
        _day = ComponentUtil.getValueExpression(data, DAY, Date.class, getContext().getElContext());
    }

    public Date getDay() {
        return ComponentUtil.getDateValueFromExpression(_day, getContext().getElContext());
    }

    @Override
    public Component getComponent(String type) {
        // Takes the place of the parent's "commands" mapping, which would yield
        // CalendarListCommands with previous/next set commands instead of day commands.
        if (COMMANDS.equals(type)) {
            return new CalendarDayCommands();
        }
        return super.getComponent(type);
    }

    public class CalendarDayCommands extends CalendarListComponent.CalendarCommands {
        public static final String NEXT_DAY = "nextDay";
        public static final String PREVIOUS_DAY = "previousDay";

        private CommandComponent _previousDay;

        private CommandComponent _nextDay;

        @Override
        public void setData(Data data) {
            super.setData(data);
            // Each day command may be given as either a "command" or a "goCommand" type; unlike
            // the today command, neither has its action target cleared.
            _previousDay = (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_DAY, Arrays.asList(
                     "command", "goCommand"), this);

            _nextDay = (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_DAY, Arrays.asList(
                    "command", "goCommand"), this);
        }

        public CommandComponent getPreviousDay() {
            return _previousDay;
        }

        public void setPreviousDay(CommandComponent previousDay) {
            _previousDay = previousDay;
        }

        public CommandComponent getNextDay() {
            return _nextDay;
        }

        public void setNextDay(CommandComponent nextDay) {
            _nextDay = nextDay;
        }
    }

}
