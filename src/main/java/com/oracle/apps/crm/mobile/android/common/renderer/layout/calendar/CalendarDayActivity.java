/*
 * Shows the single-day calendar screen: on creation it inflates the day layout as the activity's
 * content, and back presses keep the default Activity behaviour.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import android.app.Activity;
import android.os.Bundle;

import com.oracle.apps.crmod.mobile.android.R;

public class CalendarDayActivity extends Activity {

	public CalendarDayActivity() {
		super();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_day);		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
