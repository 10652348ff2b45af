/*
 * Holds a fixed object instead of an expression string. getValue converts the object to the
 * expected type on each read, setValue stores the new object unconverted, and the literal always
 * reports itself as writable literal text.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.convert.Converter;

public class ValueExpressionLiteral extends ValueExpression
{
	private Object _value = null;

	public ValueExpressionLiteral(Object object, Class<?> expectedType)
	{
		super(null, expectedType);
		this._value = object;
	}

	public Object getValue(ELContext elContext)
	{
		return Converter.convert(this._value, getExpectedType());
	}

	public void setValue(ELContext elContext, Object object)
	{
		this._value = object;
	}

	public boolean isReadOnly(ELContext elContext)
	{
		return false;
	}

	public boolean isLiteralText()
	{
		return true;
	}

}
