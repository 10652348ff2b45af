package com.oracle.apps.crm.mobile.android.core.el;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a parsed EL path, such as "b" in #{a.b(c)}, with the parameters given to it.
 * The value is null for the literal null token.
 */
public class ELNode
{
	private String _value = null;

	/**
	 * Never null; it starts empty and is filled in place through getParams.
	 */
	private final List<Object> _params = new ArrayList<Object>();

	public ELNode(String value)
	{
		_value = value;
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * Live list; the parser adds the raw parameters and then replaces them with converted values.
	 */
	public List<Object> getParams()
	{
		return _params;
	}
}
