/*
 * Loads and stores java.util.Properties files by path for the update screen's version and list
 * files; I/O errors are printed, not thrown.
 */
package com.tortatix.mini.updateengine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Utils {

	public static void saveConfig(String path, Properties properties) {
		try {
			OutputStream out = new FileOutputStream(path);
			// A null comment still writes the date comment line that Properties.store always adds.
			properties.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null when the file is absent or unreadable.
	 */
	public static Properties loadConfig(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		try {
			Properties properties = new Properties();
			InputStream in = new FileInputStream(path);
			properties.load(in);
			in.close();
			return properties;
		} catch (IOException e) {
			e.printStackTrace();
			// Callers such as getVersion read null as version 0.
			return null;
		}
	}
}
