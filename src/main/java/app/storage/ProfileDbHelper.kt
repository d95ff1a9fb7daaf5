/*
 * Keeps a local SQLite record of profile ids in one table, created on first open and rebuilt empty
 * whenever the schema version changes. insertRow adds a row and hasProfile checks whether a
 * profile id is already stored. Each call opens the database on its own, and insertRow closes it
 * again before returning.
 */
package app.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ProfileDbHelper(context: Context): SQLiteOpenHelper(context, DB_NAME,null, DB_VERSION) {

  companion object{
    const val DB_NAME: String = "profilesDB"
    const val DB_VERSION: Int = 1
    private const val TABLE_NAME = "tblRequestedPrefile"

    fun getTableName(): String{
      return TABLE_NAME
    }
  }

  /**
   * Returns the new row id, or -1 if SQLite rejects the insert. The caller picks the table,
   * normally the name from getTableName().
   */
  fun insertRow(tblName: String, cv: ContentValues): Long {
    val sqLiteDatabase = this.writableDatabase
    val rowId = sqLiteDatabase.insert(tblName,null,cv)
    sqLiteDatabase.close()
    return rowId
  }

  // Always looks in the requested-profiles table; tblName is not used
  fun hasProfile(tblName: String,profileID: String): Boolean{
    val sqLiteDatabase = this.readableDatabase
    // The id is passed as a bound argument rather than joined into the SQL text. SQLite matches
    // the string against the INTEGER column through type affinity.
    val cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" where profileId = ?", arrayOf(profileID))
    if (cursor.count > 0){
      cursor.close()
      return true
    }
    cursor.close()
    return false
  }

  override fun onCreate(database: SQLiteDatabase?) {
    // The id column is an alias for the rowid, so SQLite assigns it when the ContentValues leave
    // it out.
    val query: String = "create table $TABLE_NAME (id INTEGER PRIMARY KEY, profileId INTEGER)"
    database!!.execSQL(query)
  }

  override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    // Any version change drops every stored profile id and starts an empty table.
    database!!.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    onCreate(database)
  }
}
