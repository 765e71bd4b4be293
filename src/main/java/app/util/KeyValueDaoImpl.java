/*
 * Stores and reads KeyValue records in the kv table of a Room database. The constructor builds
 * three entity adapters (insert, delete by id, update by id) and two shared delete statements, all
 * bound to one database. Each write method wraps one of these in its own transaction and returns a
 * row id or a row count. The two readers run a pooled SELECT, copy every column of a row onto a
 * new KeyValue, then close the cursor and release the query. One converter instance turns the five
 * array fields into strings when binding and back into arrays when reading.
 */
package app.util;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.module.database.entity.KeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class KeyValueDaoImpl implements KeyValueDao {
  /**
   * The database that every adapter and statement is bound to; it also supplies the transactions
   * and the thread check that each method runs first.
   */
  public final RoomDatabase database;

  /**
   * Writes a whole entity with INSERT OR REPLACE, so a row that collides on a unique constraint is
   * removed and the new one takes its place instead of the insert failing.
   */
  public final EntityInsertionAdapter<KeyValue> insertAdapter;

  /**
   * Deletes one row matched only by the entity's id; every other field of the entity passed in is
   * ignored.
   */
  public final EntityDeletionOrUpdateAdapter<KeyValue> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the entity's id, including the id itself.
   */
  public final EntityDeletionOrUpdateAdapter<KeyValue> updateAdapter;

  /**
   * A compiled statement that is shared across calls and handed out with acquire and release, so
   * each call does not recompile the SQL.
   */
  public final SharedSQLiteStatement deleteByKeyStatement;

  /**
   * Shared in the same way as the key statement; it is compiled once and reused across calls
   * through acquire and release.
   */
  public final SharedSQLiteStatement deleteBeforeStatement;

  /**
   * Converts the array fields to and from strings. Both binders and both readers use this same
   * instance, so writes and reads go through one encoding.
   */
  public final RoomConverters converter = new RoomConverters();

  /**
   * Only stores the database and builds the adapters; nothing is compiled or run until a method
   * first uses them.
   */
  public KeyValueDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<KeyValue>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Sixteen placeholders follow the column list, and the bind calls below must fill them in
        // the same order. The id goes through nullif(?, 0), so an id of 0 is inserted as NULL
        // rather than 0.
        return "INSERT OR REPLACE INTO `kv` (`key`,`valueString`,`valueBoolean`,`valueDouble`,`valueFloat`,`valueLong`,`valueInt`,`valueStringArray`,`valueDoubleArray`,`valueFloatArray`,`valueLongArray`,`valueIntArray`,`valueByteArray`,`groupId`,`id`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final KeyValue entity) {
        // Nullable strings are bound as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getValueString() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValueString());
        }
        // Booleans are stored as integers, so true binds 1 and false binds 0.
        final int tmp = entity.getValueBoolean() ? 1 : 0;
        statement.bindLong(3, tmp);
        statement.bindDouble(4, entity.getValueDouble());
        // The float is widened to double for binding. For example, 0.1f binds as about
        // 0.10000000149, and that value reads back as the same float.
        statement.bindDouble(5, entity.getValueFloat());
        statement.bindLong(6, entity.getValueLong());
        statement.bindLong(7, entity.getValueInt());
        // Each array is first turned into a string by the converter, and a null result is bound as
        // NULL. The same pattern repeats for the double, float, long and int arrays at indexes 9
        // to 12.
        final String _tmp = converter.fromStringArray(entity.getValueStringArray());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        final String _tmp_1 = converter.fromDoubleArray(entity.getValueDoubleArray());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        final String _tmp_2 = converter.fromFloatArray(entity.getValueFloatArray());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        final String _tmp_3 = converter.fromLongArray(entity.getValueLongArray());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = converter.fromIntArray(entity.getValueIntArray());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        // The byte array is stored unchanged as a BLOB, with no converter involved.
        if (entity.getValueByteArray() == null) {
          statement.bindNull(13);
        } else {
          statement.bindBlob(13, entity.getValueByteArray());
        }
        // Indexes 14 to 16 fill groupId, id and time, and the entity's modify time goes into the
        // time column.
        statement.bindLong(14, entity.getGroupId());
        statement.bindLong(15, entity.getId());
        statement.bindLong(16, entity.getModifyTime());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<KeyValue>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id takes part in matching, so two entities with the same id delete the same
        // row.
        return "DELETE FROM `kv` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final KeyValue entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<KeyValue>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // There are 17 placeholders: 16 SET values plus the id in the WHERE clause. OR REPLACE
        // means that if the new values collide with another row's unique constraint, that other
        // row is removed so this update can go ahead.
        return "UPDATE OR REPLACE `kv` SET `key` = ?,`valueString` = ?,`valueBoolean` = ?,`valueDouble` = ?,`valueFloat` = ?,`valueLong` = ?,`valueInt` = ?,`valueStringArray` = ?,`valueDoubleArray` = ?,`valueFloatArray` = ?,`valueLongArray` = ?,`valueIntArray` = ?,`valueByteArray` = ?,`groupId` = ?,`id` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final KeyValue entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getValueString() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValueString());
        }
        final int tmp = entity.getValueBoolean() ? 1 : 0;
        statement.bindLong(3, tmp);
        statement.bindDouble(4, entity.getValueDouble());
        statement.bindDouble(5, entity.getValueFloat());
        statement.bindLong(6, entity.getValueLong());
        statement.bindLong(7, entity.getValueInt());
        final String _tmp = converter.fromStringArray(entity.getValueStringArray());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        final String _tmp_1 = converter.fromDoubleArray(entity.getValueDoubleArray());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        final String _tmp_2 = converter.fromFloatArray(entity.getValueFloatArray());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        final String _tmp_3 = converter.fromLongArray(entity.getValueLongArray());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = converter.fromIntArray(entity.getValueIntArray());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        if (entity.getValueByteArray() == null) {
          statement.bindNull(13);
        } else {
          statement.bindBlob(13, entity.getValueByteArray());
        }
        statement.bindLong(14, entity.getGroupId());
        statement.bindLong(15, entity.getId());
        statement.bindLong(16, entity.getModifyTime());
        // The id is bound twice, at 15 as the new value and at 17 in WHERE, so the matched row
        // keeps its own id.
        statement.bindLong(17, entity.getId());
      }
    };
    this.deleteByKeyStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by key only. In SQL a comparison with NULL is never true, so a NULL argument
        // deletes nothing.
        final String _query = "DELETE FROM kv WHERE `key` = ?";
        return _query;
      }
    };
    this.deleteBeforeStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strictly less-than, so a row whose time equals the cutoff is kept.
        final String _query = "DELETE FROM kv WHERE `time` < ?";
        return _query;
      }
    };
  }

  /**
   * Deletes every row whose time is before date and returns how many were removed. For example,
   * with rows at times 900, 1000 and 1100, deleteBefore(1000) removes only the row at 900 and
   * returns 1.
   */
  @Override
  public int deleteBefore(final long date) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. It is released in
    // the outer finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteBeforeStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, date);
    try {
      this.database.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        // This line is reached only if the delete succeeded; if the delete threw, endTransaction
        // below ends the transaction without marking it successful, so the change is rolled back.
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        this.database.endTransaction();
      }
    } finally {
      this.deleteBeforeStatement.release(_stmt);
    }
  }

  /**
   * Removes all rows with this key, however many share it, and returns that count. A null key
   * matches no row and returns 0.
   */
  @Override
  public int deleteByKey(final String key) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByKeyStatement.acquire();
    int _argIndex = 1;
    // A null key must go through bindNull, because bindString takes a non-null value.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    try {
      this.database.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        this.database.endTransaction();
      }
    } finally {
      this.deleteByKeyStatement.release(_stmt);
    }
  }

  /**
   * Returns every row in the group ordered newest time first. A group with no rows yields an empty
   * list, never null.
   */
  @Override
  public List<KeyValue> getByGroupId(final int groupId) {
    final String _sql = "SELECT * FROM kv WHERE `groupId` = ? ORDER BY `time` DESC";
    // Takes a pooled query sized for one argument. It must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    this.database.assertNotSuspendingTransaction();
    // Runs the query outside any explicit transaction and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, not once per row. A missing column
      // throws here, before any row is read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValueString = CursorUtil.getColumnIndexOrThrow(_cursor, "valueString");
      final int _cursorIndexOfValueBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "valueBoolean");
      final int _cursorIndexOfValueDouble = CursorUtil.getColumnIndexOrThrow(_cursor, "valueDouble");
      final int _cursorIndexOfValueFloat = CursorUtil.getColumnIndexOrThrow(_cursor, "valueFloat");
      final int _cursorIndexOfValueLong = CursorUtil.getColumnIndexOrThrow(_cursor, "valueLong");
      final int _cursorIndexOfValueInt = CursorUtil.getColumnIndexOrThrow(_cursor, "valueInt");
      final int _cursorIndexOfValueStringArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueStringArray");
      final int _cursorIndexOfValueDoubleArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueDoubleArray");
      final int _cursorIndexOfValueFloatArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueFloatArray");
      final int _cursorIndexOfValueLongArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueLongArray");
      final int _cursorIndexOfValueIntArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueIntArray");
      final int _cursorIndexOfValueByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueByteArray");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The cursor's row count sets the list's initial capacity.
      final List<KeyValue> _result = new ArrayList<KeyValue>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KeyValue _item;
        _item = new KeyValue();
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final String _tmpValueString;
        if (_cursor.isNull(_cursorIndexOfValueString)) {
          _tmpValueString = null;
        } else {
          _tmpValueString = _cursor.getString(_cursorIndexOfValueString);
        }
        _item.setValueString(_tmpValueString);
        final boolean _tmpValueBoolean;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfValueBoolean);
        // Any nonzero stored value reads back as true, not only 1.
        _tmpValueBoolean = _tmp != 0;
        _item.setValueBoolean(_tmpValueBoolean);
        final double _tmpValueDouble;
        _tmpValueDouble = _cursor.getDouble(_cursorIndexOfValueDouble);
        _item.setValueDouble(_tmpValueDouble);
        final float _tmpValueFloat;
        _tmpValueFloat = _cursor.getFloat(_cursorIndexOfValueFloat);
        _item.setValueFloat(_tmpValueFloat);
        final long _tmpValueLong;
        _tmpValueLong = _cursor.getLong(_cursorIndexOfValueLong);
        _item.setValueLong(_tmpValueLong);
        final int _tmpValueInt;
        _tmpValueInt = _cursor.getInt(_cursorIndexOfValueInt);
        _item.setValueInt(_tmpValueInt);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValueStringArray)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValueStringArray);
        }
        // When the column is NULL, the converter is handed null and decides what array, if any,
        // that becomes.
        _item.setValueStringArray(converter.toStringArray(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValueDoubleArray)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValueDoubleArray);
        }
        _item.setValueDoubleArray(converter.toDoubleArray(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfValueFloatArray)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfValueFloatArray);
        }
        _item.setValueFloatArray(converter.toFloatArray(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfValueLongArray)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfValueLongArray);
        }
        _item.setValueLongArray(converter.toLongArray(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfValueIntArray)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfValueIntArray);
        }
        _item.setValueIntArray(converter.toIntArray(_tmp_5));
        final byte[] _tmpValueByteArray;
        if (_cursor.isNull(_cursorIndexOfValueByteArray)) {
          _tmpValueByteArray = null;
        } else {
          _tmpValueByteArray = _cursor.getBlob(_cursorIndexOfValueByteArray);
        }
        _item.setValueByteArray(_tmpValueByteArray);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpModifyTime;
        _tmpModifyTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setModifyTime(_tmpModifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, both on a normal return and
      // when an exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Delegates to the interface's default save logic and passes this DAO in as the instance it
   * works on.
   */
  @Override
  public long save(final KeyValue keyValue) {
    return KeyValueDao.Defaults.save(this, keyValue);
  }

  /**
   * Inserts or replaces the row in its own transaction and returns the row id from
   * insertAndReturnId. An entity with id 0 is written with a NULL id, as set by the insert SQL.
   */
  @Override
  public long insert(final KeyValue keyValue) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The transaction is marked successful only after the insert returns, so a failure leaves
      // nothing committed.
      final long _result = this.insertAdapter.insertAndReturnId(keyValue);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has this entity's id.
   */
  @Override
  public int delete(final KeyValue keyValue) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final int _result = this.deleteAdapter.handle(keyValue) + 0;
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed. It is 0 when no row has the entity's id, and in that case
   * nothing is inserted.
   */
  @Override
  public int update(final KeyValue keyValue) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final int _result = this.updateAdapter.handle(keyValue) + 0;
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the shared immutable empty list, so any attempt to add to it throws
   * UnsupportedOperationException.
   */
  @NonNull
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Returns the row with this key that has the largest time, or null when no row matches. Any
   * older rows with the same key are ignored.
   */
  @Override
  public KeyValue query(final String key) {
    // The DESC ordering is what makes the first row the newest one.
    final String _sql = "SELECT * FROM kv WHERE `key` = ? ORDER BY `time` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValueString = CursorUtil.getColumnIndexOrThrow(_cursor, "valueString");
      final int _cursorIndexOfValueBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "valueBoolean");
      final int _cursorIndexOfValueDouble = CursorUtil.getColumnIndexOrThrow(_cursor, "valueDouble");
      final int _cursorIndexOfValueFloat = CursorUtil.getColumnIndexOrThrow(_cursor, "valueFloat");
      final int _cursorIndexOfValueLong = CursorUtil.getColumnIndexOrThrow(_cursor, "valueLong");
      final int _cursorIndexOfValueInt = CursorUtil.getColumnIndexOrThrow(_cursor, "valueInt");
      final int _cursorIndexOfValueStringArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueStringArray");
      final int _cursorIndexOfValueDoubleArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueDoubleArray");
      final int _cursorIndexOfValueFloatArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueFloatArray");
      final int _cursorIndexOfValueLongArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueLongArray");
      final int _cursorIndexOfValueIntArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueIntArray");
      final int _cursorIndexOfValueByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "valueByteArray");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final KeyValue _result;
      // Only the first row is read. For example, if the rows for a key have times 5 and 9, the one
      // at 9 is returned.
      if (_cursor.moveToFirst()) {
        _result = new KeyValue();
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpValueString;
        if (_cursor.isNull(_cursorIndexOfValueString)) {
          _tmpValueString = null;
        } else {
          _tmpValueString = _cursor.getString(_cursorIndexOfValueString);
        }
        _result.setValueString(_tmpValueString);
        final boolean _tmpValueBoolean;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfValueBoolean);
        _tmpValueBoolean = _tmp != 0;
        _result.setValueBoolean(_tmpValueBoolean);
        final double _tmpValueDouble;
        _tmpValueDouble = _cursor.getDouble(_cursorIndexOfValueDouble);
        _result.setValueDouble(_tmpValueDouble);
        final float _tmpValueFloat;
        _tmpValueFloat = _cursor.getFloat(_cursorIndexOfValueFloat);
        _result.setValueFloat(_tmpValueFloat);
        final long _tmpValueLong;
        _tmpValueLong = _cursor.getLong(_cursorIndexOfValueLong);
        _result.setValueLong(_tmpValueLong);
        final int _tmpValueInt;
        _tmpValueInt = _cursor.getInt(_cursorIndexOfValueInt);
        _result.setValueInt(_tmpValueInt);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValueStringArray)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValueStringArray);
        }
        _result.setValueStringArray(converter.toStringArray(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValueDoubleArray)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValueDoubleArray);
        }
        _result.setValueDoubleArray(converter.toDoubleArray(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfValueFloatArray)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfValueFloatArray);
        }
        _result.setValueFloatArray(converter.toFloatArray(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfValueLongArray)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfValueLongArray);
        }
        _result.setValueLongArray(converter.toLongArray(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfValueIntArray)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfValueIntArray);
        }
        _result.setValueIntArray(converter.toIntArray(_tmp_5));
        final byte[] _tmpValueByteArray;
        if (_cursor.isNull(_cursorIndexOfValueByteArray)) {
          _tmpValueByteArray = null;
        } else {
          _tmpValueByteArray = _cursor.getBlob(_cursorIndexOfValueByteArray);
        }
        _result.setValueByteArray(_tmpValueByteArray);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpModifyTime;
        _tmpModifyTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setModifyTime(_tmpModifyTime);
      } else {
        // When no row matches, the method returns null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs in the same order as in getByGroupId: the cursor is closed first, then the
      // pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
