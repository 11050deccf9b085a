/*
 * Runs background work on scheduled thread pools and hands each result back to the Android main
 * thread. A caller passes a Task to execute with a TaskType, which picks the pool. The pool calls
 * doWork after the interval delay and keeps any thrown error on the task. It then posts message
 * code 1 to the main handler, which calls onComplete after the extra delay. ImmediateTask skips
 * the pool and only gets onComplete on the main thread. cancel sets a flag that both threads
 * check, cancels the Future and removes any queued message, so a cancelled task normally never
 * reaches onComplete.
 */
package com.talnero.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import com.talnero.common.log.Logger;
import com.talnero.common.debug.Preconditions;
import com.talnero.core.lang.TaskWrapper;
import com.talnero.paysdk.base.http.RestException;

public final class TaskHelper {

    /**
     * Message code 1 carries a TaskWrapper and delivers onComplete on the main thread, with error
     * null on success.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is a completion; any other message falls through to the default Handler
            // behaviour.
            if (msg.what != 1) {
                super.handleMessage(msg);
                return;
            }

            // onComplete
            final TaskWrapper<Task> taskWrapper = (TaskWrapper<Task>) msg.obj;
            Task task = taskWrapper.getTask();
            // The task is read out of the wrapper before release, so the rest of this method uses
            // only the local reference.
            taskWrapper.release();

            // Covers a cancel that lands after the worker posted the message but before delivery;
            // afterExecute is skipped as well.
            if (task.isCancelled()) {
                return;
            }

            try {
                // For pool tasks, error is whatever doWork threw, or null on success.
                // ImmediateTask never sets it, so it arrives here as null.
                task.onComplete(task.error);
            } catch (Exception e) {
                Logger.error("TaskHelper", e.toString(), e);
                if (Logger.debug) {
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                Logger.error("TaskHelper", th);
            }

            // afterExecute
            TaskExecutor executor = (task.singleThread ? singleExecutor : multiExecutor);
            if (TaskExecutor.isEnabled()) {
                executor.afterExecute(task.taskId, task.error);
            }
        }
    };

    /**
     * SINGLE runs tasks one at a time on a one-thread pool. MULTIPLE shares a five-thread pool.
     * Each LOADER type has its own pool.
     */
    public enum TaskType {
        SINGLE, MULTIPLE,
        PLOADER, GLOADER, OLOADER, CLOADER, ALOADER,
    }

    private static TaskExecutor singleExecutor = new TaskExecutor(1);
    private static TaskExecutor multiExecutor = new TaskExecutor(5);

    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static ExecutorService submitPool = Executors.newCachedThreadPool();
    private static ExecutorService spareCachedPool = Executors.newCachedThreadPool();

    private static ExecutorService spareCachedPoolB = Executors.newCachedThreadPool();

    /**
     * Two core threads; once more than 24 tasks are waiting, each new schedule drops the oldest
     * waiting task.
     */
    private static ThrottledExecutor pageLoaderExecutor = new ThrottledExecutor(2, 24);
    private static ThrottledExecutor gridLoaderExecutor = new ThrottledExecutor(2, 24);
    private static ThrottledExecutor otherLoaderExecutor = new ThrottledExecutor(2, 48);

    private static ThrottledExecutor spareThrottledExecutor = new ThrottledExecutor(1, 48);

    private static TaskExecutor spareSingleExecutor = new TaskExecutor(1);
    private static TaskExecutor spareMultiExecutor = new TaskExecutor(5);

    private static TaskExecutor circleLoaderExecutor = new TaskExecutor(5);
    private static TaskExecutor albumLoaderExecutor = new TaskExecutor(5);

    private static ScheduledExecutorService scheduledPool = Executors.newSingleThreadScheduledExecutor();

    static {
        HandlerThread backgroundThread = new HandlerThread("TaskHelper.BgHandlerThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private static Handler backgroundHandler;

    /**
     * Scheduled pool that can also record a name per task id for before and after logging.
     * Recording happens only when enabled is true; otherwise schedule just delegates and the hooks
     * return at once.
     */
    private static class TaskExecutor extends ScheduledThreadPoolExecutor {
        private static boolean enabled = false;
        private static SparseArray<String> taskNames = null;

        static {
            if (enabled) {
                taskNames = new SparseArray<String>();
            }
        }

        public TaskExecutor(int corePoolSize) {
            super(corePoolSize);
        }

        static boolean isEnabled() {
            return enabled;
        }

        /**
         * The delay is in milliseconds. id is the task id, which stays 0 unless tracking is
         * enabled.
         */
        public Future<?> schedule(Runnable command, long delay, int id, String taskName) {
            if (enabled) {
                if (taskName != null) {
                    taskNames.put(id, taskName);
                }
            }
            return super.schedule(command, delay, TimeUnit.MILLISECONDS);
        }

        protected void beforeExecute(int id) {
            if (!enabled)
                return;

            Preconditions.checkNotNull(taskNames);
            String taskName = taskNames.get(id);
            Logger.info("TaskHelper", "before execute: " + taskName);
        }

        protected void afterExecute(int id, Throwable t) {
            if (!enabled)
                return;

            Preconditions.checkNotNull(taskNames);
            String taskName = taskNames.get(id);
            Logger.info("TaskHelper", "before execute: " + taskName);

            if (t != null) {
                Logger.warn("TaskHelper", "after execute: " + taskName + ", e = " + t.toString());
            } else {
                Logger.info("TaskHelper", "after execute: " + taskName);
            }

            taskNames.delete(id);
        }
    }

    private static class ThrottledExecutor extends TaskExecutor {
        /**
         * Overwritten by the constructor, so the 100 never applies to instances built through it.
         */
        private int maxQueueSize = 100;

        public ThrottledExecutor(int corePoolSize, int queueVolume) {
            super(corePoolSize);
            this.maxQueueSize = queueVolume;
        }

        @Override
        public Future<?> schedule(Runnable command, long delay, int id, String taskName) {
            // drop the oldest queued task once the queue is over its limit
            if (getQueue().size() > maxQueueSize) {
                // Removed without waiting for the head's delay, so the caller never blocks here.
                getQueue().remove(getQueue().peek());
            }
            return super.schedule(command, delay, id, taskName);
        }
    }


    public abstract static class Task {
        /**
         * Ids are handed out only while tracking is enabled; otherwise every task keeps id 0.
         */
        private static AtomicInteger idCounter = new AtomicInteger(0);

        private int taskId;
        /**
         * Set by execute from the TaskType. It is read again on the main thread to pick the
         * executor for afterExecute.
         */
        protected boolean singleThread = false;
        protected Future<?> future = null;
        protected boolean cancelled = false;
        /**
         * Written on the pool thread and later read on the main thread, after the message
         * hand-off.
         */
        protected Exception error = null;

        public Task() {
            if (TaskExecutor.isEnabled()) {
                taskId = idCounter.incrementAndGet();
            }
        }

        public abstract void doWork() throws RestException, JSONException;

        public abstract void onComplete(Exception e);

        /**
         * The flag is set first so that a doWork already running sees it at its post-work check
         * and posts nothing.
         */
        public final void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            try {
                if (future != null) {
                    future.cancel(mayInterruptIfRunning);
                }
            } catch (Exception e) {
                Logger.warn("TaskHelper", e.toString());
            }
            // Drops a pending onComplete message, matched by this task, from the main queue.
            mainHandler.removeMessages(1, this);
        }

        public final boolean isCancelled() {
            return cancelled;
        }
    }

    public abstract static class ImmediateTask extends Task {
    }

    public static abstract class NamedRunnable {
        private Runnable runnable;
        private String threadName;

        public NamedRunnable(String threadName) {
            this.threadName = threadName;

            runnable = new Runnable() {
                @Override
                public void run() {
                    // The pooled thread keeps this name after runTask returns, until another
                    // NamedRunnable renames it.
                    if (NamedRunnable.this.threadName != null) {
                        Thread.currentThread().setName(NamedRunnable.this.threadName);
                    }
                    runTask();
                }
            };
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public abstract void runTask();
    }

    public static Task execute(Task task) {
        return execute(TaskType.MULTIPLE, task, 0, 0, null);
    }

    /**
     * interval is the wait before doWork runs on the pool, and delay is the wait after doWork
     * before onComplete is posted. For example, interval 100 and delay 50 run the work after about
     * 100 ms and call onComplete about 50 ms after it ends.
     */
    public static Task execute(final TaskType type, final Task task, final long interval, final long delay, final String taskName) {
        Preconditions.checkNotNull(task);
        Preconditions.checkArgument(interval >= 0 && delay >= 0);
        final TaskWrapper<Task> taskWrapper = new TaskWrapper<Task>(task);
        // Must be set before scheduling, because both the default pool choice and the main handler
        // read it.
        task.singleThread = (type == TaskType.SINGLE);

        // An ImmediateTask has no doWork step and runs only onComplete on the main thread, with a
        // null error.
        if (task instanceof ImmediateTask) {
            if (task.isCancelled()) {
                return task;
            }

            // Called directly, in the same call, when already on the main thread with no delay.
            // Exceptions thrown by onComplete are swallowed here.
            if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    task.onComplete(null);
                } catch (Exception e) {
                    // nothing to do
                } catch (Throwable th) {
                    Logger.error("TaskHelper", th);
                }
                return task;
            }

            // Run it in main thread.
            Message msg = mainHandler.obtainMessage(1, taskWrapper);
            // Off the main thread, or with a delay, both waits are added together. Interval 100
            // and delay 50 post onComplete after 150 ms.
            mainHandler.sendMessageDelayed(msg, interval + delay);
            return task;
        }

        try {
            // Loader types override the default. Any type other than SINGLE and the LOADER types,
            // including MULTIPLE, goes to multiExecutor.
            TaskExecutor selected = (task.singleThread ? singleExecutor : multiExecutor);
            if (type == TaskType.PLOADER) {
                selected = pageLoaderExecutor;
            } else if (type == TaskType.GLOADER) {
                selected = gridLoaderExecutor;
            } else if (type == TaskType.OLOADER) {
                selected = otherLoaderExecutor;
            } else if (type == TaskType.CLOADER) {
                selected = circleLoaderExecutor;
            } else if (type == TaskType.ALOADER) {
                selected = albumLoaderExecutor;
            }
            final TaskExecutor executor = selected;
            // The Future is stored so that cancel can stop a task that is still waiting or
            // running.
            task.future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    Task activeTask = taskWrapper.getTask();
                    if (TaskExecutor.isEnabled()) {
                        executor.beforeExecute(activeTask.taskId);
                    }

                    // Skips doWork for a task cancelled while it was waiting in the queue.
                    if (activeTask.isCancelled()) {
                        return;
                    }

                    try {
                        activeTask.doWork();
                    } catch (Exception e) {
                        // Kept on the task so the main handler can pass it to onComplete.
                        activeTask.error = e;
                        Logger.error("TaskHelper", e.toString(), e);

                        if (Logger.debug) {
                            e.printStackTrace();
                        }
                    } catch (Throwable th) {
                        // Non-Exception throwables are wrapped so that they fit the
                        // Exception-typed error field passed to onComplete.
                        activeTask.error = new RuntimeException(th);
                        Logger.error("TaskHelper", th);
                    }
                    // A cancel that arrives during doWork suppresses the completion message.
                    if (activeTask.isCancelled()) {
                        return;
                    }

                    Message msg = mainHandler.obtainMessage(1, taskWrapper);
                    // Posted even after failure; onComplete is the single completion callback for
                    // both outcomes.
                    mainHandler.sendMessageDelayed(msg, delay);
                }
            }, interval, task.taskId, taskName);
        } catch (RejectedExecutionException e) {
            Logger.warn("TaskHelper", e.toString());
            // A rejected schedule returns null instead of the task, so callers must null-check
            // before calling cancel.
            return null;
        }
        return task;
    }

    public static void submit(NamedRunnable nrunnable) {
        Preconditions.checkNotNull(nrunnable);
        try {
            // Runs immediately on a cached pool; there is no completion callback, delay or cancel
            // support.
            submitPool.submit(nrunnable.getRunnable());
        } catch (RejectedExecutionException e) {
            Logger.warn("TaskHelper", e.toString());
        }
    }
}
