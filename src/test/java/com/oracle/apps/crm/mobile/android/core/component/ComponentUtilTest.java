package com.oracle.apps.crm.mobile.android.core.component;

import static org.junit.Assert.assertEquals;

import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentUtilTest {

    private final ELContext _el = new ELContext();

    /** The attribute as a component reads it, e.g. disabled/readOnly as Number, width as Number. */
    private ValueExpression attribute(String value, Class<?> type) {
        // Wraps the value as attribute "a" of an inputText and reads it back as the requested
        // type.
        return ComponentUtil.getValueExpression(new Data(Map.<String, Object>of("type", "inputText", "a", value)), "a", type, _el);
    }

    /** Flags arrive as "1"/"0" or "true"/"false"; anything else or an absent attribute gives the default. */
    @Test
    public void booleansFromNumbersAndText() {
        assertEquals(true, ComponentUtil.getBooleanValueFromExpression(attribute("1", Number.class), _el));
        assertEquals(false, ComponentUtil.getBooleanValueFromExpression(attribute("0", Number.class), _el));
        // "TRUE" counts as true, so the text match ignores case.
        assertEquals(true, ComponentUtil.getBooleanValueFromExpression(attribute("TRUE", Number.class), _el));
        // An explicit "false" beats a true default.
        assertEquals(false, ComponentUtil.getBooleanValueFromExpression(attribute("false", Number.class), true, _el));
        // Unrecognized text falls back to the default.
        assertEquals(true, ComponentUtil.getBooleanValueFromExpression(attribute("maybe", Number.class), true, _el));
        assertEquals(true, ComponentUtil.getBooleanValueFromExpression(null, Boolean.TRUE, _el));
        // The form without a default falls back to false.
        assertEquals(false, ComponentUtil.getBooleanValueFromExpression(null, _el));
    }

    /** Sizes and lengths arrive as text; a fraction is cut, junk or absence gives the default. */
    @Test
    public void integersFromText() {
        assertEquals(150, ComponentUtil.getIntegerValueFromExpression(attribute("150", Number.class), 0, _el));
        // Surrounding spaces are ignored, and 12.7 is cut to 12, not rounded to 13.
        assertEquals(12, ComponentUtil.getIntegerValueFromExpression(attribute(" 12.7 ", Number.class), 0, _el));
        assertEquals(Integer.MAX_VALUE, ComponentUtil.getIntegerValueFromExpression(attribute("wide", Number.class), Integer.MAX_VALUE, _el));
        assertEquals(7, ComponentUtil.getIntegerValueFromExpression(null, 7, _el));
        // An empty value with no default gives null, not 0.
        assertEquals(null, ComponentUtil.getIntegerValueFromExpression(attribute("", Number.class), _el));
    }
}
