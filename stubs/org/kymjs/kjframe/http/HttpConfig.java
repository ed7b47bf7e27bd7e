// Stand-in for KJFrame's HttpConfig: request settings (timeout in ms; nothing is cached).
package org.kymjs.kjframe.http;

public class HttpConfig {

	public static String CACHEPATH;

	public static int TIMEOUT = 10000;

	public int cacheTime;
}
