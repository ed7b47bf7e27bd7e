// Stand-in for KJFrame's FileUtils: a writable folder in the app's own storage.
package org.kymjs.kjframe.utils;

import android.app.Application;

import java.io.File;

public class FileUtils {

	public static File getSaveFolder(String folderName) {
		Application app;
		try {
			app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		File root = app.getExternalFilesDir(null);
		if (root == null) {
			root = app.getFilesDir();
		}
		File folder = new File(root, folderName);
		folder.mkdirs();
		return folder;
	}
}
