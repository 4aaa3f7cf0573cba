/*
 * Runs the app's background tasks on one shared pool of five threads, and extra tasks wait in its
 * queue.
 */
package com.belnevo.myframe.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	// 创建一个可重用固定线程数的线程池
	public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

	// 传入Runnable对象和运行参数
	public static void execute(Runnable runnable) {
		fixedThreadPool.execute(runnable);
	}

}
