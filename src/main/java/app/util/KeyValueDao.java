/*
 * Declares Room calls for KeyValue rows, plus Defaults.save, an upsert by key built from query,
 * update and insert. update and delete match the entity's id while save matches its key, which is
 * why Defaults.save copies the stored id before updating.
 */
package app.util;

import androidx.room.Dao;

import com.module.database.entity.KeyValue;

import java.util.List;

/**
 * Access to the key-value table kv; KeyValueDaoImpl holds the SQL of each call.
 */
@Dao
public interface KeyValueDao {
    /** Inserts, replacing a row with the same key; returns the new row id. */
    long insert(KeyValue keyValue);

    /** Deletes the row with the entity's id; returns the number of rows deleted. */
    int delete(KeyValue keyValue);

    /** Updates the row with the entity's id; returns the number of rows updated. */
    int update(KeyValue keyValue);

    /** The newest row for the key, or null. */
    KeyValue query(String key);

    /** The rows of a group, newest first. */
    List<KeyValue> getByGroupId(int groupId);

    int deleteByKey(String key);

    int deleteBefore(long date);

    /** Writes the row under its key: updates the stored row of that key, else inserts one. */
    long save(KeyValue keyValue);

    final class Defaults {
        private Defaults() {
        }

        /**
         * The stored row of the key keeps its id and is updated in place; a new key is inserted.
         * Returns the row id.
         */
        public static long save(KeyValueDao dao, KeyValue keyValue) {
            // When several rows share the key, query returns the newest, so only that row is
            // updated.
            KeyValue stored = dao.query(keyValue.getKey());
            if (stored != null) {
                keyValue.setId(stored.getId());
                dao.update(keyValue);
                // Returns the stored id rather than update's count, so both branches return a row
                // id.
                return stored.getId();
            }
            return dao.insert(keyValue);
        }
    }
}
