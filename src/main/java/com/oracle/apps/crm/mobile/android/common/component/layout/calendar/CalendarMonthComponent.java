/*
 * Adds a month value and month-stepping commands to the calendar list component. setData lets the
 * parent build the query, commands and events first, then binds the "month" entry as a Date
 * expression that getMonth evaluates on each call. getComponent supplies CalendarMonthCommands for
 * the "commands" type. That type adds previous-month and next-month commands to the inherited
 * today command and still satisfies the parent's cast to CalendarCommands.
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
 * Renders the month view of a calendar
 */
public class CalendarMonthComponent extends CalendarListComponent {

    public static final String NAME = "calendarMonth";

    private static final String MONTH = "month";
    private static final String COMMANDS = "commands";

    private ValueExpression _month;

    @Override
    public void setData(Data data) {
        super.setData(data);

        // Bound as a Date expression; only the expression is stored, so getMonth reflects the EL
        // context at the time it is called.
        _month = ComponentUtil.getValueExpression(data, MONTH, Date.class, getContext().getElContext());
    }

    public Date getMonth() {
        return ComponentUtil.getDateValueFromExpression(_month, getContext().getElContext());
    }

    @Override
    public Component getComponent(String type) {
        // Takes the place of the parent's "commands" mapping, which would otherwise build
        // CalendarListCommands with set-stepping commands.
        if (COMMANDS.equals(type)) {
            return new CalendarMonthCommands();
        }
        return super.getComponent(type);
    }

    public class CalendarMonthCommands extends CalendarListComponent.CalendarCommands {
        public static final String NEXT_MONTH = "nextMonth";
        public static final String PREVIOUS_MONTH = "previousMonth";

        private CommandComponent _previousMonth;

        private CommandComponent _nextMonth;

        @Override
        public void setData(Data data) {
            super.setData(data);
            // Either month command may be a "command" or "goCommand" type; their action targets
            // are left as created, unlike today.
            _previousMonth = (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_MONTH, Arrays.asList(
                     "command", "goCommand"), this);

            _nextMonth = (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_MONTH, Arrays.asList(
                    "command", "goCommand"), this);
        }

        public CommandComponent getPreviousMonth() {
            return _previousMonth;
        }

        public void setPreviousMonth(CommandComponent previousMonth) {
            _previousMonth = previousMonth;
        }

        public CommandComponent getNextMonth() {
            return _nextMonth;
        }

        public void setNextMonth(CommandComponent nextMonth) {
            _nextMonth = nextMonth;
        }
    }
}
