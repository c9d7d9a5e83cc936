/*
 * Exposes the terminal's merchant parameters to other apps as a read-only content provider.
 * onCreate passes the context to CupApi and keeps a reference to the shared TerminalConfig. Each
 * query then builds a new single-row cursor from that config's string table, whatever URI,
 * projection or filter is asked for.
 */
package com.brarovik.cup_lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brarovik.cup_lib.api.CupApi;

import app.nfc.TerminalApp;

import app.batch.TerminalConfig;

public class ParamProvider extends ContentProvider {

    /**
     * Holds the object reference, not a copy, so query sees later edits to its strValues but not a
     * TerminalConfig that is put into TerminalApp afterwards.
     */
    public TerminalConfig terminalInfo;

    public static final String[] columnNames = new String[] {
        "MID", "TID", "MERCHANT_NAME", "MERCHANT_ADDR", "PHONE"
    };

    @Override
    public final boolean onCreate() {
        final Context context = getContext();
        CupApi.getInstance().setContext(context);
        terminalInfo = TerminalApp.instance.terminalConfig;
        return true;
    }

    @Override public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Capacity 1 matches the single row added below, and that row's values must stay in
        // columnNames order.
        final MatrixCursor cursor = new MatrixCursor(columnNames, 1);
        final String[] values = terminalInfo.strValues;
        // Indices into the terminal's string parameter table
        final String mid = values[1];
        final String tid = values[2];
        final String merchantName  = values[0];
        final String merchantAddess  = values[27];
        final String merchantPhone  = values[29];
        cursor.addRow(new String[] {mid, tid, merchantName, merchantAddess, merchantPhone});
        return cursor;
    }

    @Override public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns -1 rather than a row count, and nothing is changed; delete does the same.
        return -1;
    }

    @Override public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override public final String getType(Uri uri) {
        return null;
    }

    @Override public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
