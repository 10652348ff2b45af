package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.MessageComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.Input;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.model.Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Common base-class for "Input" components. It is intended to manage value and validation presentation logic.
 */
public class InputComponent extends CommonComponent implements Input {

  /**
   * Read once from a literal in setData. It is not an expression, so it never changes after
   * configuration.
   */
  private String _name =
    null;
  private ValueExpression _label;

  /**
   * Protected so that subclasses can rebind it with a typed expression after super.setData.
   * setValue(Object) dereferences it, so it must be set first.
   */
  protected ValueExpression _value;

  private ValueExpression _disabled;

  private ValueExpression _readOnly;

  private ValueExpression _required;

  protected PropertyArrayComponent _messages;

  private ActionComponent _autoSubmit;

  private static final String AUTO_SUBMIT = "autoSubmit";
  private static final String ON_CHANGE = "onChange";

  /**
   * One observable is shared by all input components. It is created lazily under the class lock by
   * the synchronized getter.
   */
  private static AutoSubmitInvokeObservable _autoSubmitInvokeObservable = null;

  public static synchronized AutoSubmitInvokeObservable getAutoSubmitInvokeObservable() {
    if(_autoSubmitInvokeObservable == null) {
      _autoSubmitInvokeObservable = new AutoSubmitInvokeObservable();
    }
    return _autoSubmitInvokeObservable;
  }

  /**
   * Returns the name of the component.
   *
   * @return The name of the component
   */
  public String getName() {
    return _name;
  }

  /**
   * Returns the component label.
   *
   * @return The component label
   */
  public String getLabel() {
    return ComponentUtil.getStringValueFromExpression(_label, this.getContext().getElContext());
  }

  /**
   * Indicates if this component is disabled.
   *
   * @return <code>true</code> if disabled, <code>false</code> otherwise
   */
  public boolean getDisabled() {
    return ComponentUtil.getBooleanValueFromExpression(_disabled, false, this.getContext().getElContext());
  }

  /**
   * Indicates if this component is read-only.
   *
   * @return <code>true</code> if read-only, <code>false</code> otherwise
   */
  public Boolean getReadOnly() {
    return ComponentUtil.getBooleanValueFromExpression(_readOnly, false, this.getContext().getElContext());
  }

  /**
   * Indicates if this component is required.
   *
   * @return <code>true</code> if required, <code>false</code> otherwise
   */
  public Boolean getRequired() {
    return ComponentUtil.getBooleanValueFromExpression(_required, false, this.getContext().getElContext());
  }

  /**
   * Returns the component messages.
   *
   * @return A <code>List</code> of all messages associated with the component
   */
  public List<MessageComponent> getMessages() {

    // Throws if called before setData has created the messages array.
    return _messages.getChildren();
  }

  /**
   * Gets the component's autosubmission action.
   *
   * @return An <code>ActionComponent</code> object to be invoked on component's value change
   */
  public ActionComponent getAutoSubmit() {
    return _autoSubmit;
  }

  public void setAutoSubmit(ActionComponent autoSubmit) {
    this._autoSubmit = autoSubmit;
  }

  /**
   * Gets the component value.
   *
   * @return Component value
   */
  public Object getValue() {
    return ComponentUtil.getValueFromExpression(_value, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
   **/
  public void setValue(Object theValue) {
    // The previous value is read straight from the expression, not through getValue, so subclass
    // conversions do not affect the change check.
    setValue(theValue, _value.getValue(this.getContext().getElContext()));
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
   * @param previousValue The previous value.
   **/
  protected void setValue(Object theValue, Object previousValue) {

    boolean change;

    // Null counts as a change only if a value was present before. Setting null twice is a no-op.
    if (theValue == null) {
      change = previousValue != null;
    }
    else {
      // Uses equals, so an equal but distinct object does not trigger a write or an auto-submit.
      change = !theValue.equals(previousValue);
    }

    if (change) {

      _value.setValue(this.getContext().getElContext(), theValue);

      if (_autoSubmit != null) {
        // The flag is set before invoking, so the action can tell that it was triggered by
        // auto-submit.
        _autoSubmit.getContext().getProperties().put(AUTO_SUBMIT, true);

        // Observers are notified before the action runs, on the calling thread.
        InputComponent.getAutoSubmitInvokeObservable().notifyAutosubmitInvokeEvent();

        _autoSubmit.invoke();
      }
    }
  }

  /**
   * Observable only notifies if setChanged was called first, so this helper pairs the two.
   */
  public static class AutoSubmitInvokeObservable extends Observable {
    public void notifyAutosubmitInvokeEvent() {
      this.setChanged();
      this.notifyObservers();
    }
  }

  private void _setAutoSubmitWithData(Data data) {
    // The autoSubmit attribute takes precedence over the onChange of the first action.
    String autoSubmitMethodBinding = ComponentUtil.getLiteralValue(data, AUTO_SUBMIT, String.class);

    if (autoSubmitMethodBinding != null) {
      Map<String, Object> autoSubmitDataMap = new HashMap<String, Object>();
      autoSubmitDataMap.put(TYPE, ACTION);
      autoSubmitDataMap.put(ACTION, autoSubmitMethodBinding);

      _autoSubmit =
          (ActionComponent) ComponentUtil.createComponentFromData(new Data(autoSubmitDataMap), ACTION, this);
    }
    else {
      // Only the first action's onChange is used. Any later actions are ignored for auto-submit.
      List<Data> actions = data.get(ACTIONS);

      if ((actions != null) && (actions.size() > 0)) {
        _autoSubmit =
            (ActionComponent) ComponentUtil.createPropertyComponent(actions.get(0), ON_CHANGE, ACTION, this);
      }
    }
  }

  /**
   * Configures the component data
   *
   * @param data The element data
   *
   */
  @Override
  public void setData(Data data) {
    super.setData(data);

    ELContext elContext = this.getContext().getElContext();

    _name = ComponentUtil.getLiteralValue(data, NAME, String.class);
    _label = ComponentUtil.getValueExpression(data, LABEL, String.class, elContext);
    // Untyped here. Typed subclasses replace it after calling super.setData.
    _value = ComponentUtil.getValueExpression(data, VALUE, elContext);
    _disabled = ComponentUtil.getValueExpression(data, DISABLED, Number.class, elContext);
    _readOnly = ComponentUtil.getValueExpression(data, READONLY, Number.class, elContext);
    _required = ComponentUtil.getValueExpression(data, REQUIRED, Number.class, elContext);

    _messages = ComponentUtil.createPropertyArrayComponent(data, MESSAGES, "message", this);

    Settings currentSettings = Settings.getCurrentInstance();
    // Fields are registered with the model only when online, offline is allowed and storage is
    // encrypted.
    if (!currentSettings.getInAppOfflineMode() &&
        currentSettings.getAllowOffline() &&
        currentSettings.getInAppStorageEncrypted()) {
      String uri = ComponentUtil.getLiteralValue(data, FIELD_URI, String.class);
      String name = ComponentUtil.getLiteralValue(data, FIELD_NAME_URI, String.class);
      String sourceFieldUri = ComponentUtil.getLiteralValue(data, SOURCE_FIELD_URI, String.class);
      String entityUri = ComponentUtil.getLiteralValue(data, ENTITY_URI, String.class);

      // Both uri and entityUri must be non-empty. The name and sourceFieldUri may be null.
      if(uri != null
          && uri.length()>0
          && entityUri != null
          && entityUri.length()>0) {
        // Registers the value as it is at configuration time. Later edits are not pushed here.
        String value = ComponentUtil.getStringValueFromExpression(_value, elContext);
        Model am = Model.getCurrentInstance();
        am.addFieldToEntity(uri,entityUri,name, value, sourceFieldUri);
      }
    }
    // Runs last, so it can replace any auto-submit action set earlier.
    _setAutoSubmitWithData(data);
  }

  private static final String NAME = "name";
  private static final String LABEL = "label";
  protected static final String VALUE = "value";
  private static final String DISABLED = "disabled";
  private static final String READONLY = "readOnly";
  private static final String REQUIRED = "required";
  private static final String MESSAGES = "messages";
  private static final String ENTITY_URI ="entityUri";
  private static final String FIELD_NAME_URI = "fieldNameUri";
  private static final String SOURCE_FIELD_URI = "sourceFieldUri";
  private static final String FIELD_URI = "fieldUri";

  private static final String TYPE = "type";
  private static final String ACTION = "action";
  private static final String ACTIONS = "actions";
}
