package com.oracle.apps.crm.mobile.android.common.renderer.query;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class QueryOperatorsTest {

    /** Between writes a range from two values; with only one value it matches that value instead of excluding it. */
    @Test
    public void betweenWithOneValueMatchesIt() {
        assertEquals("10 - 20", QueryOperators.getCriteriaValue(QueryOperators.BETWEEN, List.of("10", "20"), true));
        assertEquals("10", QueryOperators.getCriteriaValue(QueryOperators.BETWEEN, List.of("10"), false));
    }
}
