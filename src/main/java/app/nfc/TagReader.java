/*
 * Reacts to an NFC tag found in reader mode. A tag that supports MifareClassic is reported by its
 * hex UID through EventReporter. Otherwise, an IsoDep tag is connected and handed to the EMV
 * kernel, and an event code is sent. Every exception, including a failed connect, is logged and
 * swallowed, so discovery never throws back into the NFC stack.
 */
package app.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import com.brarovik.jni.EMVKernelInterface;

import util.HexCodec;
import pay.controller.EventReporter;

public final class TagReader implements NfcAdapter.ReaderCallback {

    @Override
    public final void onTagDiscovered(Tag tag) {
        try {
            Log.i("MainApp", "onTagDiscovered");
            // Logs each technology the tag offers, which helps tell why neither branch below
            // matched.
            for (final String detectedTag : tag.getTechList()) {
                Log.i("MainApp", "NFC Tag: " + detectedTag);
            }
            // MifareClassic is checked first, so a tag that also offers IsoDep still takes this
            // branch.
            final MifareClassic mifareClassic = MifareClassic.get(tag);
            if (mifareClassic != null) {
                // The UID is hex-encoded over its full length and sent as the value under the
                // sValue key, with the tech class name under sTag.
                String viaMifareClassic = HexCodec.toHex(tag.getId(), tag.getId().length);
                Log.i("MainApp", "MifareClassic UID:" + viaMifareClassic);
                EventReporter.sendWithArgs("sTag", MifareClassic.class.getName(), "sValue", viaMifareClassic);
            } else {
                IsoDep isoDep = IsoDep.get(tag);
                if (isoDep == null) { // emv,iso-dep
                    Log.w("MainApp", "IsoDep is null");
                } else {
                    // The connection is opened before the kernel gets the IsoDep, so the kernel
                    // receives a ready channel; if connect throws, the kernel is never told.
                    isoDep.connect();
                    EMVKernelInterface.setIsoDep(isoDep);
                    EventReporter.sendMessage(1001003);
                }
            }

        } catch (Exception e) {
            Log.e("MainApp", "onTagDiscovered Exception");
            e.printStackTrace();
        }
    }
}
