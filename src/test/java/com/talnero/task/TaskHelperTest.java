package com.talnero.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {
    private final StringBuffer log = new StringBuffer();

    /** Logs each callback with its name, its thread (main or not) and the error it got. */
    private void record(String name, Exception e) {
        log.append(name).append(Looper.myLooper() == Looper.getMainLooper() ? " main " : " off ").append(e).append(';');
    }

    private class Probe extends TaskHelper.Task {
        final String name;
        volatile Thread worker;
        /**
         * A count of 0 lets doWork go on at once; set a latch of 1 to hold the worker.
         */
        CountDownLatch gate = new CountDownLatch(0);
        JSONException failure;

        Probe(String name) {
            this.name = name;
        }

        @Override
        public void doWork() throws JSONException {
            worker = Thread.currentThread();
            try {
                gate.await();
            } catch (InterruptedException e) {
                // doWork may only throw JSONException, so an interrupt is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        public void onComplete(Exception e) {
            record(name, e);
        }

        /** Waits until the worker has run and posted the callback. */
        Probe done() throws Exception {
            // future comes from Task; the timeout fails a stuck task rather than hanging.
            future.get(5, TimeUnit.SECONDS);
            return this;
        }
    }

    private TaskHelper.Task immediate(final String name) {
        return new TaskHelper.ImmediateTask() {
            @Override
            public void doWork() {
            }

            @Override
            public void onComplete(Exception e) {
                record(name, e);
            }
        };
    }

    @Test
    public void workRunsOffTheMainThreadAndCallbacksOnIt() throws Exception {
        Probe ok = ((Probe) TaskHelper.execute(new Probe("ok"))).done();
        Probe failing = new Probe("failing");
        failing.failure = new JSONException("bad");
        ((Probe) TaskHelper.execute(failing)).done();
        assertNotSame(Thread.currentThread(), ok.worker);
        // The work is done, but callbacks wait for the main looper.
        assertEquals("", log.toString());

        TaskHelper.execute(immediate("now"));
        // Executed on the main thread, an immediate task calls back at once, with no idle.
        assertEquals("now main null;", log.toString());

        final CountDownLatch submitted = new CountDownLatch(1);
        final String[] threadName = new String[1];
        TaskHelper.submit(new TaskHelper.NamedRunnable("probe-thread") {
            @Override
            public void runTask() {
                threadName[0] = Thread.currentThread().getName();
                // From another thread it is queued to the main thread, so it logs last.
                TaskHelper.execute(immediate("posted"));
                submitted.countDown();
            }
        });
        assertTrue(submitted.await(5, TimeUnit.SECONDS));
        assertEquals("probe-thread", threadName[0]);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("now main null;ok main null;failing main org.json.JSONException: bad;posted main null;", log.toString());
    }

    @Test
    public void aFullLoaderQueueDropsItsHeadWithoutWaitingForItsDelay() throws Exception {
        List<TaskHelper.Task> queued = new ArrayList<>();
        // Run apart so a blocking execute fails the join check, not hangs the test.
        Thread scheduler = new Thread(() -> {
            for (int i = 0; i < 30; i++) {
                queued.add(TaskHelper.execute(TaskHelper.TaskType.PLOADER, new Probe("later"), 600_000, 0, null));
            }
        });
        scheduler.start();
        scheduler.join(5000);
        assertFalse(scheduler.isAlive());
        for (TaskHelper.Task task : queued) {
            // Cancelled so the delayed tasks do not run after the test.
            task.cancel(false);
        }
    }

    @Test
    public void cancelledTasksGetNoCallback() throws Exception {
        // The single worker thread is held by blocker, so queued waits behind it.
        Probe blocker = new Probe("blocker");
        blocker.gate = new CountDownLatch(1);
        TaskHelper.execute(TaskHelper.TaskType.SINGLE, blocker, 0, 0, null);
        Probe queued = new Probe("queued");
        TaskHelper.execute(TaskHelper.TaskType.SINGLE, queued, 0, 0, null);
        // Cancelled before a worker takes it, so doWork never runs and worker stays null.
        queued.cancel(false);
        blocker.gate.countDown();
        // Its callback is already queued on the main thread when it is cancelled.
        Probe posted = ((Probe) TaskHelper.execute(TaskHelper.TaskType.SINGLE, new Probe("posted"), 0, 0, null)).done();
        posted.cancel(false);
        TaskHelper.Task early = immediate("early");
        // Cancelled before execute, so even the immediate path gives no callback.
        early.cancel(false);
        TaskHelper.execute(early);

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(queued.worker);
        assertEquals("blocker main null;", log.toString());
    }
}
