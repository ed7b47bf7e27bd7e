/*
 * Records any crash that no code catches and then passes it on to the handler that was installed
 * before. create installs a single shared instance as the process-wide default handler and
 * remembers the previous one. When a thread dies, uncaughtException appends the time, thread name
 * and stack trace to crash.log in the app's save folder, then hands the same thread and throwable
 * to the saved handler.
 */
package com.raldaro.nlws;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * 未捕获异常处理: 把崩溃信息写入 yuyuan/crash.log, 再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	/**
	 * Handler that was the default before this one was installed; it is null if none was set.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	/**
	 * Synchronized, so concurrent first calls still install only one instance; later calls return
	 * it without capturing the default handler again.
	 */
	public static synchronized CrashHandler create(Context context) {
		if (instance == null) {
			instance = new CrashHandler();
			instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(instance);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written first because the previous handler may end the process.
		saveCrashLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends rather than overwrites, so crash.log collects every crash. Any failure while writing
	 * is printed and swallowed, so delegation still happens.
	 */
	private void saveCrashLog(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			File log = new File(FileUtils.getSaveFolder(AppConfig.saveFolder), "crash.log");
			pw = new PrintWriter(new FileWriter(log, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " thread=" + thread.getName());
			ex.printStackTrace(pw);
			pw.println();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// pw stays null if opening the file failed, so only an opened writer is closed.
			if (pw != null) {
				pw.close();
			}
		}
	}
}
