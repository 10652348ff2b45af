package com.oracle.apps.crm.mobile.android.core.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.SortCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Collection extends ModelDataObject
{
	private long _id;
	private String _uri;
	private Timestamp _timestamp;
	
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
	 * Returns all the entities for the collection.  Entities manage field data.
	 * 
	 * @return all the entities for the collection.  Entities manage field data.
	 */
	public List<Entity> getEntities()
	{
		return getEntities(null, null, null);
	}
	
	/**
	 * Finds the entities of the collection.  If filterText and filterFieldNameUris are both
	 * non-empty, only entities having one of the given fields whose value contains filterText
	 * (ignoring case) are returned; otherwise all entities of the collection are returned.
	 * <br/><br/>
	 * The sort criteria determines the order of the entities.
	 * 
	 * @param filterText the optional text to filter the entities by 
	 * @param filterFieldNameUris the optional fields to filter by 
	 * @param sortCriterias the optional sort order for the entities
	 * @return the matching entities
	 */
	public List<Entity> getEntities(String filterText, List<String> filterFieldNameUris, List<SortCriteria> sortCriterias)
	{
		List<Entity> entities = new ArrayList<Entity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getModel().getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			StringBuilder sbTable = new StringBuilder();
			sbTable.append("entities");
			sbTable.append(" INNER JOIN ");
			sbTable.append("entities_collections");
			sbTable.append(" ON ");
			sbTable.append("entities");
			sbTable.append(".");
			sbTable.append("_id");
			sbTable.append(" = ");
			sbTable.append("entities_collections");
			sbTable.append(".");
			sbTable.append("entity_id");
			sbTable.append(" AND ");
			sbTable.append("entities_collections");
			sbTable.append(".");
			sbTable.append("collection_id");
			sbTable.append(" = ?");
			// The collection id is bound as a parameter, so it is the first selection argument;
			// every later "?" is appended in text order, and the args list must be filled in that
			// same order.
			selectionArgs.add(String.valueOf(_id));
			
			// Filtering applies only when both the text and the field list are non-empty;
			// otherwise the query returns every entity in the collection.
			if ((filterText != null) && (filterText.length() > 0) && (filterFieldNameUris != null)&& (filterFieldNameUris.size() > 0))
			{
				// Add a table to filter by the filterField and filterText
				sbTable.append(" INNER JOIN ");
				sbTable.append("fields");
				sbTable.append(" ON ");
				sbTable.append("entities");
				sbTable.append(".");
				sbTable.append("_id");
				sbTable.append(" = ");
				sbTable.append("fields");
				sbTable.append(".");
				sbTable.append("entity_id");
				
				// Build the AND (...) portion of the query
				sbTable.append(" AND (");
				// The first field condition gets no leading OR; later ones are joined with OR, so
				// an entity matches if any listed field contains the text.
				int i = 0;
				for(String filterFieldNameUri : filterFieldNameUris)
				{
					if (i > 0)
					{
						sbTable.append(" OR ");
					}
					sbTable.append("(");
					sbTable.append("fields");
					sbTable.append(".");
					sbTable.append("field_name_uri");
					sbTable.append(" = ?");
					selectionArgs.add(filterFieldNameUri);
					sbTable.append(" AND ");
					sbTable.append("(");
					sbTable.append("fields");
					sbTable.append(".");
					sbTable.append("value");
					// COLLATE NOCASE on the value makes the LIKE match ignore case.
					sbTable.append(" COLLATE NOCASE ");
					sbTable.append("LIKE");
					sbTable.append(" ?");
					sbTable.append(")");
					// The text is wrapped in wildcards, so it matches anywhere in the value: "ann"
					// matches "Joanne". Any % or _ in filterText still acts as a wildcard.
					selectionArgs.add("%" + filterText + "%");
					sbTable.append(")");
					++i;
				}
				sbTable.append(")");
			}
			
			// Build the sort clause if present and add the sort values
			// to the returned columns
			StringBuilder sbOrderBy = new StringBuilder();
			List<String> columns = new ArrayList<String>();
			columns.add("entities.*");
			
			if (sortCriterias != null)
			{
				if (sortCriterias.size() > 0)
				{
					// Each sort criterion gets its own alias f0, f1, ... so that the same fields
					// table can be joined once per sort attribute without name clashes.
					int i = 0;
					for(SortCriteria sortCriteria : sortCriterias)
					{	
						// Join the fields to the query
						String fTableName = "f" + i;
						// A LEFT OUTER JOIN keeps entities that lack the sort field; their sort
						// column is NULL and still appears in the results.
						sbTable.append(" LEFT OUTER JOIN ");
						sbTable.append("fields");
						sbTable.append(" AS ");
						sbTable.append(fTableName);
						sbTable.append(" ON ");
						sbTable.append("entities");
						sbTable.append(".");
						sbTable.append("_id");
						sbTable.append(" = ");
						sbTable.append(fTableName);
						sbTable.append(".");
						sbTable.append("entity_id");
						sbTable.append(" AND ");
						sbTable.append(fTableName);
						sbTable.append(".");
						sbTable.append("field_name_uri");
						sbTable.append(" = ?");
						// This argument goes after any filter arguments, matching where its "?"
						// lands in the join text.
						selectionArgs.add(sortCriteria.getAttribute());

						// Add the field value to the list of columns
						String columnName = fTableName + "_value";
						// The sort value is selected as fN_value so ORDER BY can refer to it by
						// alias.
						columns.add(fTableName + ".value AS " + columnName);
						
						// Define the field to sort on
						if (i > 0)
						{
							// Criteria are listed in priority order: the first one is the primary
							// sort key.
							sbOrderBy.append(", ");
						}		
						sbOrderBy.append(columnName);
						if (sortCriteria.isIgnoreCase())
						{
							sbOrderBy.append(" COLLATE NOCASE");						
						}
						if (sortCriteria.isAscending())
						{
							sbOrderBy.append(" ASC");
						}
						else
						{
							sbOrderBy.append(" DESC");
						}
						++i;
					}
				}
			}
			
			// Build the entire query using the SQLiteQueryBuilder
			String sql = SQLiteQueryBuilder.buildQueryString(
				true, //Whether to add DISTINCT to the query
				sbTable.toString(), // The table name
				columns.toArray(new String[columns.size()]), 
				null, // The WHERE clause
				null, // The GROUP BY
				null, // The HAVING
				sbOrderBy.toString(), //The order by
				null //The limit offset
			);
			
			// Query the database and read the results
			cursor = db.rawQuery(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
			// Only the entity columns are read; the joined sort columns serve ordering alone.
			while (cursor != null && cursor.moveToNext())
			{
				Entity entity = new Entity();
				entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				entity.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				// The stored timestamp is read as epoch milliseconds.
				entity.setTimestamp(new Timestamp(cursor.getLong(cursor.getColumnIndex("timestamp"))));
				entities.add(entity);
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
			// The database handle is closed after each call, so every call opens its own.
			if (db != null)
			{
				db.close();
			}
		}
		return entities;
	}
	
	
	/**
	 * Finds the entities of the collection.  If filterText and filterFieldNameUris are both
	 * non-empty, only entities having one of the given fields whose value starts with filterText
	 * are returned; otherwise all entities of the collection are returned.
	 * <br/><br/>
	 * The sort criteria determines the order of the entities.
	 * 
	 * @param filterText the optional text to filter the entities by 
	 * @param filterFieldNameUris the optional fields to filter by 
	 * @param sortCriterias the optional sort order for the entities
	 * @return the matching entities
	 */
	public List<Entity> _getEntities(String filterText, List<String> filterFieldNameUris, List<SortCriteria> sortCriterias)
	{
		// Unlike getEntities, the filter here is a prefix match: "ann" matches "Anna" but not
		// "Joanne".
		List<Entity> entities = new ArrayList<Entity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getModel().getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			StringBuilder sbTable = new StringBuilder();
			sbTable.append("entities");
			sbTable.append(" INNER JOIN ");
			sbTable.append("entities_collections");
			sbTable.append(" ON ");
			sbTable.append("entities");
			sbTable.append(".");
			sbTable.append("_id");
			sbTable.append(" = ");
			sbTable.append("entities_collections");
			sbTable.append(".");
			sbTable.append("entity_id");
			sbTable.append(" AND ");
			sbTable.append("entities_collections");
			sbTable.append(".");
			sbTable.append("collection_id");
			sbTable.append(" = ");
			// Here the collection id is written straight into the join text, not bound, so the
			// selection arguments start with the filter field names.
			sbTable.append(String.valueOf(_id));
			
			if ((filterText != null) && (filterText.length() > 0) && (filterFieldNameUris != null)&& (filterFieldNameUris.size() > 0))
			{
				// Add a table to filter by the filterField and filterText
				sbTable.append(" INNER JOIN ");
				sbTable.append("fields");
				sbTable.append(" ON ");
				sbTable.append("entities");
				sbTable.append(".");
				sbTable.append("_id");
				sbTable.append(" = ");
				sbTable.append("fields");
				sbTable.append(".");
				sbTable.append("entity_id");
				
				// Build the AND (...) portion of the query
				sbTable.append(" AND (");
				int i = 0;
				for(String filterFieldNameUri : filterFieldNameUris)
				{
					if (i > 0)
					{
						sbTable.append(" OR ");
					}
					sbTable.append("(");
					sbTable.append("fields");
					sbTable.append(".");
					sbTable.append("field_name_uri");
					sbTable.append(" = ?");
					selectionArgs.add(filterFieldNameUri);
					sbTable.append(" AND ");
					sbTable.append("fields");
					sbTable.append(".");
					sbTable.append("value");
					sbTable.append(" like ?");
					// Only a trailing wildcard is added, so the value must start with filterText.
					selectionArgs.add(filterText + "%");
					sbTable.append(")");
					++i;
				}
				sbTable.append(")");
			}
			
			// Build the sort clause if present and add the sort values
			// to the returned columns
			StringBuilder sbOrderBy = new StringBuilder();
			List<String> columns = new ArrayList<String>();
			columns.add("entities.*");
			
			if (sortCriterias != null)
			{
				if (sortCriterias.size() > 0)
				{
					int i = 0;
					for(SortCriteria sortCriteria : sortCriterias)
					{	
						// Join the fields to the query
						String fTableName = "f" + i;
						sbTable.append(" LEFT OUTER JOIN ");
						sbTable.append("fields");
						sbTable.append(" AS ");
						sbTable.append(fTableName);
						sbTable.append(" ON ");
						sbTable.append("entities");
						sbTable.append(".");
						sbTable.append("_id");
						sbTable.append(" = ");
						sbTable.append(fTableName);
						sbTable.append(".");
						sbTable.append("entity_id");
						sbTable.append(" AND ");
						sbTable.append(fTableName);
						sbTable.append(".");
						sbTable.append("field_name_uri");
						sbTable.append(" = ?");
						selectionArgs.add(sortCriteria.getAttribute());

						// Add the field value to the list of columns
						String columnName = fTableName + "_value";
						columns.add(fTableName + ".value AS " + columnName);
						
						// Define the field to sort on
						if (i > 0)
						{
							sbOrderBy.append(", ");
						}		
						sbOrderBy.append(columnName);
						if (sortCriteria.isIgnoreCase())
						{
							sbOrderBy.append(" COLLATE NOCASE");						
						}
						if (sortCriteria.isAscending())
						{
							sbOrderBy.append(" ASC");
						}
						else
						{
							sbOrderBy.append(" DESC");
						}
						++i;
					}
				}
			}
			String sql = SQLiteQueryBuilder.buildQueryString(
				true, //Whether to add DISTINCT to the query
				sbTable.toString(), // The table name
				columns.toArray(new String[columns.size()]), 
				null, // The WHERE clause
				null, // The GROUP BY
				null, // The HAVING
				sbOrderBy.toString(), //The order by
				null //The limit offset
			);
			// This string is only printed; the query that runs is built again by db.query with the
			// same parts.
			System.out.println(sql);
			// The selection arguments are passed with a null WHERE clause, so they fill the "?"
			// markers in the join text, in the order they were added.
			cursor = db.query(true, sbTable.toString(), columns.toArray(new String[columns.size()]), null, selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sbOrderBy.toString(), null);
			while (cursor != null && cursor.moveToNext())
			{
				Entity entity = new Entity();
				entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				entity.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				entity.setTimestamp(new Timestamp(cursor.getLong(cursor.getColumnIndex("timestamp"))));
				entities.add(entity);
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
		return entities;
	}
}
