/*
 * Holds one row of the fields table with plain getters and setters and no database access;
 * Entity.getFields fills every property from the row's columns.
 */
package com.oracle.apps.crm.mobile.android.core.model;

import java.sql.Timestamp;

public class Field extends ModelDataObject
{
	private long _id;
	private String _uri;
	private String _value;
	/**
	 * Matched against fields.field_name_uri when a collection filters or sorts its entities by
	 * this field.
	 */
	private String _fieldNameUri;
	private String _sourceUri;
	private Timestamp _timestamp;
	/**
	 * Set from the row's entity_id column, which matches the _id of the owning Entity.
	 */
	private long _entityId;
	
	public long getId()
	{
		return _id;
	}
	
	public void setId(long id)
	{
		_id = id;
	}
	
	public String getFieldNameUri()
	{
		return _fieldNameUri;
	}
	
	public void setFieldNameUri(String fieldNameUri)
	{
		_fieldNameUri = fieldNameUri;
	}
	
	public String getSourceUri()
	{
		return _sourceUri;
	}
	
	public void setSourceUri(String sourceUri)
	{
		_sourceUri = sourceUri;
	}
	
	public String getUri()
	{
		return _uri;
	}
	
	public void setUri(String uri)
	{
		_uri = uri;
	}
	
	public String getValue()
	{
		return _value;
	}
	
	public void setValue(String value)
	{
		_value = value;
	}
	
	public Timestamp getTimestamp()
	{
		return _timestamp;
	}
	
	public void setTimestamp(Timestamp timestamp)
	{
		_timestamp = timestamp;
	}
	
	public long getEntityId()
	{
		return _entityId;
	}
	
	public void setEntityId(long entityId)
	{
		_entityId = entityId;
	}
}
