/*
 * Turns the bytes of a Response into a Component tree. It parses them as XML with external
 * entities off, reads the root element's type and asks ComponentFactories for a matching
 * component. A form, ppr or archive root becomes that component directly; any other root is first
 * wrapped in a form Data. A null response, empty data or a parse failure yields null.
 */
package com.oracle.apps.crm.mobile.android.core.net.content;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentFactories;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.net.Response;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Provides content for a Response
 */
public class CoreContentHandler implements ContentHandler
{

  /**
   * Returns a Component
   *
   * @param response A Response
   * @return A Component
   */
  public Object getContent(Response response)
  {
    Component result = null;
    byte[] data = null;

    if (response != null)
    {
      data = response.getConnection().getData();
    }

    if (data != null && data.length > 0)
    {
      Document document = null;

      try
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        _disableExternalEntities(factory);
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.parse(new ByteArrayInputStream(data));
      }
      catch (Exception e)
      {
        // A parse failure leaves document null, which the next branch turns into a null result.
        e.printStackTrace();
      }

      if (document == null)
      {
        result = (Component)null;
      }
      else
      {
        // Data is built from the document's first child, so a comment or processing instruction
        // placed before the root element would be taken as the root.
        Data rootData = new Data(document.getFirstChild());
        String type = rootData.get("type", String.class);

        result = ComponentFactories.getCurrentInstance().getComponent(type);

        if ("form".equals(type) || "ppr".equals(type) || "archive".equals(type))
        {
          result.setData(rootData);
        }
        else
        {
          // Any other root, for example one of type list with action a, becomes the single entry
          // of a new form's content list. The form carries the same action a, and the component is
          // then chosen by the type the wrapper reports.
          Data formData = new Data("form");
          formData.set("action", rootData.get("action", String.class));

          List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
          formData.add("content", content);
          Data contentData = formData.getFirst("content");
          contentData.add(rootData);

          rootData = formData;

          type = rootData.get("type", String.class);
          result = ComponentFactories.getCurrentInstance().getComponent(type);

          result.setData(rootData);
        }
      }
    }

    return result;
  }

  /**
   * Turns off external general and parameter entities, so a DOCTYPE in a response cannot make the
   * parser read other resources.
   */
  private static void _disableExternalEntities(DocumentBuilderFactory factory)
  {
    // Parsers that don't support these features keep their defaults
    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }
    catch (ParserConfigurationException e)
    {
    }

    try
    {
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e)
    {
    }
  }
}
