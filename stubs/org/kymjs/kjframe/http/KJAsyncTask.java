// Stand-in for KJFrame's KJAsyncTask: runs work on a shared pool of background threads.
package org.kymjs.kjframe.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KJAsyncTask {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KJAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
