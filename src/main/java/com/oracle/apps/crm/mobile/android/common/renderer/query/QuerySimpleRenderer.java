/*
 * Renders a search box for a query component and connects typing to the component's query and
 * reset commands. render inflates the layout and keeps the box and its text field in fields that
 * the listeners and the keyboard helper use. It also registers a search menu command on the
 * activity that shows or hides the box. Behaviour depends on Settings' in-app offline mode:
 * online, a query runs when the keyboard action fires; offline, every text change runs one.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

public class QuerySimpleRenderer<C extends QuerySimpleComponent> extends CommonRenderer<C>
{
  /**
   * Root of the inflated layout; the close button, the menu command and the initial check below
   * all change its visibility.
   */
  private RelativeLayout _queryView;
  /**
   * Kept so that _hideSearchEditTextViewKeyboard can reach the field outside render.
   */
  private EditText _searchEditTextView;
  /**
   * True only while the close button empties the field, so the text watcher ignores that
   * programmatic change instead of running a query on "".
   */
  private boolean _clearingText;
  
  @Override
  public boolean rendersChildren()
  {
    return true;
  }

  @Override
  public void render(final C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);
    
    Context context = canvas.getContext();
    
    // Inflated with a null parent, so the layout params are set explicitly on the next line.
    _queryView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.query_simple, null);

    _queryView.setLayoutParams(canvas.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    
    LinearLayout closeButtonView = (LinearLayout) _queryView.findViewById(R.id.search_close_btn);

    final EditText searchEditTextView = (EditText) _queryView.findViewById(R.id.search_text);
    _searchEditTextView = searchEditTextView;
    
    searchEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
    searchEditTextView.setOnClickListener(null);
    searchEditTextView.setFocusable(true);
    
    // Set the hint.
    searchEditTextView.setHint(component.getLabel());
    
    searchEditTextView.setText(component.getValue());
    
    // The search action key is set only online; offline, queries run as the user types, so no
    // submit action is set.
    if (!Settings.getCurrentInstance().getInAppOfflineMode())
    {
      searchEditTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
    
    searchEditTextView.setOnEditorActionListener(new OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        component.setState(QueryStates.ACTIVE);
        
        if (!Settings.getCurrentInstance().getInAppOfflineMode())
        {
          component.setValue(v.getText());

          CommandComponent command;
          
          command = component.getCommands().getQuery();
          command.invoke();
        }
        
        _hideSearchEditTextViewKeyboard();
        
        return true;
      }
    });
    
    closeButtonView.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        component.setState(QueryStates.INACTIVE);
        
        if (component.getValue() == null)
        {
          // setText calls afterTextChanged before it returns, so the guard must be set before the
          // call and cleared after it.
          _clearingText = true;
          searchEditTextView.setText("");
          _clearingText = false;
          _queryView.setVisibility(View.GONE);
        }
        else
        {
          CommandComponent command;
          
          command = component.getCommands().getReset();
          
          if (command != null)
          {
            command.invoke();
          }
        }
        
        searchEditTextView.clearFocus();
        
        _hideSearchEditTextViewKeyboard();
      }
    });

    searchEditTextView.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        if (!_clearingText && Settings.getCurrentInstance().getInAppOfflineMode())
        {
          component.setState(QueryStates.ACTIVE);
          component.setValue(s.toString());

          CommandComponent command = component.getCommands().getQuery();
          
          command.invoke();
        }
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before,
          int count)
      {
      }
    });
    
    // The box starts hidden only when there is no value and the state is not active. For example,
    // after close with a null value the state is inactive, so a re-render hides it; a value or the
    // active state keeps it visible.
    if (component.getValue() == null && !QueryStates.ACTIVE.equals(component.getState()))
    {
      _queryView.setVisibility(View.GONE);
    }
    else
    {
      _queryView.setVisibility(View.VISIBLE);
    }
    
    canvas.getView().addView(_queryView);
    
    ViewActivity.OptionCommand searchCommand = new ViewActivity.OptionCommand();
    searchCommand.setText(StringUtil.getString(R.string.command_search));
    Resources resources = canvas.getContext().getResources();
    Drawable icon = resources.getDrawable(com.google.android.gms.R.drawable.common_plus_signin_btn_text_light);
    searchCommand.setIcon(icon);
    
    // Flips the box between GONE and VISIBLE; any other visibility, such as INVISIBLE, becomes
    // GONE.
    searchCommand.setOnMenuItemClickListenner(new MenuItem.OnMenuItemClickListener()
    {
      public boolean onMenuItemClick(MenuItem item)
      {
        int currentVisibility;
        
        currentVisibility = _queryView.getVisibility();
        _queryView.setVisibility(currentVisibility == View.GONE ? View.VISIBLE : View.GONE);
        
        return true;
      }
    });
    
    canvas.getActivity().setSearchCommand(searchCommand);
  }

  /**
   * Clears focus and asks the input method service to hide the soft keyboard for the field's
   * window; the service may be null, in which case nothing is hidden. It relies on
   * _searchEditTextView, so it can only run after render has set it.
   */
  private void _hideSearchEditTextViewKeyboard()
  {
    _searchEditTextView.clearFocus();
    
    InputMethodManager imm = (InputMethodManager) _searchEditTextView.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    
    if (imm != null)
    {
      imm.hideSoftInputFromWindow(_searchEditTextView.getWindowToken(), 0);
    }
  }
}
