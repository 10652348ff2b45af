package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

/**
 * SortCriteria defines the sort order of a given attribute.
 * The sort order may run in ascending or descending mode and may choose
 * to ignore the case.
 */
public class SortCriteria
{
  private boolean _ascending;
  private boolean _ignoreCase;
  private String _attribute;

  /**
   * @param attribute - string representing a key pair value name.
   * @param ascending - true, sorts the list in ascending order based on attribute
   * false, sort the list in descending order based on the attribute.
   * @param ignoreCase - true, perform case insensitive match (aA == Aa)
   * false, perform a standard case sensitive match (aA != Aa)
   */
  public SortCriteria(String attribute,
                      boolean ascending,
                      boolean ignoreCase) {
    _attribute = attribute;
    _ascending = ascending;
    _ignoreCase = ignoreCase;
  }

  public String getAttribute() {
    return _attribute;
  }

  /**
   * The setters change fields used by hashCode and equals, so an instance already held in a
   * hash-based collection should not be changed.
   */
  public void setAttribute(String _attribute) {
    this._attribute = _attribute;
  }

  public boolean isAscending() {
    return _ascending;
  }

  public void setAscending(boolean _ascending) {
    this._ascending = _ascending;
  }

  public boolean isIgnoreCase() {
    return _ignoreCase;
  }

  public void setIgnoreCase(boolean _ignoreCase) {
    this._ignoreCase = _ignoreCase;
  }

  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + ((_ascending) ? 1231 : 1237);
    // A null attribute adds 0, which keeps it consistent with equals treating two null attributes
    // as equal.
    result = prime * result + ((_attribute == null) ? 0 : _attribute.hashCode());
    result = prime * result + ((_ignoreCase) ? 1231 : 1237);
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain
    // SortCriteria.
    if (getClass() != obj.getClass())
      return false;
    SortCriteria other = (SortCriteria)obj;
    if (_ascending != other._ascending)
      return false;
    if (_attribute == null) {
      if (other._attribute != null)
        return false;
    } else if (!_attribute.equals(other._attribute))
      return false;
    if (_ignoreCase != other._ignoreCase)
      return false;
    return true;
  }
}
