/*
 * Implements the Room database for a single kv table at schema version 2. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates the table and its unique key index, stores the identity
 * hash in room_master_table, and on open compares the live table with the expected columns and
 * index. The invalidation tracker watches only kv, clearAllTables empties it, and keyValueDao
 * lazily builds one KeyValueDaoImpl that every caller shares.
 */
package com.module.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.KeyValueDao;
import app.util.KeyValueDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KVHelper_Impl extends KVHelper {
  // volatile so a thread that sees a non-null kvDao also sees a fully built DAO, which the
  // unlocked first check in keyValueDao relies on.
  public volatile KeyValueDao kvDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2 goes to the delegate; the first hash string is the expected identity hash, the
    // same literal written into room_master_table below, and the second is the legacy hash Room
    // also accepts on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Reference-typed fields are nullable columns, primitives are NOT NULL, and id is the
        // autoincrement primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `kv` (`key` TEXT, `valueString` TEXT, `valueBoolean` INTEGER NOT NULL, `valueDouble` REAL NOT NULL, `valueFloat` REAL NOT NULL, `valueLong` INTEGER NOT NULL, `valueInt` INTEGER NOT NULL, `valueStringArray` TEXT, `valueDoubleArray` TEXT, `valueFloatArray` TEXT, `valueLongArray` TEXT, `valueIntArray` TEXT, `valueByteArray` BLOB, `groupId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL)");
        // Makes key unique; a second row with the same non-null key is rejected unless the
        // statement resolves the conflict, while NULL keys are not compared, so several rows may
        // hold one.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_kv_key` ON `kv` (`key`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row holding the identity hash,
        // which Room compares on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa658ca8457f23966b711692ffccb4a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema destructively; only kv is dropped, and registered
        // callbacks are told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `kv`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set before user callbacks run, so a callback's
        // queries go through a ready Room instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before migrations run; createAllTables itself defines no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema mirrors createAllTables: the boolean is the NOT NULL flag and the
        // number the primary key position, 1 only for id.
        final HashMap<String, TableInfo.Column> _columnsKv = new HashMap<String, TableInfo.Column>(16);
        _columnsKv.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueString", new TableInfo.Column("valueString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueBoolean", new TableInfo.Column("valueBoolean", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueDouble", new TableInfo.Column("valueDouble", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueFloat", new TableInfo.Column("valueFloat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueLong", new TableInfo.Column("valueLong", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueInt", new TableInfo.Column("valueInt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueStringArray", new TableInfo.Column("valueStringArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueDoubleArray", new TableInfo.Column("valueDoubleArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueFloatArray", new TableInfo.Column("valueFloatArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueLongArray", new TableInfo.Column("valueLongArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueIntArray", new TableInfo.Column("valueIntArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("valueByteArray", new TableInfo.Column("valueByteArray", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKv.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKv = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKv = new HashSet<TableInfo.Index>(1);
        _indicesKv.add(new TableInfo.Index("index_kv_key", true, Arrays.asList("key"), Arrays.asList("ASC")));
        final TableInfo _infoKv = new TableInfo("kv", _columnsKv, _foreignKeysKv, _indicesKv);
        final TableInfo _existingKv = TableInfo.read(_db, "kv");
        // Any difference in columns, types, nullability, keys or indices fails validation, e.g. a
        // kv table lacking the time column; the message carries both descriptions for the error
        // Room raises.
        if (! _infoKv.equals(_existingKv)) {
          return new RoomOpenHelper.ValidationResult(false, "kv(com.module.database.entity.KeyValue).\n"
                  + " Expected:\n" + _infoKv + "\n"
                  + " Found:\n" + _existingKv);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aa658ca8457f23966b711692ffccb4a8", "155fb9b6524bd26d8a4a6ea063d29458");
    // The SQLite helper uses the configured name and factory, with the callback above handling
    // creation, upgrade and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so observers are notified only for changes to kv.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "kv");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, as the delete, checkpoint and VACUUM below block on
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `kv`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws, so the transaction is always closed.
      super.endTransaction();
      // A full WAL checkpoint writes pending log pages into the database file before VACUUM
      // rebuilds it to reclaim the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares the type converter classes the DAO needs, keyed by DAO class, using the list
    // KeyValueDaoImpl provides.
    _typeConvertersMap.put(KeyValueDao.class, KeyValueDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs and no auto migrations: both methods return fresh empty
    // collections on each call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public KeyValueDao keyValueDao() {
    // Unlocked fast path; only early calls take the lock, and the second check inside it ensures
    // at most one KeyValueDaoImpl is built.
    if (kvDao != null) {
      return kvDao;
    } else {
      synchronized(this) {
        if(kvDao == null) {
          kvDao = new KeyValueDaoImpl(this);
        }
        return kvDao;
      }
    }
  }
}
