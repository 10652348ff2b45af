package com.oracle.apps.crm.mobile.android.core.application;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's android.app.Application: the process-wide holder of the settings, the property context
 * and the accessor of the foreground view activity.
 */
public class Application extends android.app.Application {

	private static Application _currentInstance;

	private ApplicationSettings _settings = new ApplicationSettings();
	private ApplicationContext _propertyContext = new ApplicationContext();
	private ViewActivityAccessor _viewActivityAccessor;

	public static Application getCurrentInstance() {
		return _currentInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_currentInstance = this;
	}

	public ApplicationSettings getSettings() {
		return _settings;
	}

	public void setSettings(ApplicationSettings settings) {
		_settings = settings;
	}

	public ApplicationContext getPropertyContext() {
		return _propertyContext;
	}

	public ViewActivityAccessor getViewActivityAccessor() {
		return _viewActivityAccessor;
	}

	public void setViewActivityAccessor(ViewActivityAccessor viewActivityAccessor) {
		_viewActivityAccessor = viewActivityAccessor;
	}

	public String getVersionName() {
		PackageInfo info = _getPackageInfo();
		return info != null ? info.versionName : null;
	}

	public int getVersionCode() {
		PackageInfo info = _getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	private PackageInfo _getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
