package com.oracle.apps.crm.mobile.android.core.component;

import com.oracle.apps.crm.mobile.android.core.convert.Converter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One XML element of a component tree. The element name is the component type or the property
 * name; scalar properties are attributes, and component-valued properties are child elements named
 * after the property. Child Data objects are live views of the child elements.
 */
public class Data implements Cloneable
{
  private static final String TYPE = "type";
  private static final String ITEM = "item";

  private Element _element = null;

  /**
   * Wraps the node, or the first element at or after it when given a document, comment, doctype or
   * processing instruction.
   */
  public Data(Node node)
  {
    // A document is replaced by its root element. Other non-elements are skipped forward through
    // their following siblings; when none follows, the wrapper holds null.
    Node element = node instanceof Document ? ((Document)node).getDocumentElement() : node;
    while (element != null && element.getNodeType() != Node.ELEMENT_NODE)
      element = element.getNextSibling();
    _element = (Element)element;
  }

  /**
   * An empty element named name in a new document.
   */
  public Data(String name)
  {
    this(_newElement(name));
  }

  /**
   * The map's "type" becomes the element name; List values of maps become property elements with one
   * child per map, Map values become property elements, other values become attributes; nulls are
   * skipped.
   */
  public Data(Map<String, Object> map)
  {
    // A missing or null "type" gives an element named "item".
    this(_typeOf(map));
    _fill(map);
  }

  private static Document _newDocument()
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static Node _newElement(String name)
  {
    Document document = _newDocument();
    return document.appendChild(document.createElement(name));
  }

  private static String _typeOf(Map<String, Object> map)
  {
    return map.get(TYPE) != null ? map.get(TYPE).toString() : ITEM;
  }

  private Data _child(String name)
  {
    // The child is created in this element's document, because DOM appendChild rejects nodes from
    // another document.
    Data child = new Data(_element.getOwnerDocument().createElement(name));
    _element.appendChild(child._element);
    return child;
  }

  @SuppressWarnings("unchecked")
  private void _fill(Map<String, Object> map)
  {
    for (Map.Entry<String, Object> entry : map.entrySet())
    {
      Object value = entry.getValue();
      // Every list element must be a Map; anything else fails with a ClassCastException during the
      // loop.
      if (value instanceof List)
        add(entry.getKey(), (List<Map<String, Object>>)value);
      else if (value instanceof Map)
        _child(entry.getKey())._fill((Map<String, Object>)value);
      else if (value != null && !(TYPE.equals(entry.getKey()) && value.toString().equals(_element.getNodeName())))
        set(entry.getKey(), Converter.toString(value));
    }
  }

  /**
   * The attribute converted to type, or null when absent; "type" falls back to the element name.
   */
  public <T> T get(String name, Class<T> type)
  {
    String value = _element.hasAttribute(name) ? _element.getAttribute(name) : TYPE.equals(name) ? _element.getNodeName() : null;
    return Converter.convert(value, type);
  }

  /**
   * The attribute as a String, otherwise the children of the first child element named name as a
   * List of Data, otherwise null.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String name)
  {
    Data property = getFirst(name);
    // An attribute wins over a child element of the same name.
    return (T)(_element.hasAttribute(name) ? _element.getAttribute(name) : property != null ? property.get() : null);
  }

  /**
   * A new list of the child elements, in document order.
   */
  public List<Data> get()
  {
    List<Data> children = new ArrayList<Data>();
    // Text and comment nodes are skipped. Each call wraps the nodes anew, so changes through the
    // wrappers reach the document.
    for (Node child = _element.getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE)
        children.add(new Data(child));
    return children;
  }

  /**
   * A null value removes the attribute.
   */
  public void set(String name, String value)
  {
    if (value == null)
      _element.removeAttribute(name);
    else
      _element.setAttribute(name, value);
  }

  /**
   * Appends the child, moving it into this document if it belongs to another one.
   */
  public void add(Data child)
  {
    _element.appendChild(_own(child));
  }

  /**
   * Appends a property element name holding one child element per map.
   */
  public void add(String name, List<Map<String, Object>> list)
  {
    Data property = _child(name);
    for (Map<String, Object> map : list)
      property._child(_typeOf(map))._fill(map);
  }

  private Node _own(Data data)
  {
    Document document = _element.getOwnerDocument();
    if (data._element.getOwnerDocument() != document)
    {
      Node node = null;
      try
      {
        // adoptNode moves the element out of its old tree. It may throw or return null for
        // unsupported nodes; in that case a deep copy is imported, and the original stays where it
        // was.
        node = document.adoptNode(data._element);
      }
      catch (Exception e)
      {
      }
      // The caller's Data is repointed at the node that gets attached, so it stays a view of this
      // tree.
      data._element = (Element)(node != null ? node : document.importNode(data._element, true));
    }
    return data._element;
  }

  /**
   * The first child element named name, or null.
   */
  public Data getFirst(String name)
  {
    for (Node child = _element.getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
        return new Data(child);
    return null;
  }

  /**
   * Replaces the first child element named name with data, or appends data if there is none.
   */
  public void replace(String name, Data data)
  {
    Data old = getFirst(name);
    if (old != null)
      _element.replaceChild(_own(data), old._element);
    else
      add(data);
  }

  /**
   * Removes the child nodes; attributes stay.
   */
  public void clear()
  {
    // Text nodes are removed too.
    while (_element.getFirstChild() != null)
      _element.removeChild(_element.getFirstChild());
  }

  /**
   * The names of the attributes.
   */
  public List<String> getPropertyNames()
  {
    List<String> names = new ArrayList<String>();
    NamedNodeMap attributes = _element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
      names.add(attributes.item(i).getNodeName());
    return names;
  }

  /**
   * This element as a UTF-8 XML document, or null on failure.
   */
  public byte[] toBytes()
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(_element), new StreamResult(out));
      return out.toByteArray();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A deep copy in a new document.
   */
  @Override
  public Data clone()
  {
    Document document = _newDocument();
    // appendChild returns the appended node, so the new Data wraps the copy in the new document.
    return new Data(document.appendChild(document.importNode(_element, true)));
  }
}
