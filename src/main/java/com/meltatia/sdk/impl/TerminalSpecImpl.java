/*
 * Reports terminal identity: fixed API, hardware and manufacturer strings, the model from a system
 * property, the OS version from Build, and identifiers read through the HSM native interface.
 * getFLashID and getUniqueCode each open the HSM only when it is not already open, and close it in
 * a finally block only if they opened it, so a session opened by a caller stays open.
 * getUniqueCode uses the HSM only as a gate, then builds the code from a serial number taken from
 * SystemUtil or from a content provider keyed by this app's package name.
 */
package com.meltatia.sdk.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.meltatia.TerminalSpec;
import com.meltatia.jniinterface.HSMInterface;
import com.meltatia.sdk.common.SystemProperties;
import com.meltatia.sdk.util.ByteConvertStringUtil;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.SystemUtil;

public class TerminalSpecImpl implements TerminalSpec {

    private static final String TAG = "TerminalSpec";

    /**
     * Read only by getUniqueCode for its content provider query. Null is allowed and makes that
     * path return null.
     */
    private Context mContext;

    public TerminalSpecImpl(Context c) {
        this.mContext = c;
    }

    @Override
    public String getAPILevel() {
        return "1.0";
    }

    @Override
    public String getFLashID() {
        Debug.debug("<<<<<TerminalSpecImpl getFLashID");
        boolean openedHere = false;
        String flashID = null;
        try {
            // Never taken; it keeps the NoSuchMethodException catch legal, since Java rejects
            // catching a checked exception that the try body cannot throw.
            if (false)
                throw new NoSuchMethodException();
            int result = 0;
            if (!HSMInterface.isOpened()) {
                result = HSMInterface.open();
                openedHere = true;
            }
            // result stays 0 when the HSM was already open, so an existing session goes straight
            // to the read.
            if (result >= 0) {
                // The buffer holds 32 bytes, and getFlashID returns how many it filled. Only that
                // prefix is hex-converted; for example, l = 8 copies bytes 0 to 7. A count of 0 or
                // less leaves flashID null.
                int size = 64 / 2;
                byte[] rb = new byte[size];
                int l = HSMInterface.getFlashID(rb);
                if (l > 0) {
                    byte[] id = new byte[l];
                    System.arraycopy(rb, 0, id, 0, l);
                    flashID = ByteConvertStringUtil.bytesToHexString(id, true);
                    Log.d(TAG, "flashID = " + flashID);
                }
            } else {
                Log.e(TAG, "Open Hardware Security Moudle failed!");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "getFlashID method that does not exist in system!");
        } finally {
            if (openedHere) {
                openedHere = false;
                HSMInterface.close();
            }
        }
        Debug.debug(" TerminalSpecImpl getFLashID>>>>>");
        return flashID;
    }

    @Override
    public String getHardwareVersion() {
        return "1.0";
    }

    @Override
    public String getManufacturer() {
        return "acmeTerm";
    }

    @Override
    public String getModel() {
        Debug.debug("<<<<< TerminalSpecImpl getModel");
        String model = new String();
        // Normalises the property value: edges are trimmed, inner spaces become underscores, and
        // the result is upper-cased with the default locale. For example, " Pos X1 " becomes
        // "POS_X1".
        model = SystemProperties.getSystemPropertie("ro.product.model");
        model = model.trim();
        model = model.replace(" ", "_");
        model = model.toUpperCase();
        Debug.debug(" TerminalSpecImpl getModel >>>>>");
        return model;
    }

    @Override
    public String getModuleVersion() {
        return null;
    }

    @Override
    public String getOSVersion() {
        String osver = Build.VERSION.RELEASE;
        return osver;
    }

    @Override
    public String getSerialNumber() {
        Debug.debug("<<<<< TerminalSpecImpl getSerialNumber");
        // The SystemUtil check selects a custom serial source. Otherwise the platform Build.SERIAL
        // value is returned.
        if (SystemUtil.isLogoAisino()) {
            return SystemUtil.getCustomSN();
        } else {
            Debug.debug("TerminalSpecImpl getSerialNumber >>>>>");
            return Build.SERIAL;
        }
    }

    /* Returns a prefixed serial number, or null when the HSM key (0, 0) does not exist.
     * */
    @Override
    public String getUniqueCode() {
        Debug.debug("<<<<<TerminalSpecImpl getUniqueCode");
        String sn = null;
        // Decided before the try so that the finally block knows whether to close. The early
        // returns inside the try still pass through that close.
        boolean openedHere = !HSMInterface.isOpened();
        try {
            if (false)
                throw new NoSuchMethodException();
            if (openedHere) {
                HSMInterface.open();
            }
            // This key's existence is the only HSM check. The HSM is closed in finally before the
            // serial lookup below, so the lookup never holds it open.
            if (!HSMInterface.isKeyExist(0, 0)) {
                return null;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (openedHere) {
                openedHere = false;
                HSMInterface.close();
            }
        }

        // Each branch prepends its own fixed eight-character prefix, so codes from the two serial
        // sources never share a prefix.
        if (SystemUtil.isLogoAisino()) {
            sn = "00001404" + SystemUtil.getCustomSN();
        } else {
            // Without a context no provider query is possible, so sn stays null and the method
            // returns null.
            if (mContext != null) {
                Cursor cursor = null;
                try {
                    Uri uri = Uri.parse("content://com.meltatia.terminal.provider/query");
                    // Asks the provider for the sn column of rows whose packageName equals this
                    // app's package; only the first row is read.
                    cursor = mContext.getContentResolver().query(uri,
                            new String[] {
                                "sn"
                            }, "packageName=?", new String[] {
                                mContext.getPackageName()
                            }, null);
                    if (cursor != null && cursor.moveToNext()) {
                        sn = cursor.getString(0);
                        Log.d(TAG, String.format("find SN : %s", sn));
                    }
                } catch (Exception e) {
                    // Any exception from the query is logged and treated like a missing row, so
                    // the fallback below uses Build.SERIAL.
                    Log.e(TAG, "find sn failed:" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // For example, a provider value "A1" yields "00001604A1". With no row or a failed
                // query, the prefix is followed by Build.SERIAL.
                sn = "00001604" + (sn == null ? Build.SERIAL : sn);
            }
        }
        Debug.debug(" TerminalSpecImpl getUniqueCode>>>>>");
        return sn;
    }

}
