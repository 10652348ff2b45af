/*
 * Holds one row of the views table in plain getters and setters; nothing here reads from or writes
 * to the database.
 */
package com.oracle.apps.crm.mobile.android.core.model;

import java.sql.Timestamp;

public class View extends ModelDataObject {
	
	private long _id;
	private String _uri;
	private String _url;
	private String _viewNameUri;
	private Timestamp _timestamp;
	/**
	 * Model ties a view either to a collection or to an entity, so one of these two ids stays 0
	 * unless it is set.
	 */
	private long _collectionId;
	private long _entityId;
	
	public long getId() {
		return _id;
	}
	
	public void setId(long id) {
		_id = id;
	}
	
	public String getUri() {
		return _uri;
	}
	
	public void setUri(String uri) {
		_uri = uri;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public void setUrl(String url) {
		_url = url;
	}
	
	public String getViewNameUri() {
		return _viewNameUri;
	}
	
	public void setViewNameUri(String viewNameUri) {
		_viewNameUri = viewNameUri;
	}
	
	public Timestamp getTimestamp() {
		return _timestamp;
	}
	
	public void setTimestamp(Timestamp timestamp) {
		_timestamp = timestamp;
	}
	
	public long getCollectionId() {
		return _collectionId;
	}
	
	public void setCollectionId(long collectionId) {
		_collectionId = collectionId;
	}
	
	public long getEntityId() {
		return _entityId;
	}
	
	public void setEntityId(long entityId) {
		_entityId = entityId;
	}
}
