/*
 * Message component that keeps the message, detail and type as string expressions from setData and
 * evaluates them on each getter call, mapping the type string onto the MessageType enum.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * A component which supports messages (info, warning, error).
 */
public class MessageComponent extends CommonComponent {

  public static final String NAME = "message";
  private static final String MESSAGE = "message";
  private static final String DETAIL = "detail";
  private static final String MESSAGE_TYPE = "messageType";

  @Override
  public void setData(Data data) {
    super.setData(data);
    _message = ComponentUtil.getValueExpression(data, MESSAGE, String.class, getContext().getElContext());
    _detail = ComponentUtil.getValueExpression(data, DETAIL, String.class, getContext().getElContext());
    _messageType = ComponentUtil.getValueExpression(data, MESSAGE_TYPE, String.class, getContext().getElContext());
  }

  /**
   * Gets the message
   */
  public String getMessage() {
    // Re-evaluated on each call, so bound values follow the current EL context.
    return ComponentUtil.getStringValueFromExpression(_message, getContext().getElContext());
  }

  /**
   * Gets the detail
   */
  public String getDetail() {
    return ComponentUtil.getStringValueFromExpression(_detail, getContext().getElContext());
  }

  /**
   * Gets the message type (info, warning, error)
   */
  public MessageType getMessageType() {
    final String theMessage = ComponentUtil.getStringValueFromExpression(_messageType, getContext().getElContext());
    // Matching is case-insensitive and null-safe because the literal is the receiver: "WARNING"
    // gives warning, while null, "" or "fatal" give none.
    return "info".equalsIgnoreCase(theMessage) ? MessageType.info :
      "warning".equalsIgnoreCase(theMessage) ? MessageType.warning :
      "error".equalsIgnoreCase(theMessage) ? MessageType.error : MessageType.none;
  }

  private ValueExpression _message;
  private ValueExpression _detail;
  private ValueExpression _messageType;

  /**
   * The type of the message.
   */
  public enum MessageType {
    /**
     * none is the fallback for any type string other than info, warning or error.
     */
    none, info, warning, error
  };
}
