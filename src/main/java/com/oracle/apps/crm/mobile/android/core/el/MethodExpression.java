/*
 * Evaluates an expression as an action. invoke parses the expression and resolves its bottom
 * binding; when that is an ActionBinding it executes it with the last cell's parameters, then
 * converts the result to the expected return type. isEnabled resolves the same binding and asks
 * whether it is enabled.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;

import java.util.List;

public class MethodExpression extends Expression
{
	private Class<?> _expectedReturnType = null;
	
	public MethodExpression()
	{
	}
	
	public MethodExpression(String exprStr)
	{
		super(exprStr);
	}
	
	public MethodExpression(String exprStr, Class<?> expectedReturnType)
	{
		super(exprStr);
		this._expectedReturnType = expectedReturnType;
	}

	public Class<?> getExpectedReturnType()
	{
		return this._expectedReturnType;
	}
	
	public Object invoke(ELContext elContext)
	{
		Object result = null;
		String expression = getExpressionString();
		
		// Literal text, and bindings that are not actions, yield null, which convert returns
		// unchanged.
		if (!isLiteralText())
		{
			List<ELNode> cells = ELUtil.parseExpression(expression, null);
			Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);
			if (_bottomBinding != null)
			{
				if (_bottomBinding instanceof ActionBinding)
				{
					// The params were parsed with no types, so they arrive as Strings or null.
					ELNode methodCell = cells.get(cells.size() - 1);
					result = ((ActionBinding) _bottomBinding).execute(methodCell
							.getParams().toArray(), elContext);
				}
			}
		}
		return Converter.convert(result, getExpectedReturnType());
	}

	public boolean isEnabled(ELContext elContext)
	{
		List<ELNode> cells = ELUtil.parseExpression(getExpressionString(), null);
		Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);
		boolean enabled = false;
		if (_bottomBinding != null){
			enabled = _bottomBinding.isEnabled(elContext);
		}
		return enabled;
	}

}
