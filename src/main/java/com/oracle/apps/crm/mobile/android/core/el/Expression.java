package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;

import java.util.List;

public class Expression
{
	public static final String EL_PREFIX = "#{";

	public static final String EL_SUFFIX = "}";
	
	public static final String EL_NEGATE = "!";

	private String _expression = null;

	private Boolean _isLiteralText = null;

	public Expression()
	{
	}

	

	public Expression(String expression)
	{
		setExpressionString(expression);
	}


	/**
	 * Resets the cached literal check so that it is recomputed for the new string.
	 */
	public void setExpressionString(String expressionString)
	{
		this._expression = expressionString!=null?expressionString.trim():null;
		this._isLiteralText = null;
	}

	public String getExpressionString()
	{
		return this._expression;
	}

	/**
	 * Returns true if this EL expression isn't an EL but just text
	 * 
	 * @return
	 */
	public boolean isLiteralText()
	{
		if (this._isLiteralText == null)
		{
			if (_expression == null)
			{
				this._isLiteralText = true;
			}
			else
			{
				/*
				 * this.isLiteralText will return true if the expression does not start with '#{' and end with '}'
				 */
				this._isLiteralText = !ELUtil.isELExpression(_expression);
			}
		}
		return this._isLiteralText;
	}
	
	/**
	 * Get the tag of the most bottom BOM 
	 * 
	 * @return integer
	 */
	public int getTagetTag(ELContext elContext)
	{
		List<ELNode> cells = ELUtil.parseExpression(_expression, null);
		Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);
		// Throws NullPointerException when no binding resolves for the expression.
		return _bottomBinding.getTag();
	}
}
