/*
 * Represents one row of the entities table and loads its related rows from the "fields" and
 * "views" tables through the model's readable database. getFields and getViews each query once by
 * entity_id = _id, then cache the list, so the id must be set before either is first called. Later
 * calls return the cached list and do not see database changes. A query error prints a stack trace
 * and leaves the partly filled list cached.
 */
package com.oracle.apps.crm.mobile.android.core.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Entity extends ModelDataObject
{
	private long _id;
	private String _uri;
	private Timestamp _timestamp;
	private List<Field> _fields;
	private List<View> _views;
	
	public long getId()
	{
		return _id;
	}
	
	public void setId(long id)
	{
		_id = id;
	}
	
	public String getUri()
	{
		return _uri;
	}
	
	public void setUri(String uri)
	{
		_uri = uri;
	}
	
	public Timestamp getTimestamp()
	{
		return _timestamp;
	}
	
	public void setTimestamp(Timestamp timestamp)
	{
		_timestamp = timestamp;
	}
	
	/**
	 * Retrieves the fields for the entity.
	 * 
	 * @return the fields for the entity.
	 */
	public List<Field> getFields()
	{
		// Any assigned list counts as loaded, even one left empty or partial by an earlier
		// exception, so no reload happens.
		if (_fields != null)
		{
			return _fields;
		}
		// Assigned before the query so that on an exception the caller still gets a non-null list,
		// and that same list stays cached.
		_fields = new ArrayList<Field>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getModel().getReadableDatabase();
			// Passing null as the column list returns all columns, so each getColumnIndex lookup
			// below finds its column by name.
			cursor = db.query("fields", null, "entity_id = ?", new String[]{String.valueOf(_id)}, null, null, null);
			while (cursor != null && cursor.moveToNext())
			{
				Field field = new Field();
				field.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				field.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				field.setValue(cursor.getString(cursor.getColumnIndex("value")));
				field.setFieldNameUri(cursor.getString(cursor.getColumnIndex("field_name_uri")));
				field.setSourceUri(cursor.getString(cursor.getColumnIndex("source_uri")));
				field.setEntityId (cursor.getLong(cursor.getColumnIndex("entity_id")));
				// The stored long is taken as milliseconds since the epoch by the Timestamp
				// constructor.
				field.setTimestamp(new Timestamp(cursor.getLong(cursor.getColumnIndex("timestamp"))));
				_fields.add(field);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both are closed in finally whether the query succeeded or threw; the cursor is
			// closed before its database.
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return _fields;
	}
	
	/**
	 * Retrieves the views for the entity.
	 * 
	 * @return the views for the entity.
	 */
	public List<View> getViews()
	{
		if (_views != null)
		{
			return _views;
		}
		// Same lazy load as getFields; the cached list is never cleared here.
		_views = new ArrayList<View>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getModel().getReadableDatabase();
			cursor = db.query("views", null, "entity_id = ?", new String[]{String.valueOf(_id)}, null, null, null);
			while (cursor != null && cursor.moveToNext())
			{
				View view = new View();
				view.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				view.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				view.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				view.setViewNameUri(cursor.getString(cursor.getColumnIndex("view_name_uri")));
				view.setEntityId(cursor.getLong(cursor.getColumnIndex("entity_id")));
				view.setCollectionId(cursor.getLong(cursor.getColumnIndex("collection_id")));
				view.setTimestamp(new Timestamp(cursor.getLong(cursor.getColumnIndex("timestamp"))));
				_views.add(view);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return _views;
	}
}
