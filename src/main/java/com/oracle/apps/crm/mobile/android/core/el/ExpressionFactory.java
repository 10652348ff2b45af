package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.convert.Converter;

public class ExpressionFactory
{
	/**
	 * Create an Expression with String value
	 */
	public ValueExpression createValueExpression(ELContext elContext, String exprStr, Class<?> type)
	{
		// If this is EL expression then create a ValueExpression
		if (ELUtil.isELExpression(exprStr))
		{
			return new ValueExpression(exprStr, type);
		}

		// If this is a basic string then create a ValueExpressionLiteral with the converted value
		return new ValueExpressionLiteral(Converter.convert(exprStr, type), type);
	}
	
	/**
	 * Create an Expression with Object value
	 * @param object:        the object to cast in to value expression.
	 * @param expectedType:  the class of expected type.
	 * @return the ValueExpression.
	 */
	public ValueExpression createValueExpression(Object object, Class<?> expectedType)
	{	
		return new ValueExpressionLiteral(object, expectedType);
	}

	/**
	 * The context and type arguments are unused apart from type, which becomes the expected return
	 * type. A literal string still becomes a MethodExpression.
	 */
	public MethodExpression createMethodExpression(ELContext elContext, String exprStr, Class<?> type)
	{
		return new MethodExpression(exprStr, type);
	}

}
