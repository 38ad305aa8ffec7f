package com.zalnolia.tools.httpconnect;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Window;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPAlertDialog;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.Utils;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class shows the user a dialog and waits for all added tasks to finish. A
 * {@code TextHandler} is responsible for changing the message of the dialog.
 * 
 * 
 */
public class WaitDialog {
	/**
	 * Time for the checker thread to wait for its next iteration
	 */
	public static final int TIMEOUT = 200; 
	
	private static final int NUM_THREADS = 2;
	
	public static Bitmap progress_ = null;
	
	final Vector queue_ = new Vector(NUM_THREADS);
	
	
	TextHandler handler_ = new TextHandler();
	
	static Dialog dialog_;
	static WaitProgressDialog progressdialog_;
	protected static Activity activity_;

	boolean stopped_ = false;

	boolean checkerStopped_ = false;
	
	private int processingCtr_ = 0;

	int running_ = 0;
	
	private String text_;
	
	private final String CANCEL = "取消";
	
	Checker checker_;
	
	private Task displayTask_;
	
	/**
	 * Interval in milliseconds the checker thread sleeps between updates
	 */
	protected int waiterTimeout_ = TIMEOUT;
	
	public WaitDialog() {
		// The constructor starts the worker threads right away. They block until a task is added.
		initWorkQueue();
		}
	
	public static void cancelProgressBar(Activity activity) {
		// dialog_ is always dropped so that the next addFgTask that passes null shows the
		// progress dialog.
		if (dialog_ != null) {
			if (dialog_.isShowing() && !activity.isFinishing()) {
				dialog_.dismiss();
			}
			dialog_ = null;
		}
		if (progressdialog_ != null) {
			if (progressdialog_.isShowing() && !activity.isFinishing()) {
				progressdialog_.dismiss();
			} 
			// progressdialog_ is always dropped so that the next show creates a fresh one for the
			// current activity and task.
			progressdialog_ = null;
		}
		if (Component.DIALOGHASH != null && Component.DIALOGHASH.size() > 0) {
			Iterator it = Component.DIALOGHASH.entrySet().iterator();
		     while (it.hasNext()) {
		    	 Map.Entry pairs = (Map.Entry)it.next();
		    	 Object key = pairs.getKey();
		    	 LPAlertDialog dlg = (LPAlertDialog)pairs.getValue(); 
		         if (dlg.isShowing() && dlg.getTitle().equalsIgnoreCase("ProgressDialog")) {
		        	 dlg.dismiss();
		        	 Component.DIALOGHASH.remove(key);
		        	 // The break makes sure the iterator is never advanced after removing through
		        	 // the map itself. As a result, at most one dialog is removed per call.
		        	 break;
		         }
			}
		}
	}
	
	final void done(Task task) {
		setText("正在初始化界面");
		//initial progress bar
		task.totalSize_ = 0;
		handler_.onUpdate(this);
		
		// A stopped task gets neither onSuccess nor onFailure.
		if (!task.isStop()) {
			if (task.hasFailed()) {
				task.onFailure(this);
			} else {
				task.onSuccess(this);
			}
		}
	}
	
	private Bitmap getImageFromAssetFile(Activity activity, String fileName) {
		Bitmap image = null;
		try {
			// Returns null when the asset is missing or cannot be decoded.
			InputStream is = activity.getAssets().open(fileName); image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) { 
		
		}
		return image;
	}
	
	private void initWorkQueue() {
		Worker w0 = new Worker(this, 0);
		w0.start();
		// Runs exactly once. This starts a second worker with prio 100000, so w0 handles only
		// priority_ <= 0 and this worker handles anything up to 100000.
		for (int i = 0; i <= 0; i++) {
			Worker w = new Worker(this, 100000); 
			w.start();
		}
	}
	
	/**
	 * This method add a background task(no user interface)
	 * 
	 * @param task
	 */
	public void addBgTask(Task task) {
		//add order by priority_ if has
		if (progressdialog_ == null && dialog_ == null) displayTask_ = task;
		if (task != null) {
			synchronized (queue_) {
				if (!stopped_) {
					boolean ok = true;
				    Task task2;
					// Scans from the tail and inserts after the last task whose priority_ is lower
					// or equal, so the queue stays in ascending priority_ and equal priorities
					// keep arrival order. For example, with [0, 5, 5], adding 3 gives [0, 3, 5,
					// 5], adding 5 appends at the end, and adding -1 goes to the front.
					for (int i = queue_.size() - 1; i >= 0; i--) {
						task2 = (Task) queue_.elementAt(i);
						if (task.priority_ >= task2.priority_) {
							queue_.insertElementAt(task, i + 1);
							ok = false;
							break;
						}
					}
					if (ok) {
						queue_.insertElementAt(task, 0);
					}
					// notify wakes only one worker. If that worker's prio_ is too low for the head
					// task, it passes the wake-up on with notifyAll.
					queue_.notify();
				}
			}
		}
	}
	
	/**
	 * adds a new foreground task
	 * 
	 * @param activity
	 * @param dialog
	 * @param width
	 * @param height
	 * @param grid
	 * @param task
	 */
	public void addFgTask(
		Activity activity, Dialog dialog, int width, int height,int grid, Task task) {
		activity_ = activity;
		isNoCancel_ = false;
		displayTask_ = task;
		// -1 marks the total as unknown until the task calls setTotalSize. Resetting stop_ lets a
		// previously cancelled task be queued again.
		displayTask_.totalSize_ = -1;
		displayTask_.finishSize_ = 0;
		displayTask_.setStop(false);
		//clear dialog first
		cancelProgressBar(activity);
		setText("正在获取数据");
		if (dialog != null) dialog_ = dialog;
		if (dialog_ == null) {
			if (!activity.isFinishing()) {
				if (progressdialog_ == null) {
					progressdialog_ = new WaitProgressDialog(activity, displayTask_);
				}
				progressdialog_.show(getLoadingStatus());
			}
		} else {
			dialog_.setCanceledOnTouchOutside(false);
			Window window = dialog_.getWindow();
			window.setGravity(grid);
			window.setLayout(width, height);
			if (!activity.isFinishing()) {
				dialog_.show();
			}
		}
		firstPaint_ = true;
		addBgTask(task);
	}
	
	boolean isNoCancel_ = false;
	
	public void addFgTask(
		Activity activity, Dialog dialog, int width, int height, int grid, Task task, boolean activityFinish, boolean noCancel) {
		addFgTask(activity,dialog,width,height,grid,task);		
		// This must follow the call, because the six-argument overload resets isNoCancel_ to
		// false.
		isNoCancel_=noCancel;
	}
	
	/**
	 * adds a new foreground task
	 * @param activity
	 * @param dialog
	 * @param width
	 * @param height
	 * @param grid
	 * @param activityFinish
	 * @param task
	 */
	public void addFgTask(
		Activity activity, Dialog dialog, int width, int height,
		int grid, boolean activityFinish, Task task) {
		activity_ = activity;
		isNoCancel_ = false;
		displayTask_ = task;
		displayTask_.totalSize_ = -1;
		displayTask_.finishSize_ = 0;
		displayTask_.setStop(false);
		//clear dialog first
		cancelProgressBar(activity);
		setText("正在获取数据");
		if (dialog != null) dialog_ = dialog;
		if (dialog_ == null) {
			if (!activity.isFinishing()) {
				if (progressdialog_ == null) {
					progressdialog_ = new WaitProgressDialog(activity, displayTask_);
				}
				progressdialog_.show(getLoadingStatus(),activityFinish);
				
			}
		} else {
			dialog_.setCanceledOnTouchOutside(false);
			Window window = dialog_.getWindow();
			window.setGravity(grid);
			window.setLayout(width, height);
			if (!activity.isFinishing()) {
				dialog_.show();
			}
		}
		firstPaint_ = true;
		addBgTask(task);
	}
	
	/**
	 * cancel the task with the given name
	 * 
	 * @param taskName
	 */
	public void cancelAndRemoveTask(String taskName) {
		// This stops displayTask_ only if its name matches. A task already taken by a worker is not
		// interrupted; its stop flag only suppresses the callbacks in done().
		if (displayTask_ != null) {
			if (taskName != null && taskName.equals(displayTask_.name_)) displayTask_.setStop(true);
			removeTask(taskName);
		}
	}
		
	public final void drawProcessing(Canvas canvas, int baseX, int baseY) {
		Paint p = new Paint();
		canvas.save();
		// The strip is 50x5 pixels. For processingCtr_ = 3, copies are drawn at baseX+27 and
		// baseX-27, so together they span the clip. progress_ must be non-null.
		canvas.clipRect(baseX, baseY, baseX+50, baseY+5);
		canvas.drawBitmap(progress_, baseX, baseY, p);
		canvas.clipRect(new Rect(baseX+processingCtr_*9, baseY, baseX+50+processingCtr_*9-(processingCtr_*9), baseY+5));
		canvas.drawBitmap(progress_, baseX+processingCtr_*9, baseY, p);
		canvas.clipRect(baseX, baseY, baseX+50, baseY+5);
		canvas.drawBitmap(progress_, baseX-(54-processingCtr_*9), baseY, p);
		canvas.restore();
	}
	
	/**
	 * Returns whether the current display task is stopped.
	 * @return the stop flag of the display task
	 */
	public boolean getDisplayTaskStatus() {		
		// This throws NullPointerException before any task has been set.
		return displayTask_.stop_;
	}
	
	/**
	 * This method gets the textMessage which displays on the light grey dialog.
	 * If the total size of the display task is unknown,
	 * this method will return the text string placed in via setText().
	 * E.g. "正在获取数据" in most of all cases. Otherwise this
	 * method appends the finished percentage of the display task.
	 * 
	 * @return the status text
	 */
	String getLoadingStatus() {
		String percent;
		// A totalSize_ of 0 or -1 means the size is unknown. It also avoids division by zero. For
		// example, finishSize_ 30 of totalSize_ 120 gives text_ + ": 25%". The product
		// finishSize_*100 is computed as long so large sizes do not overflow.
		if (displayTask_ == null || displayTask_.totalSize_ == 0 
				|| displayTask_.totalSize_ == -1) {
			percent = text_;
		} else {
			percent = text_ + ": " + (long) displayTask_.finishSize_ * 100 / 
			displayTask_.totalSize_ + "%";
		}
		return percent;
	}
	
	void notifyHttpChecker() {
		synchronized (this) {
			if (checker_ != null && checker_.isAlive()) {
				this.notify();
			} else {
				// Passes this object twice, so dialog and dlg_ refer to the same instance.
				checker_ = new Checker(this, this);
				checker_.start();
			}
		}
	}

	/**
	 * Manually remove a task from the task queue. If the task is not in the
	 * queue, calling this method has no effect.
	 * 
	 * @param taskName the name of the task
	 */
	public boolean removeTask(String taskName) {
		Task task;
		synchronized (queue_) {
			for (int i = 0; i < queue_.size(); i++) {
				task = (Task) queue_.elementAt(i);
				if (task.name_ != null) {
					// Only the first queued task with an equal name is removed. Unnamed tasks
					// never match.
					if (task.name_.equals(taskName)) {
						queue_.removeElementAt(i);
						return true;
					}
				}
			}
			return false;
		}
	}
	
	public void setDisplayTaskStatus(Boolean bool) {
		// Unboxing throws NullPointerException when bool is null.
		displayTask_.stop_ = bool;		
	}
	void setProcessingCtr(int processingCtr_) {
		this.processingCtr_ = processingCtr_;
	}
	
	public void setText(String text_) {
		this.text_ = text_;
	}
	
	public void showProgressdialog(Activity activity) {
		if(displayTask_ != null){
			displayTask_.setStop(false);			
		}
		cancelProgressBar(activity);
		if (!activity.isFinishing()) {
			if (progressdialog_ == null) {
				progressdialog_ = new WaitProgressDialog(activity, displayTask_);
			}
			progressdialog_.show(getLoadingStatus());
		}
	}
	
	/** is first paint */
	private boolean firstPaint_ = false;

	/**
	 * Checker, periodically updates the dialog text while tasks are running.
	 * 
	 */
	static class Checker extends Thread {

		final WaitDialog dialog;
		private final WaitDialog dlg_;
	    /**
	     * Constructs a new <code>Checker</code>.
	     * 
	     */
		public Checker(WaitDialog waitdialog, WaitDialog dlg) {
	        this.dialog = waitdialog;
			dlg_ = dlg;
		}

		public void run() {
			for (;;) { 
				try { 
					sleep(dialog.waiterTimeout_);
				} catch (InterruptedException ie) {
				}
				synchronized (dlg_) {
					try {
						// Loops to guard against spurious wake-ups. Only checkerStopped_ ends the
						// thread; running_ dropping to 0 merely parks it again.
						while (dlg_.running_ <= 0 && !dlg_.checkerStopped_) { 
							dlg_.wait();
						}
					} catch (InterruptedException ie) {
					}
					if (dlg_.checkerStopped_) {
						return;
					}
				}
				//启动消息更新
				dialog.handler_.onUpdate(dlg_); 
			}
		}
	}

	/**
	 * Any workload to be put into the workqueue of the WaitDialog has to have this
	 * abstract as its superconcept.
	 * 
	 * 
	 */
	public static abstract class Task  {

		/**the last exception caught in it*/
		protected Exception exception_ = null;
		/**the total size of the work, -1 if unknown*/
		int totalSize_ = -1;

		protected String errmsg_ = null;

		int finishSize_;
		/**the name of the task*/
		protected String name_ = null;
		/**the priority of the task*/
		protected int priority_;
		/**whether the task is stopped*/
		boolean stop_;

		/**
		 * Constructs a new <code>Task</code>.
		 * 
		 */
		public Task(int priority) {
			priority_ = priority;
			stop_ = false;
		}

		/**
		 * Constructs a new <code>Task</code> with the given name and priority.
		 * 
		 * @param name the name of the new task
		 */
		public Task(String name, int priority) {
			name_ = name;
			priority_ = priority;
			stop_ = false;
		}

		/**
		 * Returns the error message. If there is just an Exception object, the
		 * <code>toString()</code> method of it is called and returned to the
		 * caller.
		 * 
		 * @return the error message or null, if there have not been any
		 */
		public String getErrMsg() {
			// When only an exception is stored, or its message was null, its toString() is
			// reported instead.
			if ((errmsg_ == null) && (exception_ != null)) {
				return exception_.toString();
			} else {
				return errmsg_;
			}
		}

		/**
		 * Returns the last exception caught in this task.
		 * 
		 * @return the last exception caught in this task
		 */
		public Exception getException() {
			return exception_;
		}

		/**
		 * Returns whether this task has failed.
		 * 
		 * @return whether this task has failed
		 */
		public boolean hasFailed() {
			return ((exception_ != null) || (errmsg_ != null));
		}

		/**
		 * Returns whether this task is stopped.
		 * 
		 * @return the current value of this objects "stop" attribute
		 */
		public boolean isStop() {
			return stop_;
		}

		/**
		 * This method wraps the <code>run(WaitDialog)</code> method calls within a
		 * try-catch construct to have the <code>run(WaitDialog)</code>
		 * implementations of the subclasses free of bothersome exception handling.
		 * 
		 * @param dialog the <code>WaitDialog</code> object this task belongs to
		 */
		void mainEntrance(WaitDialog dialog) {
			try {
				run(dialog);
			} catch (Exception e) {
				setErrMsg(e);
				setException(e);
				Utils.printException(e);
				WaitDialog.cancelProgressBar(WaitDialog.activity_);
			} catch(Throwable tt) {
				// Only the message is kept here, or toString() when it is null, so hasFailed() is
				// true and done() calls onFailure.
				setErrMsg(tt.getMessage() != null ? tt.getMessage() : tt.toString());
				WaitDialog.cancelProgressBar(WaitDialog.activity_);			
			}
		}

		/**
		 * This method is called automatically by the
		 * <code>WaitDialog.done(Task)</code> method when the current task
		 * fails. It can be overridden by subclasses to handle errors.
		 */
		public void onFailure(WaitDialog dlg) {
			WaitDialog.cancelProgressBar(WaitDialog.activity_);
		}

		/**
		 * This method is called automatically by the
		 * <code>WaitDialog.done(Task)</code> method when the current task has
		 * succeeded. It can be overridden by subclasses to handle these event.
		 */
		public void onSuccess(WaitDialog dlg) {
			WaitDialog.cancelProgressBar(WaitDialog.activity_);
		}

		/**
		 * This method is called by the workers (Worker), as soon as a task arrives at the front
		 * of the workqueue.
		 * 
		 * @param dialog the <code>WaitDialog</code> object this task belongs to
		 * @throws Exception typically when something goes wrong with the network connection
		 */
		public abstract void run(WaitDialog dialog) throws Exception;

		/**
		 * Sets the error message of this <code>Task</code> to the one of the
		 * given exception.
		 * 
		 * @param e the exception to be used
		 */
		public void setErrMsg(Exception e) {
			errmsg_ = ((e == null) ? null : e.getMessage());
		}

		/**
		 * Sets the error message of this <code>Task</code> to the given string.
		 * 
		 * @param msg the msg to be used
		 */
		public void setErrMsg(String msg) {
			errmsg_ = msg;
		}

		/**
		 * sets the exception attribute of this object to the given <code>Exception</code>.
		 * 
		 * @param e the exception to be used
		 */
		void setException(Exception e) {
			exception_ = e;
		}

		/**
		 * sets the stop attribute of this object to the given <code>boolean</code>
		 * 
		 * @param b the value of the stop attribute
		 */
		public void setStop(boolean b) {
			stop_ = b;
		}

		/**
		 * sets the totalSize attribute of this object to the given integer
		 * 
		 * @param size the total size to be used
		 */
		public void setTotalSize(int size) {
			totalSize_ = size;
			// Setting a new total restarts progress at 0%.
			finishSize_ = 0;
		}

		/**
		 * updates the finishSize attribute of this object
		 * 
		 * @param delta the added value
		 */
		public void updateFinish(int delta) {
			finishSize_ += delta;
		}
	}

	/**
	 * Classes of class <code>TextHandler</code> or subclasses are responsible for updating the
	 * message text on the wait dialog.
	 * 
	 * 
	 */
	public static class TextHandler {
		/**
		 * Counter for the processing symbol
		 */
		protected int ctr_ = 0;
		
		/**
		 * This method updates the message text on the wait dialog.
		 * 
		 * @param dialog the wait dialog to update
		 */
		public void onUpdate(final WaitDialog dialog) {
			dialog.setProcessingCtr(ctr_);
			// The value handed on cycles 0 through 6: at 6 the post-increment makes 7, which is
			// then reset to 0. In drawProcessing this gives pixel offsets 0 to 54 in steps of 9.
			if (ctr_++ > 5) {
				ctr_ = 0;
			}
			//把init也显示到progressdialog中去
			if (WaitDialog.activity_ != null) {
				WaitDialog.activity_.runOnUiThread(new Runnable() {
				    @Override
					public void run() {
				        WaitProgressDialog progressdialog = WaitDialog.progressdialog_;
				        if (progressdialog != null) {
				            
				            String progresstext = dialog.getLoadingStatus();
				            progressdialog.setMessage(progresstext);
				        }
					}
				});
			}
		}
	}

	static class Worker extends Thread {

	    final WaitDialog dlg_;
	    
	    private int prio_;

	    Worker(WaitDialog dlg, int prio) {
	        this.dlg_ = dlg;
	        prio_ = prio;
	    }

	    @Override
		public void run() {
	        Task task;
	        for (;;) {
	            try {
	                sleep(50);
	            } catch (InterruptedException e) {
	               
	            }
	            synchronized (dlg_.queue_) {
	                try {
	                    while (!dlg_.stopped_ && dlg_.queue_.isEmpty()) {
	                        dlg_.queue_.wait();
	                    }
	                } catch (InterruptedException e) {
	                    
	                }
	                if (dlg_.stopped_) {
	                    return;
	                }
	                // Reached after an interrupted wait that left the queue empty.
	                if (dlg_.queue_.isEmpty()) {
	                    continue;
	                }
	                task = (Task) dlg_.queue_.firstElement();
	                // A worker only takes a head task whose priority_ is at most its own prio_;
	                // otherwise it leaves the task queued and wakes every waiter so another worker
	                // can claim it.
	                if (task.priority_ > prio_) {
	                    dlg_.queue_.notifyAll();
	                    continue;
	                }
	                // A task that was stopped while queued is discarded here and never runs.
	                dlg_.queue_.removeElementAt(0);
	                if (task.isStop()) {
	                    continue;
	                }
	            }
	            // running_ is guarded by the dlg_ monitor, which is also the one the Checker waits
	            // on. It must be incremented before notifyHttpChecker so the Checker stops
	            // waiting.
	            synchronized (dlg_) {
	                dlg_.running_++;
	            }
	            try {
	                dlg_.notifyHttpChecker();
	                task.mainEntrance(dlg_);
	                final Task finishedTask = task;
	                // done runs on its own thread, so callbacks never block this worker from
	                // taking the next task.
	                Thread done = new Thread() {
	                    @Override
	                    public void run() {
	                        dlg_.done(finishedTask);
	                    }
	                };
	                done.start();
	            } catch (Throwable e) {
	                synchronized (dlg_) {
	                    dlg_.running_--;
	                }
	                //replace this worker with a new one after an error
	                Worker worker = new Worker(dlg_, prio_);
	                worker.start();
	                return;
	            }
	            synchronized (dlg_) {
	                dlg_.running_--;
	            }
	        }
	    }
	}
}
