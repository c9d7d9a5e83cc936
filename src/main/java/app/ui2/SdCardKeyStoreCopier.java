/*
 * Dialog action that copies the key stores the user selected from the SD card into the app's
 * internal files directory, each with an optional matching .passwd file, and then adds newly
 * copied names to the fragment's local list and adapter. It reads the source directory, the local
 * list and the adapter from KeyStoreSelectFragment and the selection from KeystoreAdapter, so both
 * must be populated before the action fires.
 */
package app.ui2;

import android.content.Context;

import app.adapter.KeyStoreAdapter;
import app.adapter.KeystoreAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class SdCardKeyStoreCopier implements QMUIDialogAction.ActionListener {
    public final KeyStoreSelectFragment keyStoreFragment;
    public final KeystoreAdapter keyStoreConfig;

    public SdCardKeyStoreCopier(KeyStoreSelectFragment keyStoreSelectFragment, KeystoreAdapter keystoreAdapter) {
        this.keyStoreFragment = keyStoreSelectFragment;
        this.keyStoreConfig = keystoreAdapter;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        KeyStoreSelectFragment keyStoreSelectFragment = this.keyStoreFragment;
        ArrayList<String> sdCardKeyStores = keyStoreSelectFragment.sdCardKeyStores;
        // Kotlin lateinit check: throws UninitializedPropertyAccessException if the fragment has
        // not filled its SD card list yet.
        if (sdCardKeyStores == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sdCardKeyStores");
            throw null;
        }
        // Only the first SD card entry is used to locate the directory; an empty list throws
        // IndexOutOfBoundsException here.
        String sdCardDir = sdCardKeyStores.get(0);
        Intrinsics.checkNotNullExpressionValue(sdCardDir, "sdCardKeyStores[0]");
        // the selected key stores live in the directory of the first one found on the SD card
        int slashIndex = sdCardDir.lastIndexOf("/");
        // Example: /sdcard/keys/a.bks becomes /sdcard/keys; a path with no slash is used whole as
        // the directory.
        if (slashIndex != -1) {
            sdCardDir = sdCardDir.substring(0, slashIndex);
            Intrinsics.checkNotNullExpressionValue(sdCardDir, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        for (String fileName : keyStoreConfig.selectedItems) {
            String keyStorePath = sdCardDir + "/" + fileName;
            Context context = keyStoreSelectFragment.requireContext();
            // Swaps the extension for .passwd, e.g. /sdcard/keys/a.bks gives
            // /sdcard/keys/a.passwd; the path must contain a dot, otherwise lastIndexOf gives -1
            // and substring throws here, outside the try.
            String passwdPath = keyStorePath.substring(0, keyStorePath.lastIndexOf(".")) + ".passwd";
            File keyStoreFile = new File(keyStorePath);
            File passwdFile = new File(passwdPath);
            boolean copied;
            if (keyStoreFile.exists()) {
                // copy the key store and, if present, its password file into internal storage
                try {
                    FileInputStream inputStream = new FileInputStream(keyStoreFile);
                    // The whole file is read in one call into a buffer sized by available(), and
                    // the copy is written only when that read filled the buffer.
                    int available = inputStream.available();
                    byte[] keyStoreBytes = new byte[available];
                    int read = inputStream.read(keyStoreBytes);
                    inputStream.close();
                    copied = true;
                    if (read == available) {
                        // The destination keeps just the file name, so a same-named file already
                        // in internal storage is overwritten.
                        File localKeyStoreFile = new File(context.getFilesDir().toString(), keyStorePath.substring(keyStorePath.lastIndexOf("/") + 1));
                        if (!localKeyStoreFile.exists()) {
                            localKeyStoreFile.createNewFile();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(localKeyStoreFile);
                        fileOutputStream.write(keyStoreBytes);
                        // sync forces the bytes to storage before the stream is closed.
                        fileOutputStream.getFD().sync();
                        fileOutputStream.close();
                    }
                    // The password file is optional; its absence leaves copied true.
                    if (passwdFile.exists()) {
                        FileInputStream inputStream2 = new FileInputStream(passwdFile);
                        int available2 = inputStream2.available();
                        byte[] passwdBytes = new byte[available2];
                        int read2 = inputStream2.read(passwdBytes);
                        inputStream2.close();
                        if (read2 == available2) {
                            File localPasswdFile = new File(context.getFilesDir().toString(), passwdPath.substring(passwdPath.lastIndexOf("/") + 1));
                            if (!localPasswdFile.exists()) {
                                localPasswdFile.createNewFile();
                            }
                            FileOutputStream fileOutputStream2 = new FileOutputStream(localPasswdFile);
                            fileOutputStream2.write(passwdBytes);
                            fileOutputStream2.getFD().sync();
                            fileOutputStream2.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    copied = false;
                }
            } else {
                copied = false;
            }
            if (copied) {
                ArrayList<String> localKeyStores = keyStoreSelectFragment.localKeyStores;
                if (localKeyStores == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("localKeyStores");
                    throw null;
                }
                // Duplicates are skipped by comparing the names derived from localKeyStores with
                // the selected file name.
                if (!KeyStoreSelectFragment.getKeyStoreNames(keyStoreSelectFragment, localKeyStores).contains(fileName)) {
                    ArrayList<String> localKeyStores2 = keyStoreSelectFragment.localKeyStores;
                    if (localKeyStores2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("localKeyStores");
                        throw null;
                    }
                    // Stores the SD card path, not the internal copy's path, then rebuilds the
                    // adapter's names from the updated list.
                    localKeyStores2.add(keyStorePath);
                    KeyStoreAdapter keyStoreAdapter = keyStoreSelectFragment.adapter;
                    if (keyStoreAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    ArrayList<String> localKeyStores3 = keyStoreSelectFragment.localKeyStores;
                    if (localKeyStores3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("localKeyStores");
                        throw null;
                    }
                    keyStoreAdapter.setItems(KeyStoreSelectFragment.getKeyStoreNames(keyStoreSelectFragment, localKeyStores3));
                }
            }
            // Dismissed inside the loop, so an empty selection leaves the dialog open.
            dialog.dismiss();
        }
    }
}
