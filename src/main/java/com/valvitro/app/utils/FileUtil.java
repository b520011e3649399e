/*
 * File system helpers for clearing directories, measuring and formatting sizes, and copying
 * streams. deleteFolderFile and getFolderSize walk a directory tree depth first. copy is the
 * shared byte pump that other helpers hand their asset, content and network streams to, and it
 * closes both streams itself.
 */
package com.valvitro.app.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtil {
	/**
	 * 删除目录下的文件及子目录，deleteThisPath为true时连同目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children are always removed with their own contents; only the top directory
					// honours deleteThisPath, so false empties it but leaves it in place.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			// The result of delete is ignored, so a file that cannot be removed is skipped
			// silently.
			file.delete();
		}
	}

	/**
	 * 文件或目录的总大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, which then counts as 0 bytes.
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化为 KB/MB/GB/TB，保留一位小数
	 */
	public static String getFormatSize(long size) {
		double kiloByte = size / 1024d;
		// Sizes under 1 KB still print in KB: 512 bytes gives 0.5KB, 1536 bytes gives 1.5KB, and
		// 1048576 bytes gives 1.0MB.
		if (kiloByte < 1024) {
			return scale(kiloByte) + "KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return scale(megaByte) + "MB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1024) {
			return scale(gigaByte) + "GB";
		}
		return scale(gigaByte / 1024) + "TB";
	}

	/**
	 * 把输入流全部写入输出流，然后关闭两者
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	private static String scale(double value) {
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}
}
