/*
 * Recursively sums or deletes the contents of a directory tree.
 */
package com.u2u.yousheng.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 文件夹大小（字节），包括子文件夹
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList == null) {
			// listFiles returns null for a plain file or an unreadable folder; a plain file then
			// counts its own length, and anything else counts 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param deleteThisPath
	 *            是否也删除这个文件夹本身
	 */
	public static void deleteFolderFile(File file, boolean deleteThisPath) throws IOException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are passed deleteThisPath true, so nested folders are emptied and
					// then deleted themselves, since a folder that is not empty cannot be deleted.
					deleteFolderFile(f, true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
