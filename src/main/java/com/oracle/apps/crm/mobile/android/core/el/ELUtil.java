/*
 * Turns expressions of the form #{a.b.c(x,y)} into a list of ELNode cells and walks those cells
 * through the bindings of an ELContext. parseExpression splits names on dots, puts text inside ( )
 * or [ ] into the params of the preceding cell, keeps each ! as its own cell, and converts the
 * last cell's params to the given types. getBottomBinding then resolves the first name from the
 * context and each later name through containers or indexed bindings. The expression classes call
 * the two in that order.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;

import java.util.ArrayList;
import java.util.List;

public class ELUtil
{
	private static final char EL_NODE_SEPARATOR = '.';
	private static final char EL_PARAM_SEPARATOR = ',';
	private static final char EL_ESCAPE = '\\';
	private static final char EL_QUOTE = '"';
	private static final char EL_PARAMS_PREFIX = '(';
	private static final char EL_PARAMS_SUFFIX = ')';
	private static final char EL_INDEXED_PARAMS_PREFIX = '[';
	private static final char EL_INDEXED_PARAMS_SUFFIX = ']';
	public static final String EL_NULL = "null";
	
	/*
	 * Checks if a JSF expression string is an EL expression. 
	 */
	public static boolean isELExpression(String txt)
	{
		// Does not trim, so text with leading or trailing spaces fails here; parseExpression trims
		// before calling.
		if (txt != null)
		{
			return (txt != null && txt.startsWith(Expression.EL_PREFIX)
					&& txt.endsWith(Expression.EL_SUFFIX));
		}

		return false;
	}

	/*
	 * Escapes a value for a quoted literal in an expression, the inverse of what parseExpression
	 * reads: a backslash before each backslash and quote.
	 */
	public static String escapeLiteral(String value)
	{
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again; a"b becomes a\"b and a\b becomes a\\b.
		return value.replace(String.valueOf(EL_ESCAPE), "" + EL_ESCAPE + EL_ESCAPE)
				.replace(String.valueOf(EL_QUOTE), "" + EL_ESCAPE + EL_QUOTE);
	}

	/*
	 * Parses a JSF EL expression in to chained beans.
	 * Lookup next bottomBinding in the chain branch: UsageBean.assetCardData.name
	 * 
	 */
	public static List<ELNode> parseExpression(String exprStr, Class<?>[] typeArray)
	{
		String txt = exprStr!=null?exprStr.trim():null;

		List<ELNode> cells = new ArrayList<ELNode>();

		if (isELExpression(txt))
		{
			// Strips the #{ and } markers and trims, so "#{ a.b }" becomes "a.b".
			txt = txt.substring(Expression.EL_PREFIX.length(),
					txt.length() - Expression.EL_SUFFIX.length());
			txt = txt.trim();

			if (txt.length() > 0)
			{
				StringBuffer buffer = new StringBuffer();
				boolean quoted = false;
				boolean backslash = false;
				boolean parsingParams = false;

				for (int i = 0; i < txt.length(); i++)
				{
					char c = txt.charAt(i);

					// whitespace outside of quotes is ignored
					if (!quoted && Character.toString(c).trim().length() == 0) 
					{
						continue;
					}
					
					// A backslash is dropped and makes the next character literal, so \" inside
					// quotes adds a quote instead of closing the literal.
					if (EL_ESCAPE == c && !backslash)
					{
						backslash = true;
						continue;
					}

					if (EL_QUOTE == c && !backslash)
					{
						if (quoted)
						{
							quoted = false;
						} else
						{
							quoted = true;
						}
					} 
					else if (quoted)
					{
						buffer.append(c);
						backslash = false;
						continue;
					} 
					else if (EL_NODE_SEPARATOR == c && !parsingParams)
					{
						ELNode cell = new ELNode(buffer.toString());
						cells.add(cell);
						buffer = new StringBuffer();
					} 
					else if (EL_PARAM_SEPARATOR == c && parsingParams)
					{
						// A comma inside brackets closes one parameter; the text null, quoted or
						// not, becomes a Java null.
						String param = EL_NULL.equals(buffer.toString())
								? null
								: buffer.toString();
						// Parameters attach to the most recent cell, so an opening bracket needs a
						// name before it.
						ELNode parentCell = cells.get(cells.size() - 1);
						parentCell.getParams().add(param);
						buffer = new StringBuffer();
					} 
					else if ((EL_PARAMS_PREFIX == c || EL_INDEXED_PARAMS_PREFIX == c)
							&& !parsingParams)
					{
						// For row[2] the name row becomes its own cell holding param "2". A dot
						// after a closing bracket then adds a cell with empty text, because the
						// buffer is empty at that point.
						if (buffer.length() > 0)
						{
							ELNode methodCell = new ELNode(buffer.toString());
							cells.add(methodCell);
							buffer = new StringBuffer();
						}
						parsingParams = true;
					}
					else if ((EL_PARAMS_SUFFIX == c || EL_INDEXED_PARAMS_SUFFIX == c)
							&& parsingParams)
					{
						if (buffer.length() > 0)
						{
							String param = EL_NULL.equals(buffer.toString())
									? null
									: buffer.toString();
							ELNode parentCell = cells.get(cells.size() - 1);
							parentCell.getParams().add(param);
							buffer = new StringBuffer();
						}
						parsingParams = false;
					}
					else if (Expression.EL_NEGATE.charAt(0) == c && !parsingParams)
					{	
						// Each ! outside brackets becomes its own cell. getBottomBinding skips
						// these cells, and ValueExpression counts the leading ones to negate the
						// enabled flag.
						ELNode negateCell = new ELNode(Expression.EL_NEGATE);
						cells.add(negateCell);
					}
					else
					{
						buffer.append(c);
						backslash = false;
					}
				}

				// Flushes the text after the last separator, such as the c in a.b.c.
				if (buffer.length() > 0)
				{
					String value = buffer.toString();

					if (EL_NULL.equals(value))
					{
						value = null;
					}

					if (parsingParams)
					{
						// This should not happen. This means function params does not 
						// close properly with ) or ]
						ELNode parentCell = cells.get(cells.size() - 1);
						parentCell.getParams().add(value);
					} 
					else
					{
						ELNode cell = new ELNode(value);
						cells.add(cell);
					}
				}
			}
		}

		// Only the last cell's params are converted. typeArray[i] gives the type of param i, and a
		// missing entry means a null type that convert passes through; ("5") with Integer.class
		// becomes 5.
		if (cells.size() > 0)
		{
			// convert the parameter values to the assigned Java Types
			ELNode methodCell = cells.get(cells.size() - 1);
			for (int i = 0; i < methodCell.getParams().size(); i++)
			{
				Class<?> type = null;

				if (typeArray != null && typeArray.length > i)
				{
					type = typeArray[i];
				}
				Object obj = methodCell.getParams().get(i);
				obj = Converter.convert(obj, type);
				methodCell.getParams().set(i, obj);
			}
		}

		return cells;
	}
	
	/*
	 * Walks the parsed chain of EL nodes and returns the most bottom binding.
	 * Lookup next bottomBinding in the chain branch: UsageBean.assetCardData.name
	 * @return the bottom Binding
	 */
	public static Binding getBottomBinding(ELContext elContext, List<ELNode> cells)
	{
		int size = cells.size();	
		Binding _bottomBinding = null;
		
		if (size > 0)
        {
			for (int i = 0; i < size; i++)
			{
				ELNode cell = cells.get(i);
				String pathCell = cell.getValue();

				if (!Expression.EL_NEGATE.equals(pathCell))
				{
					// The first name that is not ! comes from the context, which may fetch and
					// cache a binding from the factories.
					if (_bottomBinding == null)
					{
						_bottomBinding = elContext.getContext(pathCell);
					}
					else if (_bottomBinding instanceof BindingContainer)
					{
						BindingContainer container = (BindingContainer) _bottomBinding;
						_bottomBinding = container.getBinding(pathCell);
					}
					else if (_bottomBinding instanceof IndexedValueBinding)
					{
						if (i < size - 1) 
						{
							// For a[0].b the parser leaves an empty cell after a, so when the walk
							// reaches that cell it reads the index from the cell before it.
							ELNode prevCell = cells.get(i - 1);
							if (prevCell != null && prevCell.getParams().size() > 0)
							{
								Object index = prevCell.getParams().get(0);							
								_bottomBinding = (Binding) ((IndexedValueBinding) _bottomBinding).getInputValue(index, elContext);
							}
							else
							{
								break;
							}
						}
						else
						{
							//  the indexed value binding is the target binding, bind to the whole entire list object.
							break;
						}
					}
					else
					{
						// Any other kind of binding ends the walk and is returned, and the
						// remaining cells are ignored.
						break;
					}
				}
			}
        }
		return _bottomBinding;
	}
}
