/*
 * Shared FileFilter constants that accept regular files by the ending of their name.
 */
package com.garnolor.server.service.utils;

import com.garnolor.server.service.launcher.commons.StringUtil;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
	public static final ExtensionFileFilter JAR_FILES = new ExtensionFileFilter("jar");
	public static final ExtensionFileFilter PLF_FILES = new ExtensionFileFilter("plf");
	public static final ExtensionFileFilter XML_FILES = new ExtensionFileFilter("xml");


	private String extension;

	/**
	 * The constructor is private, so only the three constants exist.
	 */
	private ExtensionFileFilter(String extension) {
		this.extension = extension;
	}

	private boolean matchesExtension(File pathname) {
		if (!pathname.isFile()) return false;
		String name = StringUtil.trimToNull(pathname.getName());
		if (name == null) return false;
		// The match is case-sensitive and uses no leading dot, so 'x.jar' and 'xjar' pass but
		// 'x.JAR' does not. Directories fail earlier.
		return name.endsWith(extension);
	}
	@Override
	public boolean accept(File pathname) {
		return matchesExtension(pathname);
	}

}
