/*
 * Looks up settings in system.properties on the classpath. The file is loaded on the first call
 * and cached in a static field for every later lookup.
 */
package com.valvito.rmplatform.util;

import com.valvito.rmplatform.exception.RMPException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 类描述：读取系统配置文件 system.properties（类路径下）中的配置项
 */
public class MessageUtil {

	private static Properties properties;

	/**
	 * Synchronized so that concurrent first calls load the file only once; a key that is not in
	 * the file returns null.
	 */
	public static synchronized String getSysMessage(String key) {
		if (properties == null) {
			Properties loaded = new Properties();
			InputStream in = MessageUtil.class.getResourceAsStream("/system.properties");
			try {
				loaded.load(in);
				in.close();
			} catch (IOException e) {
				throw new RMPException("无法读取 system.properties", e);
			}
			// Assigned only after a complete load, so a failed load leaves the cache empty and the
			// next call tries again.
			properties = loaded;
		}
		return properties.getProperty(key);
	}
}
