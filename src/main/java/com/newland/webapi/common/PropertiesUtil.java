/*
 * Reads settings from WebApiConfig.properties at the root of the context class loader's resources.
 * Properties are loaded into the static field only on the first successful call and reused after
 * that. Any exception, including a missing file, returns null.
 */
package com.newland.webapi.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 功能：配置文件读取工具方法
 */
public class PropertiesUtil {

	private static Properties pro; // 配置文件类变量

	private PropertiesUtil() {
	}

	/**
	 * 功能：读取配置文件
	 * 
	 * @param name
	 *            配置项名称
	 * @return 配置项值
	 */

	public static String getProperty(String name) {
		try {
			File file = new File(Thread.currentThread().getContextClassLoader().getResource("").getPath() + "WebApiConfig.properties");
			FileInputStream fin = new FileInputStream(file);
			if (pro == null) {
				pro = new Properties();
				pro.load(fin);
			}
			fin.close();
			return pro.getProperty(name, null);
		} catch (Exception ex) {
			System.err.println("error to load property file:" + Thread.currentThread().getContextClassLoader().getResource("").getPath());
			return null;
		}
	}

}
