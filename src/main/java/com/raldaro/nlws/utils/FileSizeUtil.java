/*
 * Adds up the bytes of a file, or of every file below a folder, and formats the total with a unit
 * chosen by its size.
 */
package com.raldaro.nlws.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/**
	 * 文件或文件夹的大小, 自动选择 B/KB/MB/GB
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formatFileSize(getSize(new File(filePath)));
	}

	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a missing path or an unreadable folder, and such a path counts
		// as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1024 the count stays in whole bytes. Larger sizes get two decimals: 1536 gives
		// 1.50KB and 3 MiB gives 3.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
