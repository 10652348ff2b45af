/*
 * Wraps a Boolean that starts as false with the no-argument constructor and renders it as the text
 * "true" or "false", or as the hash 1 or 0.
 */
package com.oracle.apps.crm.mobile.android.core.convert;

/*
 *  BooleanValue compares to java wrapper class java.lang.Boolean, but provides default value false.
 */
public class BooleanValue {

	private Boolean _value;
	
	public BooleanValue()
	{
		setValue(false);
	}
	
	static BooleanValue booleanFromValue(Boolean value)
	{
		BooleanValue booleanValue = new BooleanValue();
		// Writes the field directly after the constructor's setValue(false), so the given Boolean,
		// even null, replaces the default.
		booleanValue._value = value;
		
		return booleanValue;
	}
	
	public final static String BOOLEAN_VALUE_FALSE = "false";
	
	public final static String BOOLEAN_VALUE_TRUE = "true";

	public Boolean getValue() {
		return _value;
	}

	public void setValue(Boolean _value) {
		this._value = _value;
	}
	
	public String description()
	{
		return _value?BOOLEAN_VALUE_TRUE:BOOLEAN_VALUE_FALSE;
	}
	
	public Integer hash()
	{
		return _value?1:0;
	}
	
}
