/*
 * This utility lists BKS keystore files as full path strings. When isExternal is true it reads a
 * TPTP_BKS folder on each storage volume; otherwise it reads the app's private files directory.
 * Files are matched by a .bks or .BKS suffix.
 */
package app.security;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;


public final class KeyStoreUtil {
	private static final String TAG = "KeyStoreUtil";

	public static ArrayList<String> listKeyStoreFiles(Context context, boolean isExternal) {
		final ArrayList<String> ksfFiles = new ArrayList<String>();
		if (isExternal) {
			try {
				StorageManager msm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				// getVolumePaths is a hidden StorageManager method, so it is reached by
				// reflection. Any exception there, or while scanning, is logged and makes the
				// method return null instead of a list.
				Method method = StorageManager.class.getMethod("getVolumePaths");
				String[] volumePaths = (String[])method.invoke(msm);
				if (volumePaths != null && volumePaths.length > 0) {
					for (int i = 0, len = volumePaths.length; i < len; i++) {
						String path = volumePaths[i] + "/TPTP_BKS";
						File dir = new File(path);
						// Volumes without the folder are skipped. listFiles returns null when a
						// directory cannot be read, so that case is skipped as well.
						if (dir.exists()) {
							File[] files = dir.listFiles(new BksFileFilter());
							if (files != null) {
								for (int j = 0, flen = files.length; j < flen; j++) {
									File file = files[j];
									ksfFiles.add(path + "/" + file.getName());
								}
							}
						}
					}
				}
			}
			catch (Exception e2) {
				Log.e(TAG, "get file failed", e2);
				return null;
			}
		}
		else {
			File[] files2 = context.getFilesDir().listFiles(new BksFileFilter());
			String path2 = context.getFilesDir().toString();
			// Here a failed listing yields an empty list rather than null.
			if (files2 != null) {
				for (int k = 0, flen2 = files2.length; k < flen2; k++) {
					File file2 = files2[k];
					ksfFiles.add(new StringBuilder(path2).append("/").append(file2.getName())
							.toString());
				}
			}
		}
		return ksfFiles;
	}

	public static final class BksFileFilter implements FilenameFilter {
		@Override
		public final boolean accept(final File dir, final String filename) {
			// Only these two exact cases match; a name such as key.Bks is rejected.
			return filename.endsWith(".bks") || filename.endsWith(".BKS");
		}
	}
}
