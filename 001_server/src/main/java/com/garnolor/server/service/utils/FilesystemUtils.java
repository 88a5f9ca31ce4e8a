/*
 * File checks used to validate configured paths. The validate methods throw IllegalStateException
 * naming the property, and hasSubdir and hasDirectoryFiles turn the same checks into booleans. The
 * last two methods canonicalize paths and fall back when the filesystem query fails.
 */
package com.garnolor.server.service.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 *
 * Utility methods to make file operation simpler
 */
public class FilesystemUtils {

	private static void validateNotNull(File f, String propertyName) {
		if (f == null) throw new IllegalStateException("Property '"+ propertyName +"' does not define a file");
	}

	private static void validateIsFile(File f, String propertyName) {
		if (!f.isFile()) {
			throw new IllegalStateException("Property '"+ propertyName +"' does not denote a file: '" + f.getAbsolutePath() + "'");
		}
	}

	private static void validateIsDirectory(File f, String propertyName) {
		if (!f.isDirectory()) {
			throw new IllegalStateException("Property '"+ propertyName +"' does not denote a directory: '" + f.getAbsolutePath() + "'");
		}
	}

	public static void validateDirectoryExists(File f, String propertyName) {
		validateNotNull(f, propertyName);
		validateIsDirectory(f, propertyName);
	}

	public static void validateFileExists(File f, String propertyName) {
		validateNotNull(f, propertyName);
		validateIsFile(f, propertyName);
	}

	public static boolean hasSubdir(File f, String name) {
		File subdir = new File(f.getAbsoluteFile(), name);
		try {
			// A null property name only affects the message, which is discarded here.
			validateDirectoryExists(subdir, null);
		} catch (IllegalStateException e) {
			return false;
		}

		return true;
	}

	public static boolean hasDirectoryFiles(File f, final String suffix, final int minCount) {
		if (f == null) return false;

		try {
			validateDirectoryExists(f, null);
		} catch (IllegalStateException e) {
			return false;
		}

		FilenameFilter ff = new FilenameFilter() {
			// Built once per call, and a null suffix accepts every entry. The dot is prepended and
			// both sides are upper-cased, so suffix "jar" matches both 'a.JAR' and 'a.jar'.
			private String suffixUpper = suffix != null ? "." + suffix.toUpperCase() : null;

			@Override
			public boolean accept(File dir, String name) {
				return suffixUpper == null || name.toUpperCase().endsWith(suffixUpper);
			}
		};

		String[] files = f.list(ff);
		// list returns null when the directory cannot be read, which counts as no match. A
		// minCount of 0 is true for any directory that can be listed.
		return files != null && files.length >= minCount;
	}

	public static String toCanonicalPath(File f) {
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			// On IOException, the absolute path is returned without canonicalization.
			return f.getAbsolutePath();
		}
	}

	public static File normalizeFile(File file) {
		if (file == null) return null;
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			// On failure the file is returned unchanged, and null passes straight through.
			return file;
		}
	}
}
