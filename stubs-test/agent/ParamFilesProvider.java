/*
 * Stand-in for the terminal-management agent's parameter file provider (another app, WizarView
 * agent: content://com.brarovik.wizarviewagent.paramfilesprovider/file/NAME), which the app's
 * ParamBroadcastReceiver reads a pushed parameter file from and reports back to. give(NAME, TEXT)
 * hands it a file; opening file/NAME serves it (a name it was not given: FileNotFoundException);
 * what the app inserts for file/NAME (readed, errlog) is kept in reports. install() registers it
 * with Robolectric under the agent's authority.
 */
package agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamFilesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.brarovik.wizarviewagent.paramfilesprovider";
    /**
     * These are static so that give() and the tests reach the instance Robolectric creates.
     * install() clears both so earlier tests leave nothing behind.
     */
    private static final Map<String, String> files = new LinkedHashMap<>();
    /** What the app wrote back, by file name (the last report for each). */
    public static final Map<String, ContentValues> reports = new LinkedHashMap<>();

    public static void install() {
        files.clear();
        reports.clear();
        Robolectric.setupContentProvider(ParamFilesProvider.class, AUTHORITY);
    }

    public static void give(String name, String text) {
        files.put(name, text);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file name is the last path segment: file/NAME gives NAME.
        String name = uri.getLastPathSegment();
        String text = files.get(name);
        if (text == null) {
            throw new FileNotFoundException("no parameter file " + name);
        }
        try {
            // The text is served as UTF-8 from a temporary file, always read-only whatever mode is
            // asked for. The file is deleted when the JVM exits.
            File file = File.createTempFile("param-", ".properties");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // An I/O failure is reported as FileNotFoundException, the only checked exception
            // openFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is kept so later changes to the caller's values leave the report alone. A later
        // insert for the same name replaces it.
        reports.put(uri.getLastPathSegment(), new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
