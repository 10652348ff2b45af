package com.oracle.apps.crm.mobile.android.common.component.test;

import com.oracle.apps.crm.mobile.android.core.net.AssetConnection;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.Response;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Parent class of Component test class.
 *
 */
public class ComponentTest {

	/**
	 * See {@link #getComponentRawData}.
	 */
	private Node getRawDataFromResponse(Response response) throws Exception {
		// Null results when the response is null or its data is missing or empty; parse failures
		// propagate as exceptions.
		Node rawDataNode = null;
		byte[] data = null;
		if (response != null) {
			data = response.getConnection().getData();
		}

		// Parse data if data is not null and not empty.
		if (data != null && data.length > 0) {
			// Create a document builder.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = factory.newDocumentBuilder();

			// Parse the XML content.
			Document document = docBuilder.parse(new ByteArrayInputStream(data));

			// Get the first child.
			if (document != null) {
				// This is the document's first child node, which is the root element only if no
				// comment, doctype or processing instruction comes before it.
				rawDataNode = document.getFirstChild();
			}

		}

		return rawDataNode;
	}

	/**
	 * Return the raw data of the specified url.
	 * 
	 * @param url
	 *            url of the xml to be parsed.
	 *            
	 * @return 
	 * 			An XML node object.
	 */
	protected Node getComponentRawData(String url) throws Exception {
		// The url is loaded through an asset connection, and the returned bytes are parsed as XML.
		Request request = new Request(url);
		AssetConnection connection = new AssetConnection(request);
		Response response = connection.send();

		Node data = getRawDataFromResponse(response);

		return data;
	}

}
