/*
 * Provides one Room database holding KeyValue rows, built lazily through SingletonHolder from the
 * application context so no shorter-lived Context is retained; callers reach the rows through
 * keyValueDao().
 */
package com.module.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.KeyValueDao
import app.util.RoomConverters
import app.util.SingletonHolder
import com.module.database.entity.KeyValue

@Database(entities = [KeyValue::class], version = 2, exportSchema = false)
@TypeConverters(RoomConverters::class)
abstract class KVHelper : RoomDatabase() {

    abstract fun keyValueDao(): KeyValueDao

    companion object : SingletonHolder<KVHelper, Context>({ context ->
        Room.databaseBuilder(context.applicationContext, KVHelper::class.java, KVHelper.DATABASE_NAME)
            .allowMainThreadQueries()
            .addMigrations(KVHelper.MIGRATION_1_2)
            .build()
    }) {
        const val DATABASE_NAME = "kv_db"

        // Upgrades version 1 to 2 by adding the nullable BLOB column valueByteArray to table kv,
        // keeping existing rows; the version 2 in @Database has to match where this migration
        // ends.
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE kv  ADD COLUMN valueByteArray BLOB"
                )
            }
        }

        // @JvmStatic exposes getInstance as a static method for Java callers.
        @JvmStatic
        override fun getInstance(arg: Context): KVHelper {
            return super.getInstance(arg)
        }
    }
}
