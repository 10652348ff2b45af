/*
 * Turns a form's submit actions into queued HTTP POST requests, exposed as three named action
 * bindings: "submit", "submitEvent" and "submitUrl". Each binding is built lazily, cached in its
 * own field, and on execute reads the "autoSubmit" property from the ComponentContext held in the
 * ELContext before calling the matching public submit method. Those methods build a Request from
 * the form's action (or a given URL), copy "targetUri" and "replaceHistory" from the same
 * ComponentContext, add named parameters and, for the two form submits, the form's enabled input
 * values, then hand the request to the form context's request handler. Each binding's isEnabled
 * decides availability from the offline-mode settings and from LocalStorage data for the target.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Input;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;
import com.oracle.apps.crm.mobile.android.core.component.NullableInput;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.net.DeviceInfo;
import com.oracle.apps.crm.mobile.android.core.net.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageBinding implements BindingContainer
{
  /**
   * Public name for this container; nothing in this class reads it.
   */
  public static final String NAME = "Page";

  /**
   * Binding names matched case-insensitively by getBinding, so "Submit" and "SUBMIT" also resolve.
   */
  private static final String SUBMIT_BINDING = "submit";
  private static final String SUBMIT_EVENT_BINDING = "submitEvent";
  private static final String SUBMIT_URL_BINDING = "submitUrl";

  /**
   * Request parameter names; each maps to a list of values in the request's parameter map.
   */
  private static final String EVENT_PARAM = "-event";
  private static final String SOURCE_PARAM = "-source";
  private static final String VALUE_PARAM = "-value";
  private static final String PARTIAL_PARAM = "-partial";
  private static final String RANGE_SIZE = "-rangeSize";
  private static final String ROW_ID = "-rowId";
  /**
   * Kept as strings because they are added directly as -rangeSize parameter values.
   */
  private static final String MIN_RANGE_SIZE = "26";
  private static final String MAX_RANGE_SIZE = "40";

  /**
   * Returned by getTag of the matching binding; the container's own getTag returns 0.
   */
  public static final int SUBMIT_BINDING_TAG = 10001;
  public static final int SUBMIT_EVENT_BINDING_TAG = 10002;
  public static final int SUBMIT_URL_BINDING_TAG = 10003;

  /**
   * Cached binding instances; null until first requested, then reused for the life of this
   * PageBinding.
   */
  private ActionBinding _submit = null;

  private ActionBinding _submitEvent = null;

  private ActionBinding _submitUrl = null;

  /**
   * Supplies the action URL, base URL, upload flag, inputs and request handler for every request
   * built here.
   */
  private FormComponent _form = null;

  public PageBinding(FormComponent form)
  {
    _form = form;
  }

  public static PageBinding pageBinding(FormComponent form)
  {
    return new PageBinding(form);
  }

  @Override
  public Binding getBinding(String bindingName)
  {
    Binding binding = null;

    if (SUBMIT_BINDING.equalsIgnoreCase(bindingName))
      binding = _getSubmit();
    else if (SUBMIT_EVENT_BINDING.equalsIgnoreCase(bindingName))
      binding = _getSubmitEvent();
    else if (SUBMIT_URL_BINDING.equalsIgnoreCase(bindingName))
      binding = _getSubmitUrl();

    return binding;
  }

  /**
   * Reads "autoSubmit" as a plain Boolean property rather than a ValueExpression, unlike
   * targetUri; an absent value counts as false.
   */
  private boolean _getAutoSubmit(ELContext elContext)
  {
    ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");

    Boolean autosubmitValue = (Boolean)compnentContext.getProperties().get("autoSubmit");
    return (autosubmitValue != null) ? autosubmitValue : false;
  }

  private ActionBinding _getSubmit()
  {
    if (_submit == null)
    {
      _submit = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext elContext)
        {
          boolean autoSubmit = _getAutoSubmit(elContext);
          // params[0] is the source and params[1], if present, the partial value; a single-element
          // array sends no -partial parameter.
          return submit((String)params[0], (String)((params.length > 1) ? params[1] : null),
                               autoSubmit, elContext);
        }

        @Override
        public boolean isEnabled(ELContext elContext)
        {
          if (Settings.getCurrentInstance().getInAppOfflineMode())
          {
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
            
            return LocalStorage.getCurrentInstance().isDataAvailable(targetUri);
          } 
          else
          {
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression =
              (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
            
            if ("application://isOfflineEnabled".equalsIgnoreCase(targetUri))
              return  Settings.getCurrentInstance().getAllowOffline() &&
                      Settings.getCurrentInstance().getInAppStorageEncrypted();
          }

          return true;
        }

        @Override
        public int getTag()
        {
          return PageBinding.SUBMIT_BINDING_TAG;
        }
      };
    }
    return _submit;
  }

  private ActionBinding _getSubmitEvent()
  {
    if (_submitEvent == null)
    {
      _submitEvent = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext elContext)
        {
          boolean autoSubmit = _getAutoSubmit(elContext);
          // Expects at least source, event and value at params[0..2]; params[3] is the optional
          // partial value.
          return submitEvent((String)params[0], (String)params[1], (String)params[2],
                                    (String)((params.length > 3) ? params[3] : null), autoSubmit, elContext);
        }

        @Override
        public boolean isEnabled(ELContext elContext)
        {
          if (Settings.getCurrentInstance().getInAppOfflineMode())
          {
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;

            return LocalStorage.getCurrentInstance().isDataAvailable(targetUri);
          } 
          else
          {
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression!=null)?(String)targetUriValueExpression.getValue(elContext):null;

            if ("application://isOfflineEnabled".equalsIgnoreCase(targetUri))
              return  Settings.getCurrentInstance().getAllowOffline() &&
                      Settings.getCurrentInstance().getInAppStorageEncrypted();
          }

          return true;
        }

        @Override
        public int getTag()
        {
          return PageBinding.SUBMIT_EVENT_BINDING_TAG;
        }
      };
    }
    return _submitEvent;
  }

  private ActionBinding _getSubmitUrl()
  {
    if (_submitUrl == null)
    {
      _submitUrl = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext elContext)
        {
          boolean autoSubmit = _getAutoSubmit(elContext);
          // params[0] is the URL to post to; no other parameters are read.
          return submitUrl((String)params[0], autoSubmit, elContext);
        }

        @Override
        public boolean isEnabled(ELContext elContext)
        {
          if (!Settings.getCurrentInstance().getInAppOfflineMode()) {
          
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
          
            if ("application://isOfflineEnabled".equalsIgnoreCase(targetUri))
              return  Settings.getCurrentInstance().getAllowOffline() &&
                      Settings.getCurrentInstance().getInAppStorageEncrypted();
            return true;
          }
          else
          {
            ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
            ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
            String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;

            if (targetUri != null)
            {
              return LocalStorage.getCurrentInstance().isDataAvailable(targetUri);
            }
            else 
            {
              ValueExpression destinationExpression = (ValueExpression)compnentContext.getProperties().get("destination");
              String destination = (destinationExpression != null) ? (String)destinationExpression.getValue(elContext) : null;

              if (destination != null)
              {
                if (destination.startsWith("file://"))
                {
                  String path = destination.substring(7);
                  File file = new File(path);
                  return file.exists();
                }
                else if (destination.startsWith("offline:?uri="))
                {
                  String uri = destination.substring("offline:?uri=".length());
                  return LocalStorage.getCurrentInstance().isDataAvailable(uri);
                }
                else if (destination.startsWith("offline:"))
                {
                  String uri = destination.substring("offline:".length());
                  return LocalStorage.getCurrentInstance().isDataAvailable(uri);
                }
              }
            }
          }

          return false;
        }

        @Override
        public int getTag()
        {
          return PageBinding.SUBMIT_URL_BINDING_TAG;
        }
      };
    }
    return _submitUrl;
  }

  /**
   * Posts to the given source URL rather than the form's action, and sends neither event
   * parameters nor form inputs, only the target URI and history flag.
   */
  public Object submitUrl(String source, boolean autoSubmit, ELContext elContext)
  {
    Request request = new Request(source, _form.getContext().getBaseUrl());

    if (request != null)
    {
      request.setMethod("POST");
      request.setUsesUpload(_form.getUsesUpload());
      request.setAutoSubmit(autoSubmit);

      // Assemble target URI
      ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
      ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
      String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
      request.setTargetUri(targetUri);
      
      ValueExpression replaceHistoryValueExpression = (ValueExpression)compnentContext.getProperties().get("replaceHistory");
      Boolean replaceHistoryValueExpressionValue = (replaceHistoryValueExpression != null) ? (Boolean)replaceHistoryValueExpression.getValue(elContext) : null;
      // A missing replaceHistory expression or a null result both default to false.
      request.setReplaceHistory((replaceHistoryValueExpressionValue != null) ? replaceHistoryValueExpressionValue : false);
      
      _form.getContext().getRequestHandler().queueRequest(request);
    }
    return null;
  }

  /**
   * Source, event and value parameters are always added, even when null; partial is added only
   * when non-null. Inputs are appended after these parameters.
   */
  public Object submitEvent(String source, String event, String value, String partial, boolean autoSubmit, ELContext elContext)
  {
    Request request = new Request(_form.getAction(), _form.getContext().getBaseUrl());

    if (request != null)
    {
      request.setMethod("POST");
      request.setUsesUpload(_form.getUsesUpload());
      request.setAutoSubmit(autoSubmit);

      // Assemble target URI
      ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
      ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
      String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
      request.setTargetUri(targetUri);

      ValueExpression replaceHistoryValueExpression = (ValueExpression)compnentContext.getProperties().get("replaceHistory");
      Boolean replaceHistoryValueExpressionValue = (replaceHistoryValueExpression != null) ? (Boolean)replaceHistoryValueExpression.getValue(elContext) : null;
      request.setReplaceHistory((replaceHistoryValueExpressionValue != null) ? replaceHistoryValueExpressionValue : false);
      
      _addParameterValue(source, SOURCE_PARAM, request);
      _addParameterValue(event, EVENT_PARAM, request);
      _addParameterValue(value, VALUE_PARAM, request);
      if (partial != null)
        _addParameterValue(partial, PARTIAL_PARAM, request);

      // Add inputs
      _addInputsToRequest(request);

      _form.getContext().getRequestHandler().queueRequest(request);
    }

    return null;
  }

  public Object submit(String source, String partial, boolean autoSubmit, ELContext elContext)
  {
    // The target is the form's action resolved against the base URL; the source argument only
    // becomes the -source parameter.
    Request request = new Request(_form.getAction(), _form.getContext().getBaseUrl());

    if (request != null)
    {
      request.setMethod("POST");
      request.setUsesUpload(_form.getUsesUpload());
      request.setAutoSubmit(autoSubmit);

      // Assemble target URI
      ComponentContext compnentContext = (ComponentContext)elContext.getContext("ComponentContext");
      ValueExpression targetUriValueExpression = (ValueExpression)compnentContext.getProperties().get("targetUri");
      ValueExpression entityUriValueExpression = (ValueExpression)compnentContext.getProperties().get("entityUri");
      // Evaluated up front because its last path segment becomes the -rowId parameter at the end.
      String entityUri = ComponentUtil.getStringValueFromExpression(entityUriValueExpression, elContext);

      String targetUri = (targetUriValueExpression != null) ? (String)targetUriValueExpression.getValue(elContext) : null;
      request.setTargetUri(targetUri);

      ValueExpression replaceHistoryValueExpression = (ValueExpression)compnentContext.getProperties().get("replaceHistory");
      Boolean replaceHistoryValueExpressionValue = (replaceHistoryValueExpression != null) ? (Boolean)replaceHistoryValueExpression.getValue(elContext) : null;
      request.setReplaceHistory((replaceHistoryValueExpressionValue != null) ? replaceHistoryValueExpressionValue : false);
      
      boolean isListPageload = false;
      if (request.getTargetUri() != null)
      {
        // A target URI containing "#list" marks a list page load, which may request a row range
        // size.
        isListPageload = (request.getTargetUri().contains("#list"));
      }

      boolean isAllowContinousScroll = Settings.getCurrentInstance().getAllowContinousScroll();
      if (isListPageload && isAllowContinousScroll)
      {
        int screenHeight = DeviceInfo.getScreenHeightPixels();
        int screenWidth = DeviceInfo.getScreenWidthPixels();
        // Example: 480 by 800 pixels gives sqrt(230400 + 640000) = 932, which is at least 680, so
        // 40 rows; 320 by 480 gives sqrt(332800) = 576, so 26 rows.
        int screenDiagonal = (int)Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
        // Smaller screens load fewer rows per page
        if (screenDiagonal < 680)
          _addParameterValue(MIN_RANGE_SIZE, RANGE_SIZE, request);
        else // add 40 rows for larger screen
          _addParameterValue(MAX_RANGE_SIZE, RANGE_SIZE, request);
      }
      
      // Map detail/edit sources onto the list region when continuous scroll is on
      if (source != null && request.getTargetUri() != null
          && !request.getTargetUri().contains("Appointment")
          && (request.getTargetUri().endsWith("#Detail")
              || request.getTargetUri().contains("#detail")
              || request.getTargetUri().endsWith("#Edit") 
              || request.getTargetUri().contains("#edit"))
          && Settings.getCurrentInstance().getAllowContinousScroll())
      {
        // Example: with target "x#detail" and source "Application:region1:0:Foo:detail", the
        // source becomes "Application:region1:0:List:0:Detail". The Edit check runs on the already
        // replaced value, so a source matching both patterns keeps the Detail mapping.
        if(source.endsWith(":Detail") || source.contains(":detail"))
          source = "Application:region1:0:List:0:Detail";
        if(source.endsWith(":Edit") || source.contains(":edit"))
          source = "Application:region1:0:List:0:Edit";
      }

      // Add parameters
      _addParameterValue(source, SOURCE_PARAM, request);
      // Omitted entirely when null, so the server sees no -partial key.
      if (partial != null)
        _addParameterValue(partial, PARTIAL_PARAM, request);

      // Add inputs
      _addInputsToRequest(request);
      
      //set rowId:
      String key = ComponentUtil.substringAfterLast(entityUri,"/");
      // Added even when entityUri is absent and the extracted key is null.
      _addParameterValue( key, ROW_ID, request );

      // Queued only after every parameter and input is in place; the request's parameter map must
      // be complete at this point.
      _form.getContext().getRequestHandler().queueRequest(request);
    }
    return null;
  }

  /**
   * Appends rather than replaces, so repeated names such as list inputs become multi-valued
   * parameters. A null name adds nothing; a null value is still appended to the list.
   */
  private void _addParameterValue(Object value, String name, Request request)
  {
    if (name != null)
    {
      // The parameter map is read from the request and modified in place; a list is created the
      // first time a name is seen.
      List<Object> values = (List<Object>)request.getParameters().get(name);
      if (values == null)
      {
        values = new ArrayList<Object>();
        request.getParameters().put(name, values);
      }
      values.add(value);
    }
  }

  /**
   * Walks the form's inputs in order, skipping disabled ones, and adds one parameter value per
   * enabled scalar or file input, or one per item for list inputs.
   */
  private void _addInputsToRequest(Request request)
  {
    for (Input input : _form.getInputs())
    {
      if (!input.getDisabled())
      {
        Object value = input.getValue();
        // List values are flattened into repeated values under the input's name, each item
        // converted to a string.
        if (value instanceof List)
        {
          // Add a parameter value for each item
          List<Object> values = (List<Object>)value;
          for (Object item : values)
            _addParameterValue(Converter.toString(item), input.getName(), request);
        }
        else if (value instanceof InputFile)
        {
          // File inputs are added as the InputFile object itself, without string conversion.
          _addParameterValue(value, input.getName(), request);
        }
        else
        {
          // Check if it is a boolean value and false
          if (Boolean.FALSE.equals(value))
          {
            // A false Boolean is replaced by null before conversion, so it is not sent as the text
            // of false.
            value = null;
          }
          else
          {
            // Check if the input is nullable or required (null)
            if (!(input instanceof NullableInput) && value == null)
            {
              // A null value on a non-nullable input becomes an empty string, while a
              // NullableInput keeps null.
              value = "";
            }
          }
          // Converter.toString receives the adjusted value, including null from the two cases
          // above.
          _addParameterValue(Converter.toString(value), input.getName(), request);
        }
      }
    }
  }

  @Override
  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  @Override
  public int getTag()
  {
    // Zero distinguishes the container from its bindings, whose tags are 10001 to 10003.
    return 0;
  }



}
