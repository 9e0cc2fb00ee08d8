/*
 * Stores category, transport and image records in a local SQLite database and returns cursors over
 * them. The constructor opens both database handles at once, so the framework runs onCreate or
 * onUpgrade during construction. Every later query or insert reuses those two handles until close
 * releases them. Callers read through the query methods and rebuild a table by calling its
 * deleteAll method before inserting fresh rows.
 */
package com.briletro.ikargo.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public static final String categoryTABLE_NAME="t_Category";
	public static final String transportTABLE_NAME="t_Transport";
	public static final String imageTABLE_NAME="t_Image";
	
	/**
	 * Raising this number makes the framework call onUpgrade on an existing database the next time
	 * it is opened.
	 */
	private static final int DB_VERSION=4;
	private SQLiteDatabase myWritableDB;
	private SQLiteDatabase myReadableDB;
	private final Context myContext;
	
	public DatabaseHelper(Context context, String dbname) {  
        super(context, dbname, null, DB_VERSION);  
        myContext=context;
        // Opening the handles here rather than lazily means schema creation or upgrade happens
        // inside the constructor, on the caller's thread.
        myWritableDB= this.getWritableDatabase();
        myReadableDB= this.getReadableDatabase();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+categoryTABLE_NAME+" (" +
				"p_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"CategoryID TEXT, "+
				"CategoryName TEXT, "+
				"CategoryDescription TEXT, "+
				"CategoryParent TEXT"+
				");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+transportTABLE_NAME+" (" +
				"p_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"TransportID TEXT, "+
				"TransportName TEXT, "+
				"TransportParent TEXT "+
				");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+imageTABLE_NAME+" (" +
				"p_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"ImageURL TEXT, "+
				"ImageData BLOB"+
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the category and image tables are dropped; the transport table keeps its rows, and
		// the IF NOT EXISTS in onCreate leaves it as it was.
		db.execSQL("DROP TABLE IF EXISTS "+categoryTABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+imageTABLE_NAME);
		onCreate(db);
	}
	
	public Cursor queryCategory(){
		return this.myReadableDB.query(
				categoryTABLE_NAME,
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
	}
	
	public Cursor queryTransport(){
		return this.myReadableDB.query(
				transportTABLE_NAME,
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * A null id becomes the text "null" through String.valueOf, so it matches only rows whose
	 * CategoryID holds that text.
	 */
	public Cursor queryCategory(String id){
		return this.myReadableDB.query(
				categoryTABLE_NAME,
				null, 
				"CategoryID=?", 
				new String[]{String.valueOf(id)}, 
				null, 
				null, 
				null);
	}
	
	/**
	 * The number is written into a quoted literal, so it is compared as text: 5 gives
	 * CategoryID='5'.
	 */
	public Cursor queryCategory(int id){
		return this.myReadableDB.query(
				categoryTABLE_NAME,
				null, 
				"CategoryID='"+id+"'", 
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * CategoryID has no UNIQUE constraint, so inserting the same id twice leaves two rows with
	 * different p_id values.
	 */
	public void insertCategory(
			String CategoryID, 
			String CategoryName, 
			String CategoryDescription,
			String CategoryParent){
		ContentValues cv = new ContentValues();
		cv.put("CategoryID", CategoryID);
		cv.put("CategoryName", CategoryName);
		cv.put("CategoryDescription", CategoryDescription);
		cv.put("CategoryParent", CategoryParent);
		this.myWritableDB.insert(categoryTABLE_NAME, null, cv);
	}
	
	public void insertTransport(
			String TransportID, 
			String TransportName,
			String TransportParent){
		ContentValues cv = new ContentValues();
		cv.put("TransportID", TransportID);
		cv.put("TransportName", TransportName);
		cv.put("TransportParent", TransportParent);
		this.myWritableDB.insert(transportTABLE_NAME, null, cv);
	}
	
	public void deleteAllCategory(){
		this.myWritableDB.delete(categoryTABLE_NAME,null,null);
	}
	
	public void deleteAllTransport(){
		this.myWritableDB.delete(transportTABLE_NAME,null,null);
	}

	@Override
	public synchronized void close() {
	    if(myReadableDB != null)
	        myReadableDB.close();
          
	    if(myWritableDB != null)
	    	myWritableDB.close();
	        
	    super.close();
	}
	
	
	
}
