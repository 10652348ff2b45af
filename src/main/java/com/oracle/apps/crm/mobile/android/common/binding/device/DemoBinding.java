/*
 * Offers begin and end actions that each close the activity currently on top of the application's
 * view stack. getBinding creates the matching ActionBinding on first request and caches it in a
 * field. Both actions are always enabled, report tag 0 and return null from execute.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class DemoBinding implements BindingContainer
{

  public static final String NAME                   = "Application";
  /**
   * BEGIN and END are the only fields getBinding answers; any other field, including null, yields
   * null.
   */
  public static final String BEGIN                  = "begin";
  public static final String END                    = "end";
  
  private ActionBinding      _begin                = null;

  private ActionBinding      _end                   = null;

  @Override
  public Binding getBinding(String field)
  {
    Binding binding = null;
    if (BEGIN.equals(field))
    {
        binding = _getBegin();
    }
    else if (END.equals(field))
    {
        binding = _getEnd();
    }
    return binding;
  }

  /**
   * begin and end do the same thing: they finish the top view activity. A top activity must exist,
   * and the ELContext is not used.
   */
  public void begin(ELContext context)
  {
	  Application.getCurrentInstance().getViewActivityAccessor().getTopActivity().finish();
  }
  
  public void end(ELContext context)
  {
	  Application.getCurrentInstance().getViewActivityAccessor().getTopActivity().finish();
  }

  @Override
  public boolean isEnabled(ELContext context)
  {
    return true;
  }
  
  /**
   * Built once and reused; its execute forwards to begin, and _getEnd below follows the same
   * pattern for end.
   */
  private ActionBinding _getBegin()
  {
    if (_begin == null)
    {
      _begin = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
          begin(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return 0;
        }
      };
    }
    return _begin;
  }
  
  private ActionBinding _getEnd()
  {
    if (_end == null)
    {
      _end = new ActionBinding()
      {
        @Override
        public Object execute(Object[] params, ELContext context)
        {
        	end(context);
          return null;
        }

        @Override
        public boolean isEnabled(ELContext context)
        {
          return true;
        }

        @Override
        public int getTag()
        {
          return 0;
        }
      };
    }
    return _end;
  }

@Override
public int getTag() {
	return 0;
}


}
