/*
 * Base for components that display a labeled value. setData captures the label and value
 * expressions, then reconciles the value with the shared Model according to the in-app offline
 * setting. Online, when offline use is allowed and storage is encrypted, the evaluated field and
 * entity URIs cause the current value to be pushed into the model. Offline, the value expression
 * is replaced by one over the model's stored value for the field URI. getValue evaluates the value
 * expression to a string.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ExpressionFactory;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.model.Field;
import com.oracle.apps.crm.mobile.android.core.model.Model;

/**
 * A component which outputs or displays a value to the user
 */
public class OutputComponent extends CommonComponent {

  public String getFieldUri() {
    return fieldUri;
  }
  private static final String ENTITY_URI = "entityUri";
  private static final String FIELD_NAME_URI = "fieldNameUri";
  private static final String FIELD_URI = "fieldUri";
  private static final String LABEL = "label";
  private static final String SOURCE_FIELD_URI = "sourceFieldUri";
  private static final String VALUE = "value";
  /**
   * Stays null unless setData took one of the branches that read the field URI; online without
   * offline support or encryption it is never set.
   */
  private String fieldUri = null;
  private ValueExpression _label;
  private ValueExpression _value;

  @Override
  public void setData(Data data) {
    super.setData(data);
    _label = ComponentUtil.getValueExpression(data, LABEL, String.class, getContext().getElContext());
    _value = ComponentUtil.getValueExpression(data, VALUE, Object.class, getContext().getElContext());
    // This must come after the _value assignment, since the online branch reads getValue and the
    // offline branch replaces _value.
    if (!Settings.getCurrentInstance().getInAppOfflineMode()) {
      if (Settings.getCurrentInstance().getAllowOffline() && Settings.getCurrentInstance().getInAppStorageEncrypted()) {
        final ValueExpression fieldUriValueExpression = ComponentUtil.getValueExpression(data, FIELD_URI, String.class, getContext().getElContext());
        this.fieldUri = ComponentUtil.getStringValueFromExpression(fieldUriValueExpression, getContext().getElContext());
        final ValueExpression entityUriValueExpression = ComponentUtil.getValueExpression(data, ENTITY_URI, String.class, getContext().getElContext());
        final String entityUri = ComponentUtil.getStringValueFromExpression(entityUriValueExpression, getContext().getElContext());

        // force this field value into the model
        if (fieldUri != null && fieldUri.length() > 0 && entityUri != null && entityUri.length() > 0) {
          final ValueExpression fieldNameUriValueExpression = ComponentUtil.getValueExpression(data, FIELD_NAME_URI, String.class, getContext().getElContext());
          final String fieldNameUri = ComponentUtil.getStringValueFromExpression(fieldNameUriValueExpression, getContext().getElContext());
          final ValueExpression sourceFieldUriValueExpression = ComponentUtil.getValueExpression(data, SOURCE_FIELD_URI, String.class, getContext().getElContext());
          final String sourceFieldUri = ComponentUtil.getStringValueFromExpression(sourceFieldUriValueExpression, getContext().getElContext());
          final Model model = Model.getCurrentInstance();
          // getValue already yields a String, so the cast holds; the value is whatever the value
          // expression evaluates to at this moment.
          model.addFieldToEntity(fieldUri, entityUri, fieldNameUri, (String) getValue(), sourceFieldUri);
        }
      }
    } else {
      final ValueExpression fieldUriValueExpression = ComponentUtil.getValueExpression(data, FIELD_URI, String.class, getContext().getElContext());
      this.fieldUri = ComponentUtil.getStringValueFromExpression(fieldUriValueExpression, getContext().getElContext());
      if (fieldUri != null && fieldUri.length() > 0) {
        ComponentContext componentContext = getContext();
        if (null != componentContext) {
          final Model model = Model.getCurrentInstance();
          final Field field = model.getField(fieldUri);
          ExpressionFactory eFactory = new ExpressionFactory();
          // Replaces the value taken from the data, so offline the component shows the model's
          // stored field value instead of the bound one.
          this._value = eFactory.createValueExpression(getContext().getElContext(), model.getFieldValueForField(field), Object.class);
        }
      }
    }
  }

  /**
   * Gets the label property of the component
   */
  public String getLabel() {
    return ComponentUtil.getStringValueFromExpression(_label, getContext().getElContext());
  }

  /**
   * Typed as Object but returns the string form of the evaluated value.
   */
  public Object getValue() {
    return ComponentUtil.getStringValueFromExpression(_value, getContext().getElContext());
  }
}
