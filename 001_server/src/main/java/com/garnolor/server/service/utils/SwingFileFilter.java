/*
 * Adapts a java.io.FileFilter for use in a Swing file chooser, with ready-made filters for
 * license, XML and JAR files.
 */
package com.garnolor.server.service.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SwingFileFilter extends FileFilter {
	
	public static final SwingFileFilter PLF_FILE_FILTER = new SwingFileFilter(ExtensionFileFilter.PLF_FILES, "License files");
	public static final SwingFileFilter XML_FILE_FILTER = new SwingFileFilter(ExtensionFileFilter.XML_FILES, "XML configuration files");
	public static final SwingFileFilter JAR_FILE_FILTER = new SwingFileFilter(ExtensionFileFilter.JAR_FILES, "JAR files");

	private final String description;
	private final java.io.FileFilter filter;
	
	public SwingFileFilter(java.io.FileFilter fileFilter, String description) {		
		this.description = description;
		this.filter = fileFilter;
	}

	@Override
	public boolean accept(File f) {
		// Directories always pass, whatever the wrapped filter returns, so the user can still
		// browse into folders.
		return this.filter.accept(f) || f.isDirectory();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
