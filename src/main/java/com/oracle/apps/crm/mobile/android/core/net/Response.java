/*
 * Pairs a connection with the URL it finished on and derives content from the connection's result
 * on demand.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import com.oracle.apps.crm.mobile.android.core.net.content.ContentHandler;
import com.oracle.apps.crm.mobile.android.core.net.content.ContentHandlerFactories;

import java.net.URL;

public class Response
{
	private ConnectionImpl _connection;
	private URL _url;
	private Object _content;
	
	public Response(ConnectionImpl connection, URL url) {
		_connection = connection;
		_url = url;
	}
	
	public ConnectionImpl getConnection() {
		return _connection;
	}
	
	public URL getUrl() {
		return _url;
	}
	
	/**
	 * A handler's result wins; with no handler or a null result the raw bytes are used, and only a
	 * non-null result is cached.
	 */
	public Object getContent() {
		if (_content == null) {
			ContentHandler ch = 
					ContentHandlerFactories.getCurrentInstance().getContentHandler(this);
			if (ch != null) {
				_content = ch.getContent(this);
			}
		}
		
		if (_content == null) {
			_content = _connection.getData();
		}
		
		return _content;
	}
}
