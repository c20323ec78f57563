/*
 * An SQLite helper over app.db at version 1 with a single rules table. RuleDao reads the table
 * back in rowid order.
 */
package data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's database: one table of (name, value) rows, the rules and emoji flags that VpnConfig takes last. */
class Profiles(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE rules (name TEXT NOT NULL, value TEXT NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun ruleDao() = RuleDao()

    inner class RuleDao {
        // use closes the cursor even if reading fails; each row becomes a ProxyRule of name and
        // value.
        fun getAll() = readableDatabase.rawQuery("SELECT name, value FROM rules ORDER BY rowid", null).use { cursor ->
            ArrayList<ProxyRule>().apply { while (cursor.moveToNext()) add(ProxyRule(cursor.getString(0), cursor.getString(1))) }
        }
    }

    companion object {
        /**
         * Set by App.onCreate; reading it earlier throws.
         */
        lateinit var instance: Profiles
    }
}

/** A row of the rules table. */
class ProxyRule(@JvmField val name: String, @JvmField val value: String)
