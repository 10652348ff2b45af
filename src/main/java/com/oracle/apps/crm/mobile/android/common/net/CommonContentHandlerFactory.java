/*
 * Picks a content handler for a response by its content type, looking the type up in a JSON map
 * read once from a raw resource at construction and instantiating the mapped class anew on every
 * call.
 */
package com.oracle.apps.crm.mobile.android.common.net;

import com.oracle.apps.crm.mobile.android.core.component.ComponentFactories;
import com.oracle.apps.crm.mobile.android.core.net.ConnectionImpl;
import com.oracle.apps.crm.mobile.android.core.net.Response;
import com.oracle.apps.crm.mobile.android.core.net.content.ContentHandler;
import com.oracle.apps.crm.mobile.android.core.net.content.ContentHandlerFactory;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import org.json.JSONObject;

/**
 * this is a factory class that maps the content type of a response to its
 * content handler
 * 
 *
 */
public class CommonContentHandlerFactory implements ContentHandlerFactory {
	private JSONObject _handlers = null;

	public CommonContentHandlerFactory() {
		super();
		_init();
	}

	private void _init() {
		_handlers = (JSONObject) JsonUtil.readFromResource(R.raw.common_content_handlers);
	}

	@Override
	public ContentHandler getContentHandler(Response response) {
		ContentHandler handler = null;

		String contentType = null;
		// get content type
		try {

			ConnectionImpl connection = response.getConnection();
			if (connection != null) {
				contentType = connection.getContentType();
			}
			// get content handler for content type

			if (contentType != null) {
				// strip ; part
				if (contentType.contains(";")) {
					// Keeps the text before the first ';', so "text/xml; charset=UTF-8" is looked
					// up as "text/xml".
					contentType = contentType.substring(0, contentType.indexOf(';'));
				}

				// An unmapped type, a null response, an unloadable class or one that is not a
				// ContentHandler all end in the empty catch, so the result is null.
				String className = _handlers.getString(contentType);
				ClassLoader classLoader = ComponentFactories.class.getClassLoader();
				Class<? extends ContentHandler> clas = classLoader.loadClass(className).asSubclass(ContentHandler.class);
				handler = clas.newInstance();

			}

		} catch (Exception e) {
		}

		return handler;
	}

}
