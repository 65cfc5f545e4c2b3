/*
 * Loads an in-memory SQLite database from a tab-separated resource, adds views over contacts and
 * phones, and answers queries and deletes for the contacts and call-log authorities.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone's own contacts and call-log providers, which belong to the device and not
 * to this app. It keeps an in-memory SQLite database filled from device-data.tsv and answers
 * queries and deletes for the contacts and call-log authorities under Robolectric.
 */
public class DeviceProvider extends ContentProvider {
    private static DeviceProvider installed;
    private SQLiteDatabase db;

    /** Registers a fresh provider, with the sample data, for both authorities, closing the last one. */
    public static DeviceProvider install() {
        if (installed != null) installed.db.close();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;
        return installed = Robolectric.buildContentProvider(DeviceProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String table = null;
        String[] columns = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DeviceProvider.class.getResourceAsStream("device-data.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] fields = line.split("\t", -1);
                if (fields[0].startsWith("@")) {
                    table = fields[0].substring(1);
                    columns = new String[fields.length - 1];
                    System.arraycopy(fields, 1, columns, 0, columns.length);
                    db.execSQL("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")");
                    continue;
                }
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i].split(" ")[0], fields[i].equals("\\N") ? null : fields[i]);
                }
                db.insert(table, null, row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.execSQL("CREATE VIEW contacts_view AS SELECT contacts.*, EXISTS (SELECT 1 FROM phones"
                + " WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
        db.execSQL("CREATE VIEW phones_view AS SELECT phones.*, display_name, photo_thumb_uri FROM phones"
                + " JOIN contacts ON contacts._id = contact_id");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, data1 AS number, data2 AS type,"
                + " data3 AS label, display_name, photo_thumb_uri FROM phones_view");
        return true;
    }

    /** contacts, data/phones, phone_lookup/NUMBER and calls, each a table or view of the database. */
    private static String table(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "contacts": return "contacts_view";
            case "data": return "phones_view";
            case "phone_lookup": return "phone_lookup";
            case "calls": return "calls";
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table.equals("phone_lookup")) {
            // numbers match whatever dashes and spaces either side is written with
            selection = "replace(replace(number, '-', ''), ' ', '') = ?";
            selectionArgs = new String[]{uri.getLastPathSegment().replaceAll("[- ]", "")};
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in provider is read and delete only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in provider is read and delete only");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
