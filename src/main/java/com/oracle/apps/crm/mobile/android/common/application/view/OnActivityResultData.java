package com.oracle.apps.crm.mobile.android.common.application.view;

import android.content.Intent;

/*
 * <b>Description</b>
 *
 * The purpose of this class is to provide mechanism for an activities
 * call on activityResult, notify a interested party (viewcontroller) that is has
 * received the data.
 *
 */
public class OnActivityResultData
{
  private Intent _data;

  private int _requestCode;

  private int _resultCode;

  /**
   * Holds the three arguments of Activity.onActivityResult unchanged; data may be null, as Android
   * passes it when the activity returned no intent.
   */
  public OnActivityResultData(int requestCode, int resultCode, Intent data)
  {
    _requestCode = requestCode;
    _resultCode = resultCode;
    _data = data;
  }

  public int getRequestCode()
  {
    return _requestCode;
  }

  public int getResultCode()
  {
    return _resultCode;
  }

  /**
   * Returns the stored intent itself, possibly null.
   */
  public Intent getIntent()
  {
    return _data;
  }
}
