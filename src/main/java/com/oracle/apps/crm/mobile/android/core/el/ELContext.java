/*
 * Holds named objects for expression evaluation in a Hashtable. getContext falls back to the
 * current BindingFactories instance when a key is absent and caches any binding it finds there, so
 * later lookups skip the factory.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import com.oracle.apps.crm.mobile.android.core.binding.BindingFactories;

import java.util.Hashtable;

public class ELContext
{
	private final Hashtable<String, Object> _context = new Hashtable<String, Object>();

	public ELContext()
	{
	}

	public void putContext(String key, Object ctx)
	{
		_context.put(key, ctx);
	}

	public <T> T getContext(String key)
	{
		@SuppressWarnings("unchecked")
		T ctxObj = (T) _context.get(key);

		if (ctxObj == null)
		{
			@SuppressWarnings("unchecked")
			T binding = (T)BindingFactories.getCurrentInstance().getBinding(key);
			if (binding != null)
			{
				putContext(key, binding);
				ctxObj = binding;
			}
		}

		return ctxObj;
	}

	public void deleteContext(String key)
	{
		_context.remove(key);
	}

	public Hashtable<String, Object> getAllContexts()
	{
		// Returns the live table, so changes made through it change this context.
		return this._context;
	}
}
