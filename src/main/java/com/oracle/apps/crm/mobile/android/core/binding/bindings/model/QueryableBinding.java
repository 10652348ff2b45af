package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import java.util.List;

/**
 * QueryableBinding interface is implemented by bindings which provide a mechanism
 * to be queried.  The receiving of a query string and the fields to query for ensure
 * the model has sufficient information to perform a query.  Expected
 * usage is described in QueryBinding.
 */
public interface QueryableBinding
{
  /**
   * @param query - query string to be used for filtering data.
   */
  public void setQueryText(String query);

  /**
   * @param fields - list of field names eligible for query.
   */
  public void setQueryFields(List<String> fields);
}
