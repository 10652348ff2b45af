/*
 * Opens the SQLite file "model" that Model reads and writes, and defines its five tables and two
 * indexes when the file is first created. Construction takes its context from the application's
 * current instance, so that instance must exist first.
 */
package com.oracle.apps.crm.mobile.android.core.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oracle.apps.crm.mobile.android.core.application.Application;

public class ModelDatabase extends SQLiteOpenHelper {
	
	private static final String DB_NAME    = "model";
	private static final int    DB_VERSION = 1;
	
	public ModelDatabase() {
		super(Application.getCurrentInstance().getApplicationContext(), DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Runs only when the file does not yet exist. Each views row points at an entity or a
	 * collection, and entities_collections holds many-to-many links between the two.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE entities (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri VARCHAR, timestamp TIMESTAMP)");
		db.execSQL("CREATE TABLE fields (_id INTEGER PRIMARY KEY AUTOINCREMENT, field_name_uri VARCHAR, source_uri VARCHAR, uri VARCHAR, value VARCHAR, timestamp TIMESTAMP, entity_id INTEGER REFERENCES entities(id))");
		db.execSQL("CREATE TABLE collections (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri VARCHAR, timestamp TIMESTAMP)");
		db.execSQL("CREATE TABLE views (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri VARCHAR, url VARCHAR, view_name_uri VARCHAR, timestamp TIMESTAMP, entity_id INTEGER REFERENCES entities(id), collection_id INTEGER REFERENCES collections(id))");
		db.execSQL("CREATE TABLE entities_collections (entity_id INTEGER REFERENCES entities(id), collection_id INTEGER REFERENCES collections(id))");
		db.execSQL("CREATE INDEX fields_field_name_uri_entity_id_idx ON fields(field_name_uri, entity_id)");
		db.execSQL("CREATE INDEX entities_collections_idx ON entities_collections(entity_id, collection_id)");
	}
	
	/**
	 * Empty, so a higher DB_VERSION would leave the existing tables unchanged.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * Closes the open handles before the file is removed by name through the application context.
	 */
	public void delete() {
		this.getWritableDatabase().close();
		this.getReadableDatabase().close();
		Context context = Application.getCurrentInstance().getApplicationContext();
		context.deleteDatabase(DB_NAME);
	}
	
}
