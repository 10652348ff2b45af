package com.oracle.apps.crm.mobile.android.core.component;

import com.oracle.apps.crm.mobile.android.core.component.components.ForEachComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ExpressionFactory;
import com.oracle.apps.crm.mobile.android.core.el.MethodExpression;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reads Data properties into expressions, evaluates them, and builds components from Data.
 * Components are created by the owner's getComponent(type) first, so that owners can supply their
 * inner classes, and otherwise by the registered ComponentFactories; the parent is always set
 * before the data.
 */
public final class ComponentUtil
{
  private static final String TYPE = "type";

  private ComponentUtil()
  {
  }

  /**
   * Null when the property is absent; a #{...} value gives an EL expression, other text a literal.
   */
  public static ValueExpression getValueExpression(Data data, String name, Class<?> type, ELContext elContext)
  {
    // Only a property given as a String attribute is read. The "type" property falls back to the
    // element name, so it is never null for non-null data.
    String value = data != null ? data.get(name, String.class) : null;
    return value != null ? new ExpressionFactory().createValueExpression(elContext, value, type) : null;
  }

  public static ValueExpression getValueExpression(Data data, String name, ELContext elContext)
  {
    return getValueExpression(data, name, Object.class, elContext);
  }

  public static MethodExpression getMethodExpression(Data data, String name, ELContext elContext)
  {
    String value = data != null ? data.get(name, String.class) : null;
    return value != null ? new ExpressionFactory().createMethodExpression(elContext, value, Object.class) : null;
  }

  /**
   * The raw property value, not evaluated.
   */
  public static <T> T getLiteralValue(Data data, String name, Class<T> type)
  {
    return data != null ? data.get(name, type) : null;
  }

  public static Object getValueFromExpression(ValueExpression expression, ELContext elContext)
  {
    return expression != null ? expression.getValue(elContext) : null;
  }

  public static String getStringValueFromExpression(ValueExpression expression, ELContext elContext)
  {
    return Converter.toString(getValueFromExpression(expression, elContext));
  }

  public static String getStringValueFromExpression(ValueExpression expression, String defaultValue, ELContext elContext)
  {
    String value = getStringValueFromExpression(expression, elContext);
    return value != null ? value : defaultValue;
  }

  /**
   * Booleans, numbers (non-zero is true) and the strings "true", "false" or a number; anything else
   * gives the default.
   */
  public static boolean getBooleanValueFromExpression(ValueExpression expression, Boolean defaultValue, ELContext elContext)
  {
    Object value = getValueFromExpression(expression, elContext);
    if (value instanceof String)
    {
      String text = ((String)value).trim();
      // The text is trimmed and matched case-insensitively. Other text is parsed as a double, so
      // "0" gives false, "2.5" gives true, "NaN" gives true (NaN != 0), and "yes" gives the
      // default.
      value = "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : _toNumber(text);
    }
    // A null default counts as false.
    return value instanceof Boolean ? (Boolean)value : value instanceof Number ? ((Number)value).doubleValue() != 0 : defaultValue != null && defaultValue;
  }

  public static boolean getBooleanValueFromExpression(ValueExpression expression, ELContext elContext)
  {
    return getBooleanValueFromExpression(expression, false, elContext);
  }

  public static Date getDateValueFromExpression(ValueExpression expression, ELContext elContext)
  {
    Object value = getValueFromExpression(expression, elContext);
    // Only Dates and Strings give a date; a number or any other value gives null rather than being
    // converted.
    return value instanceof Date ? (Date)value : value instanceof String ? Converter.convert(value, Date.class) : null;
  }

  public static Date getDateValueFromExpression(ValueExpression expression, Date defaultValue, ELContext elContext)
  {
    Date value = getDateValueFromExpression(expression, elContext);
    return value != null ? value : defaultValue;
  }

  public static Integer getIntegerValueFromExpression(ValueExpression expression, ELContext elContext)
  {
    Object value = getValueFromExpression(expression, elContext);
    // Strings are parsed as doubles and truncated toward zero. "3.9" gives 3, "-3.9" gives -3,
    // "NaN" gives 0, and "1e12" saturates to Integer.MAX_VALUE.
    Number number = value instanceof Number ? (Number)value : value instanceof String ? _toNumber(((String)value).trim()) : null;
    return number != null ? number.intValue() : null;
  }

  public static int getIntegerValueFromExpression(ValueExpression expression, int defaultValue, ELContext elContext)
  {
    Integer value = getIntegerValueFromExpression(expression, elContext);
    return value != null ? value : defaultValue;
  }

  private static Number _toNumber(String text)
  {
    try
    {
      // Double.valueOf also accepts "Infinity", "NaN", hex floats and a trailing d or f, so "1f"
      // counts as a number.
      return Double.valueOf(text);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /**
   * Asks the factory component for type first (arrays and forEach loops ask their owner), then
   * the registered factories.
   */
  private static Component _newComponent(String type, Component factory)
  {
    // Elements of an array or a forEach are created by the component that owns them. Without this
    // walk, the owner's inner component types would not be found.
    while (factory instanceof PropertyArrayComponent || factory instanceof ForEachComponent)
      factory = factory.getParent();
    Component component = factory instanceof ComponentFactory ? ((ComponentFactory)factory).getComponent(type) : null;
    // A null type is never passed to the registered factories: only the owner can create an
    // untyped component.
    return component != null || type == null ? component : ComponentFactories.getCurrentInstance().getComponent(type);
  }

  private static Component _build(Data data, String type, Component factory, Component parent)
  {
    // For null data no factory is asked at all.
    Component component = data != null ? _newComponent(type, factory) : null;
    if (component != null)
    {
      // setData always runs with the parent already in place.
      component.setParent(parent);
      component.setData(data);
    }
    return component;
  }

  public static Component createComponentFromData(Data data, Component parent)
  {
    // Uses the "type" attribute, or else the element name.
    return createComponentFromData(data, data != null ? data.get(TYPE, String.class) : null, parent);
  }

  /**
   * Null when data is null or no factory knows the type.
   */
  public static Component createComponentFromData(Data data, String type, Component parent)
  {
    // The parent serves both as the component's parent and as the first factory asked.
    return _build(data, type, parent, parent);
  }

  /**
   * The first child of the property element name, built for its own type.
   */
  public static Component createPropertyComponent(Data data, String name, Component parent)
  {
    return createPropertyComponent(data, name, (List<String>)null, parent);
  }

  /**
   * The first child of the property element name whose type is type (or else its first child),
   * built for type.
   */
  public static Component createPropertyComponent(Data data, String name, String type, Component parent)
  {
    Data property = findFirstChildData(data, name);
    // Every child has a type, at least its element name, so a null type matches no child and the
    // first child is used instead.
    Data child = findFirstChildData(property, Arrays.asList(type));
    // The component is built for type even when the chosen child's own type differs.
    return createComponentFromData(child != null ? child : findFirstChildData(property, (List<String>)null), type, parent);
  }

  /**
   * The first child of the property element name whose type is one of types, built for its own
   * type.
   */
  public static Component createPropertyComponent(Data data, String name, List<String> types, Component parent)
  {
    return createComponentFromData(findFirstChildData(findFirstChildData(data, name), types), parent);
  }

  /**
   * The property element name itself as a component of type name; null when absent.
   */
  public static Component createPropertyMapComponent(Data data, String name, Component parent)
  {
    return createComponentFromData(findFirstChildData(data, name), name, parent);
  }

  public static PropertyArrayComponent createPropertyArrayComponent(Data data, String name, Component parent)
  {
    return createPropertyArrayComponent(data, name, (List<String>)null, parent);
  }

  public static PropertyArrayComponent createPropertyArrayComponent(Data data, String name, String type, Component parent)
  {
    // A null type gives a list holding only null, which matches no child, so only forEach children
    // are kept.
    return createPropertyArrayComponent(data, name, Arrays.asList(type), parent);
  }

  /**
   * Never null: an array child of parent holding one child per child element of the property element
   * name whose type is one of types (all when types is null; a forEach always, it unrolls its rows
   * into the array); the element types are looked up through parent.
   */
  public static PropertyArrayComponent createPropertyArrayComponent(Data data, String name, List<String> types, Component parent)
  {
    Data property = findFirstChildData(data, name);
    PropertyArrayComponent array = new PropertyArrayComponent();
    array.setParent(parent);
    array.setData(property);
    if (property != null)
      for (Data child : property.get())
      {
        String type = child.get(TYPE, String.class);
        if (types == null || types.contains(type) || ForEachComponent.NAME.equals(type))
          _build(child, type, parent, array);
      }
    return array;
  }

  public static Data findFirstChildData(Data data, String name)
  {
    return data != null ? data.getFirst(name) : null;
  }

  /**
   * The first child element whose type is one of types, or the first child element when types is
   * null.
   */
  public static Data findFirstChildData(Data data, List<String> types)
  {
    if (data != null)
      for (Data child : data.get())
        if (types == null || types.contains(child.get(TYPE, String.class)))
          return child;
    return null;
  }

  /**
   * The text after the last separator; empty when there is none, null for null.
   */
  public static String substringAfterLast(String text, String separator)
  {
    int index = text != null && separator != null ? text.lastIndexOf(separator) : -1;
    // Examples: ("a.b.c", ".") gives "c" and ("abc", ".") gives "". A null separator gives "" for
    // any non-null text.
    return text == null ? null : index < 0 ? "" : text.substring(index + separator.length());
  }
}
