/*
 * Keeps a local SQLite store of collections, entities, fields and views keyed by URI strings,
 * reached through one lazily created shared instance. Write methods find or create the owning
 * collection or entity row, which refreshes its timestamp, and then update or insert the dependent
 * row. Read methods look a row up by URI and return null when it is absent, when the URI is null
 * or when the query throws. Each access to the shared instance may first purge entities and
 * collections whose timestamp is older than a configured age, so the timestamp refresh on writes
 * is what keeps rows in use alive.
 */
package com.oracle.apps.crm.mobile.android.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oracle.apps.crm.mobile.android.common.application.Settings;

public class Model {
	
	/**
	 * Open helper shared by every method here; each method gets its own database handle from it
	 * and closes that handle before returning.
	 */
	private ModelDatabase _model                 = null;
	private static Model  _currentInstance       = null;
	/**
	 * Time in milliseconds of the last purge; 0 means no purge has run yet, which forces one on
	 * the first access.
	 */
	private long          _lastCleaned           = 0L;
	
	private Model() {
		_model = new ModelDatabase();
	}
	
	/**
	 * Creates the instance on the first call; every call, not only the first, also runs the
	 * throttled purge before returning it.
	 */
	public static Model getCurrentInstance() {
		if (_currentInstance == null) {
			_currentInstance = new Model();
		}
		_currentInstance._cleanDatabase();
		return _currentInstance;
	}
	
	/**
	 * Finds the collection row with this URI or inserts one, returning it with its id and URI. A
	 * found row gets its timestamp set to now, which keeps it out of the age-based purge. Runs on
	 * the caller's handle and inside its transaction, and closes only its own cursor.
	 */
	private Collection _createCollection(SQLiteDatabase db, String uri) {
		Collection collection = null;
		Cursor collectionCursor = null;
		try {
			collectionCursor = db.query("collections", null, "uri = ?", new String[] { uri }, null, null, null);
			if (collectionCursor != null && collectionCursor.moveToFirst()) {
				collection = new Collection();
				collection.setId(collectionCursor.getLong(collectionCursor.getColumnIndex("_id")));
				collection.setUri(collectionCursor.getString(collectionCursor.getColumnIndex("uri")));
				ContentValues values = new ContentValues();
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.update("collections", values, "_id = ?", new String[] { String.valueOf(collection.getId()) });
			}
			if (collection == null) {
				ContentValues values = new ContentValues();
				values.put("uri", uri);
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				long collectionId = db.insert("collections", null, values);
				collection = new Collection();
				collection.setId(collectionId);
				collection.setUri(uri);
			}
		}
		finally {
			if (collectionCursor != null) {
				collectionCursor.close();
			}
		}
		return collection;
	}
	
	/**
	 * Same find-or-insert and timestamp refresh as _createCollection, but on the entities table; a
	 * null URI skips the database and returns null.
	 */
	private Entity _createEntity(SQLiteDatabase db, String uri) {
		Entity entity = null;
		if (uri != null) {
			Cursor entityCursor = null;
			try {
				entityCursor = db.query("entities", null, "uri = ?", new String[] { uri }, null, null, null);
				if (entityCursor != null && entityCursor.moveToFirst()) {
					entity = new Entity();
					entity.setId(entityCursor.getLong(entityCursor.getColumnIndex("_id")));
					entity.setUri(entityCursor.getString(entityCursor.getColumnIndex("uri")));
					ContentValues values = new ContentValues();
					values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
					db.update("entities", values, "_id = ?", new String[] { String.valueOf(entity.getId()) });
				}
				if (entity == null) {
					ContentValues values = new ContentValues();
					values.put("uri", uri);
					values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
					long entityId = db.insert("entities", null, values);
					entity = new Entity();
					entity.setId(entityId);
					entity.setUri(uri);
				}
			}
			finally {
				if (entityCursor != null) {
					entityCursor.close();
				}
			}
		}
		return entity;
	}
	
	/**
	 * Upserts a field row matched by URI alone, not by entity. A new row gets only uri, value and
	 * timestamp, so its entity_id stays null.
	 */
	private void _addField(SQLiteDatabase db, String fieldUri, String fieldValue) {
		Cursor fieldCursor = null;
		try {
			fieldCursor = db.query("fields", null, "uri = ?", new String[] { fieldUri }, null, null, null);
			if (fieldCursor != null && fieldCursor.moveToFirst()) {
				long fieldId = fieldCursor.getLong(fieldCursor.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put("value", fieldValue);
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.update("fields", values, "_id = ?", new String[] { String.valueOf(fieldId) });
			}
			else {
				ContentValues values = new ContentValues();
				values.put("uri", fieldUri);
				values.put("value", fieldValue);
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.insert("fields", null, values);
			}
		}
		finally {
			if (fieldCursor != null) {
				fieldCursor.close();
			}
		}
	}
	
	/**
	 * Registers a view under a collection, creating the collection if needed. The view URI
	 * together with the collection id identifies the view: an existing one only has its view name
	 * URI and timestamp replaced, while a new one gets a url built from the view URI, e.g. viewUri
	 * "a" gives "offline:?uri=a". All writes share one transaction; an exception is printed and
	 * everything is rolled back.
	 */
	public void addViewToCollection(String viewUri, String collectionUri, String viewNameUri) {
		SQLiteDatabase db = null;
		Cursor viewCursor = null;
		try {
			db = _model.getWritableDatabase();
			db.beginTransaction();
			Collection collection = _createCollection(db, collectionUri);
			viewCursor = db.query("views", new String[] { "_id" }, "uri = ? and collection_id = ?", new String[] { viewUri, String.valueOf(collection.getId()) }, null, null, null);
			if (viewCursor != null && viewCursor.moveToFirst()) {
				long viewId = viewCursor.getLong(viewCursor.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put("view_name_uri", viewNameUri);
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.update("views", values, "_id = ?", new String[] { String.valueOf(viewId) });
			}
			else {
				ContentValues values = new ContentValues();
				values.put("uri", viewUri);
				values.put("url", "offline:?uri=" + viewUri);
				values.put("view_name_uri", viewNameUri);
				values.put("collection_id", Long.valueOf(collection.getId()));
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.insert("views", null, values);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (viewCursor != null) {
				viewCursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Links an entity to a collection, creating either row if missing. The link is inserted only
	 * when no row for the pair exists, so repeated calls leave one link. No transaction is used,
	 * so each statement commits on its own.
	 */
	public void addEntityToCollection(String entityUri, String collectionUri) {
		SQLiteDatabase db = null;
		Cursor rc = null;
		
		try {
			db = _model.getWritableDatabase();
			
			Entity entity = _createEntity(db, entityUri);
			Collection collection = _createCollection(db, collectionUri);
			
			rc = db.query("entities_collections", null, "entity_id = ? and collection_id = ?", new String[] { String.valueOf(entity.getId()), String.valueOf(collection.getId()) }, null, null, null);
			if (rc != null && rc.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("entity_id", Long.valueOf(entity.getId()));
				values.put("collection_id", Long.valueOf(collection.getId()));
				db.insert("entities_collections", null, values);
			}
		}
		catch (Exception e) {
			// failures are silently ignored
		}
		finally {
			if (rc != null) {
				rc.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Stores a field on an entity, creating the entity if needed. The target row is chosen in
	 * three steps: the row with uri fieldName on this entity, else any row with that uri, whose
	 * entity_id the update below moves to this entity, else a new all-null row inserted just to
	 * get an id. With srcFieldNameUri set, the row holds only a pointer in source_uri and the
	 * value goes to a separate row under that URI.
	 */
	public void addFieldToEntity(String fieldName, String entityUri, String fieldNameUri, String fieldValue, String srcFieldNameUri) {
		SQLiteDatabase db = null;
		Cursor fieldCursor = null;
		try {
			db = _model.getWritableDatabase();
			db.beginTransaction();
			Entity entity = _createEntity(db, entityUri);
			fieldCursor = db.query("fields", new String[] { "_id" }, "uri = ? and entity_id = ?", new String[] { fieldName, String.valueOf(entity.getId()) }, null, null, null);
			long fieldId = -1L;
			if (fieldCursor != null && fieldCursor.moveToFirst()) {
				fieldId = fieldCursor.getLong(fieldCursor.getColumnIndex("_id"));
			}
			// Closed here because the variable is reused for the fallback query; the finally block
			// closes whichever cursor it holds last.
			fieldCursor.close();
			if (fieldId < 0L) {
				fieldCursor = db.query("fields", new String[] { "_id" }, "uri = ?", new String[] { fieldName }, null, null, null);
				if (fieldCursor != null && fieldCursor.moveToFirst()) {
					fieldId = fieldCursor.getLong(fieldCursor.getColumnIndex("_id"));
				}
				if (fieldId < 0L) {
					String empty = null;
					ContentValues values = new ContentValues();
					values.put("uri", empty);
					values.put("field_name_uri", empty);
					values.put("entity_id", empty);
					values.put("source_uri", empty);
					values.put("value", empty);
					fieldId = db.insert("fields", null, values);
				}
			}
			// A negative id means the insert failed; returning skips setTransactionSuccessful, so
			// the finally block rolls back the entity creation too.
			if (fieldId < 0L) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("uri", fieldName);
			values.put("field_name_uri", fieldNameUri);
			values.put("entity_id", Long.valueOf(entity.getId()));
			// Only one of source_uri and value is written, so the other column keeps whatever an
			// earlier call stored on this row.
			if (srcFieldNameUri != null) {
				values.put("source_uri", srcFieldNameUri);
			}
			else {
				values.put("value", fieldValue);
			}
			values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
			db.update("fields", values, "_id = ?", new String[] { String.valueOf(fieldId) });
			
			// Written in the same transaction as the pointing row; getFieldValueForField follows
			// source_uri to read this value.
			if (srcFieldNameUri != null) {
				_addField(db, srcFieldNameUri, fieldValue);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fieldCursor != null) {
				fieldCursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Same as addViewToCollection, but the view is keyed by view URI and entity id, and new rows
	 * get entity_id instead of collection_id.
	 */
	public void addViewToEntity(String viewUri, String entityUri, String viewNameUri) {
		SQLiteDatabase db = null;
		Cursor viewCursor = null;
		try {
			db = _model.getWritableDatabase();
			db.beginTransaction();
			Entity entity = _createEntity(db, entityUri);
			viewCursor = db.query("views", new String[] { "_id" }, "uri = ? and entity_id = ?", new String[] { viewUri, String.valueOf(entity.getId()) }, null, null, null);
			if (viewCursor != null && viewCursor.moveToFirst()) {
				long viewId = viewCursor.getLong(viewCursor.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put("view_name_uri", viewNameUri);
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.update("views", values, "_id = ?", new String[] { String.valueOf(viewId) });
			}
			else {
				ContentValues values = new ContentValues();
				values.put("uri", viewUri);
				values.put("url", "offline:?uri=" + viewUri);
				values.put("view_name_uri", viewNameUri);
				values.put("entity_id", Long.valueOf(entity.getId()));
				values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
				db.insert("views", null, values);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (viewCursor != null) {
				viewCursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Read-only lookup that leaves the timestamp alone, so reading alone does not keep a
	 * collection from being purged; getEntity behaves the same way.
	 */
	public Collection getCollection(String uri) {
		Collection collection = null;
		if (uri != null) {
			SQLiteDatabase db = null;
			Cursor collectionCursor = null;
			try {
				db = _model.getReadableDatabase();
				collectionCursor = db.query("collections", null, "uri = ?", new String[] { uri }, null, null, null);
				if (collectionCursor != null && collectionCursor.moveToFirst()) {
					collection = new Collection();
					collection.setId(collectionCursor.getLong(collectionCursor.getColumnIndex("_id")));
					collection.setUri(collectionCursor.getString(collectionCursor.getColumnIndex("uri")));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (collectionCursor != null) {
					collectionCursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return collection;
	}
	
	public Entity getEntity(String uri) {
		Entity entity = null;
		if (uri != null) {
			SQLiteDatabase db = null;
			Cursor entityCursor = null;
			try {
				db = _model.getReadableDatabase();
				entityCursor = db.query("entities", null, "uri = ?", new String[] { uri }, null, null, null);
				if (entityCursor != null && entityCursor.moveToFirst()) {
					entity = new Entity();
					entity.setId(entityCursor.getLong(entityCursor.getColumnIndex("_id")));
					entity.setUri(entityCursor.getString(entityCursor.getColumnIndex("uri")));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (entityCursor != null) {
					entityCursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return entity;
	}
	
	/**
	 * Returns the first row whose uri matches, whichever entity it belongs to.
	 */
	public Field getField(String uri) {
		Field field = null;
		if (uri != null) {
			SQLiteDatabase db = null;
			Cursor fieldCursor = null;
			try {
				db = _model.getReadableDatabase();
				fieldCursor = db.query("fields", null, "uri = ?", new String[] { uri }, null, null, null);
				if (fieldCursor != null && fieldCursor.moveToFirst()) {
					field = new Field();
					field.setId(fieldCursor.getLong(fieldCursor.getColumnIndex("_id")));
					field.setUri(fieldCursor.getString(fieldCursor.getColumnIndex("uri")));
					field.setValue(fieldCursor.getString(fieldCursor.getColumnIndex("value")));
					field.setFieldNameUri(fieldCursor.getString(fieldCursor.getColumnIndex("field_name_uri")));
					field.setSourceUri(fieldCursor.getString(fieldCursor.getColumnIndex("source_uri")));
					field.setEntityId(fieldCursor.getLong(fieldCursor.getColumnIndex("entity_id")));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (fieldCursor != null) {
					fieldCursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return field;
	}
	
	/**
	 * Follows at most one level of indirection: with a source URI set, the value is read fresh
	 * from the field row having that URI; otherwise it comes from the given field itself. Returns
	 * null for a null field, a missing source row or a stored null.
	 */
	public String getFieldValueForField(Field field) {
		String fieldValue = null;
		if (field != null) {
			Field value = null;
			if (field.getSourceUri() != null) {
				value = getField(field.getSourceUri());
			}
			else {
				value = field;
			}
			if (value != null) {
				fieldValue = value.getValue();
			}
		}
		return fieldValue;
	}
	
	public void deleteModel() {
		_model.delete();
	}
	
	/**
	 * Purges stale rows at most once per interval. The interval is set in minutes and the age in
	 * days: for 30 and 7 this gives 1,800,000 ms and 604,800,000 ms, so at time T a purge runs
	 * once T minus _lastCleaned reaches 1,800,000 and removes rows stamped before T minus
	 * 604,800,000.
	 */
	private void _cleanDatabase() {
		long lastCleaned = Settings.getCurrentInstance().getLocalStorageCleanupInterval() * 60L * 1000L;
		
		long currentTimestamp = System.currentTimeMillis();
		
		if (_lastCleaned == 0L || currentTimestamp - _lastCleaned >= lastCleaned) {
			// Set before the purge runs, so a failed purge still waits a full interval before the
			// next attempt.
			_lastCleaned = currentTimestamp;
			long maxAge = Settings.getCurrentInstance().getLocalStorageMaxAge() * 24L * 60L * 60L * 1000L;
			long minTimestamp = currentTimestamp - maxAge;
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = _model.getWritableDatabase();
				db.beginTransaction();
				
				// Fields, views and link rows of each stale entity are deleted before the entity
				// itself; all deletes share one transaction.
				cursor = db.query("entities", null, "timestamp < ?", new String[] { String.valueOf(minTimestamp) }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						long entityId = cursor.getLong(cursor.getColumnIndex("_id"));
						
						db.delete("fields", "entity_id = ?", new String[] { String.valueOf(entityId) });
						db.delete("views", "entity_id = ?", new String[] { String.valueOf(entityId) });
						db.delete("entities_collections", "entity_id = ?", new String[] { String.valueOf(entityId) });
						db.delete("entities", "_id = ?", new String[] { String.valueOf(entityId) });
						cursor.moveToNext();
					}
					cursor.close();
				}
				
				// Entities linked to a purged collection are kept; only their link rows and the
				// collection's views go.
				cursor = db.query("collections", null, "timestamp < ?", new String[] { String.valueOf(minTimestamp) }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						long collectionId = cursor.getLong(cursor.getColumnIndex("_id"));
						
						db.delete("views", "collection_id = ?", new String[] { String.valueOf(collectionId) });
						db.delete("entities_collections", "collection_id = ?", new String[] { String.valueOf(collectionId) });
						db.delete("collections", "_id = ?", new String[] { String.valueOf(collectionId) });
						cursor.moveToNext();
					}
					cursor.close();
				}
				
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}
}
