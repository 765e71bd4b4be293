/*
 * Inserted rows live in a static list shared by every instance, and each row's id is its 1-based
 * position in that list; onCreate empties the list. A row's file is media-<id> in the cache dir,
 * opened through openFile. Query, getType and delete return nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"), as the host runner sets it up: an insert adds a
 * row (its values kept in rows), the row's file is written through openFile, an update sets its
 * values (IS_PENDING).
 */
public class MediaStoreProvider extends ContentProvider {
    public static final List<ContentValues> rows = new ArrayList<>();

    public static File file(android.content.Context context, long id) {
        return new File(context.getCacheDir(), "media-" + id);
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // For example, the third insert returns uri/3, and an update on uri/3 writes into
        // rows.get(2).
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode asked for is not consulted: every open is read-write, and MODE_CREATE makes the
        // file on first open.
        return ParcelFileDescriptor.open(file(getContext(), ContentUris.parseId(uri)),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // An id that was never inserted, or one from before onCreate cleared the list, throws
        // IndexOutOfBoundsException.
        rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
