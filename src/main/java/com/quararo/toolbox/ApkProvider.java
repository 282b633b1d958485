/*
 * Serves the packages in cacheDir/apk read-only. fileOf maps a URI's last path segment to a file
 * in that directory. It returns null for any file whose canonical path falls outside the
 * directory, and openFile and query both go through it. query answers with a one-row cursor of
 * name and size, getType always reports the APK MIME type, and the write operations change
 * nothing.
 */
package com.quararo.toolbox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 轻量 ContentProvider，把 cacheDir/apk/ 下的安装包以
 * content://com.quararo.toolbox.apk/<filename> 形式只读暴露给系统安装器。
 */
public class ApkProvider extends ContentProvider {

    /**
     * ApkInstallActivity builds its content URIs from this constant, so both sides always agree on
     * the authority.
     */
    public static final String AUTHORITY = "com.quararo.toolbox.apk";

    /**
     * There is nothing to set up, because the directory is resolved from the context on each call.
     */
    @Override public boolean onCreate() { return true; }

    /**
     * getLastPathSegment returns the decoded segment, so a name sent through Uri.encode comes back
     * unchanged. The separator added to base stops a sibling such as "apkx" from passing the
     * prefix test, and "../other" resolves outside base and yields null.
     */
    private File fileOf(Uri uri) {
        String name = uri.getLastPathSegment();
        File dir = new File(getContext().getCacheDir(), "apk");
        File f = new File(getContext().getCacheDir(), "apk/" + name);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (!f.getCanonicalPath().startsWith(base)) return null;
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = fileOf(uri);
        // A rejected URI becomes FileNotFoundException. The requested mode is ignored and the file
        // is always opened read-only.
        if (f == null) throw new FileNotFoundException(String.valueOf(uri));
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File f = fileOf(uri);
        if (f == null) return null;
        // A null projection means all columns, answered here with DISPLAY_NAME and SIZE.
        if (projection == null) projection = new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
        MatrixCursor c = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i=0; i<projection.length; i++) {
            String col = projection[i];
            // Each requested column is filled by name, and any column other than these two gets
            // null.
            if (OpenableColumns.DISPLAY_NAME.equals(col)) row[i] = f.getName();
            else if (OpenableColumns.SIZE.equals(col)) row[i] = f.length();
            else row[i] = null;
        }
        c.addRow(row);
        return c;
    }

    /**
     * The same type is returned for every URI, even one that fileOf would reject.
     */
    @Override public String getType(Uri uri) { return "application/vnd.android.package-archive"; }
    /**
     * Inserts return null and delete and update report 0 rows, so nothing outside the app can
     * change the cached files.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
