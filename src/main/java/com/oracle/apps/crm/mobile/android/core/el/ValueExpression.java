/*
 * Reads and writes values through a chain of bindings. getValue returns literal text as it is.
 * Otherwise it parses the expression, resolves the bottom binding and picks a result by the last
 * name and the binding's kind: an enabled flag, the input of a read-only binding, an indexed
 * element, or the binding itself for indexed, iterable and query kinds. It then converts the
 * result to the expected type. setValue converts first and writes through a ValueBinding or an
 * indexed binding when isReadOnly reports false.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.binding.ValueBinding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.IterableBinding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.QueryBinding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.QueryableBinding;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;

import java.util.List;

public class ValueExpression extends Expression
{
	private Class<?> _expectedType = null;

	private static final String EL_ENABLED = "enabled";
	public ValueExpression(String exprStr, Class<?> expectedType)
	{
		super(exprStr);
		this._expectedType = expectedType;
	}

	public Class<?> getExpectedType()
	{
		return this._expectedType;
	}

	public Object getValue(ELContext elContext)
	{
		Object result = null;
		ELNode methodCell = null;
		String expression = getExpressionString();
	
		if (isLiteralText())
		{
			result = expression;
		}
		else
		{
			// check if this expression is enabled()
			List<ELNode> cells = ELUtil.parseExpression(expression, null);
			// Cells are empty for #{}, which leaves methodCell null.
			if (cells.size() > 0)
			{
				methodCell = cells.get(cells.size() - 1);
			}
			Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);
			
			// The name check runs before the binding kind checks, so a last cell named enabled
			// always gives a boolean, false when no binding resolved.
			if (methodCell != null && EL_ENABLED.equals(methodCell.getValue()))
			{
				result = getEnabled(_bottomBinding, cells, elContext);
			} else if (_bottomBinding instanceof ReadOnlyValueBinding)
			{
				result = ((ReadOnlyValueBinding) _bottomBinding).getInputValue();
			//  if the binding is indexed and has one parameter, the parameter is an index or key
			} else if (_bottomBinding instanceof IndexedValueBinding
					&& methodCell != null && methodCell.getParams().size() > 0) {
				Object index = methodCell.getParams().get(0);
				if (index != null) {
					result = (Object) ((IndexedValueBinding) _bottomBinding).getInputValue(index,
							elContext);
				}
			//  if the binding is indexed and has no parameter, return the indexed binding itself.
			} else if (_bottomBinding instanceof IndexedValueBinding
					&& (methodCell == null || methodCell.getParams().size() == 0)) {

				result = _bottomBinding;
			}
			else if (_bottomBinding instanceof IterableBinding)
			{
				result = _bottomBinding;
			} 
			else if (_bottomBinding instanceof QueryableBinding)
			{
				result = _bottomBinding;
		    }
			else if (_bottomBinding instanceof QueryBinding)
			{
				result = _bottomBinding;
			}
		}
		// Any other binding kind, or no binding, leaves result null before conversion.
		return Converter.convert(result, getExpectedType());
	}

	@SuppressWarnings("unchecked")
	public void setValue(ELContext elContext, Object value)
	{
		if (!isReadOnly(elContext))
		{	
			// Converts before resolving, so "3" with Integer.class is written as 3.
			Object obj = Converter.convert(value, getExpectedType());
			List<ELNode> cells = ELUtil.parseExpression(getExpressionString(), null);
			Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);
			if (_bottomBinding instanceof ValueBinding)
			{
				((ValueBinding) _bottomBinding).setInputValue(obj);
			} 
			else if (_bottomBinding instanceof IndexedValueBinding)
			{
				ELNode methodCell = cells.size() > 0 ? cells.get(cells.size() - 1) : null;
				// Only the first parameter of the last cell serves as index or key; with none,
				// nothing is written.
				Object index = (methodCell != null && methodCell.getParams().size() > 0) ? methodCell.getParams().get(0) : null;
				if (index != null)
				{
					((IndexedValueBinding) _bottomBinding)
							.setInputValue(index, obj, elContext);
				}
			}
		}
	}

	public boolean isReadOnly(ELContext elContext)
	{	
		boolean isReadOnly = false;
		List<ELNode> cells = ELUtil.parseExpression(getExpressionString(), null);
		Binding _bottomBinding = ELUtil.getBottomBinding(elContext, cells);

		// Only a ReadOnlyValueBinding counts as read-only. A missing binding or any other kind
		// reports false, so setValue goes ahead and writes nothing when no branch matches.
		if (_bottomBinding instanceof ValueBinding)
		{
			isReadOnly = false;
		} else if (_bottomBinding instanceof ReadOnlyValueBinding)
		{
			isReadOnly = true;
		}
		return isReadOnly;
	}
	
	private boolean getEnabled(Binding _bottomBinding, List<ELNode> cells, ELContext elContext)
	{
		boolean enabled = false;
		ELNode methodCell = cells.size() > 0 ? cells.get(cells.size() - 1) : null;
		
		if (methodCell != null && EL_ENABLED.equals(methodCell.getValue()))
		{
			if (_bottomBinding != null)
			{
				enabled = _bottomBinding.isEnabled(elContext);
			}

			// Counts ! cells from the start only. Two leading ! cells restore the original flag,
			// and the loop stops at the first other cell.
			for (int i = 0; i < cells.size(); i++) {
				ELNode negateCell = cells.get(i);
				// set value to the ! - not operation
				if (negateCell != null && "!".equals(negateCell.getValue())) {
					if (enabled) {
						enabled = false;
					} else {
						enabled = true;
					}
				}
				else
				{
					break;
				}
			}
		}
		return enabled;
	}
}
