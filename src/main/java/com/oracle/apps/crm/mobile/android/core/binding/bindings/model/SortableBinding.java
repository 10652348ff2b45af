package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import java.util.List;

/**
 * SortableBinding interface should be implemented by bindings which support
 * ordered querying of data.
 */
public interface SortableBinding
{
  /**
   * Sets a list of attribute names to sort on
   * @param sortCriteria  list of all the attributes to sort by and their order.
   */
  public void setSortFields(List<SortCriteria> sortCriteria);
}
