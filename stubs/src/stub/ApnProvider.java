/*
 * Stand-in for the phone's telephony carriers provider (authority "telephony"): answers
 * content://telephony/carriers/preferapn with one row whose "user" column is the APN that the run sets,
 * or with no row when the run sets none, as on a phone with no preferred APN.
 */
package stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

public final class ApnProvider extends ContentProvider {

    private static String apn;

    /** Registers the provider with the preferred APN named apnName (ctnet, ctwap, another or null for none). */
    public static void register(String apnName) {
        apn = apnName;
        Robolectric.setupContentProvider(ApnProvider.class, "telephony");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!"/carriers/preferapn".equals(uri.getPath())) {
            return null;
        }
        // Only the preferapn path is answered, with a single user column; the phone's carriers
        // provider also answers its other carriers paths and returns many more columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {"user"});
        if (apn != null) {
            cursor.addRow(new Object[] {apn});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
