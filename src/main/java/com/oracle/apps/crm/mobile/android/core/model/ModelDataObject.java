/*
 * Gives subclasses a ModelDatabase helper, created lazily on first use.
 */
package com.oracle.apps.crm.mobile.android.core.model;

public class ModelDataObject {
	private ModelDatabase _model = null;
	
	protected ModelDatabase getModel() {
		if (_model == null) {
			_model = new ModelDatabase();
		}
		return _model;
	}
}
