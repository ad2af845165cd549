/*
 * Measures, formats and deletes files and folder trees, walking folders recursively.
 */
package cc.talletro.smarthome.hd.utils;

import java.io.File;

public class FileUtil {

	/** A byte count in whole GB, MB, KB or bytes, e.g. "4 MB". */
	public static String byteCountToDisplaySize(long size) {
		// Shifts truncate: 1,572,864 bytes (1.5 MB) shows as "1 MB".
		if (size >= 1L << 30)
			return (size >> 30) + " GB";
		if (size >= 1L << 20)
			return (size >> 20) + " MB";
		if (size >= 1L << 10)
			return (size >> 10) + " KB";
		return size + " bytes";
	}

	/** The bytes a file holds, or all files under a folder; 0 for null or a missing file. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists())
			return 0;
		// listFiles gives null for anything that is not a readable folder, so that is counted as a
		// single file.
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += getFileSize(child);
		return size;
	}

	/** Deletes a file, or a folder with everything under it. */
	public static boolean deleteFile(File file) {
		// Children go first because a folder must be empty before delete succeeds. The result
		// tells only whether file itself was deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		return file.delete();
	}
}
