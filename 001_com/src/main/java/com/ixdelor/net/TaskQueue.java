/*
 * Runs queued runnables on new threads, at most five at once, first in first out. execute queues a
 * task and starts the oldest waiting one if fewer than five are running. Each task must call
 * finish when done, which frees its slot and starts the next waiting task. For example, seven
 * executes start five tasks and hold two until finishes arrive.
 */
package com.ixdelor.net;

import java.util.ArrayList;

/** 任务列表。 **/
public final class TaskQueue {

	/** 单例。 **/
	private static TaskQueue instance;

	public static TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}
	
	/** 正在运行的任务列表。 **/
	private ArrayList<Runnable> runningTasks = new ArrayList<Runnable>();

	/** 待完成的线程列表。 **/
	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

	/** 启动下一个任务。 **/
	private void startNext() {
		if (!pendingTasks.isEmpty()) {
			Runnable task = pendingTasks.get(0);
			pendingTasks.remove(0);
			runningTasks.add(task);
			Thread t = new Thread(task);
			t.start();
		}
	}

	/** 把任务加入任务列表，最多同时运行 5 个任务。 **/
	public void execute(Runnable task) {
		pendingTasks.add(task);
		if (runningTasks.size() < 5) {
			startNext();
		}
	}

	/** 任务完成。 **/
	public void finish(Runnable task) {
		runningTasks.remove(task);
		startNext();
	}
}
