/*
 * Runs engine-supplied SWIG runnables on the thread of an Android Looper, which is the main looper
 * in EngineImpl. Each post takes ownership of the runnable and wraps it in a task. The task is
 * stored in pendingTasks under a random UUID, and that id is returned for cancel. A task frees its
 * runnable with delete() after its last run or when cancelled, and repeating delayed tasks
 * reschedule themselves until cancelled.
 */
package com.evrizo.engine.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrizo.engine.Executor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LooperExecutor extends Executor {

    private Handler handler;
    /**
     * An id is removed when its runnable is deleted, so cancelling a finished or already cancelled
     * id finds nothing and does nothing.
     */
    private Map<String, LooperExecutorTask> pendingTasks = new ConcurrentHashMap<>();

    public LooperExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public String post(final com.evrizo.engine.Runnable runnable) {

        final String taskId = UUID.randomUUID().toString();

        // Once the Java side owns the runnable, delete() here frees the underlying object, so each
        // runnable must be deleted exactly once.
        runnable.swigTakeOwnership();

        final LooperExecutorTask looperTask = new LooperExecutorTask() {
            @Override
            public void run() {
                runnable.run();
                dispose();
                pendingTasks.remove(taskId);
            }

            @Override
            public void dispose() {
                runnable.delete();
            }
        };

        pendingTasks.put(taskId, looperTask);

        handler.post(looperTask);

        return taskId;
    }

    @Override
    public String postDelayed(final com.evrizo.engine.Runnable runnable, int delay) {
        // Without the flag, a delayed task runs once.
        return postDelayed(runnable, delay, true);
    }

    @Override
    public String postDelayed(final com.evrizo.engine.Runnable runnable, final int delay, final boolean oneshot) {

        final String taskId = UUID.randomUUID().toString();

        runnable.swigTakeOwnership();

        final LooperExecutorTask looperTask = new LooperExecutorTask() {
            @Override
            public void run() {
                // Once cancel() has removed the task and deleted its runnable, a run that was
                // already rescheduled ends here.
                if (!pendingTasks.containsKey(taskId)) {
                    return;
                }
                runnable.run();

                if (oneshot) {
                    dispose();
                    pendingTasks.remove(taskId);
                } else {
                    // The same task object is queued again, so its id stays valid for cancel. The
                    // next run starts delay milliseconds after this one ends; for example, with
                    // delay 500 it runs at about 500 ms, then 500 ms after each run finishes.
                    handler.postDelayed(this, delay);
                }
            }

            @Override
            public void dispose() {
                runnable.delete();
            }
        };

        pendingTasks.put(taskId, looperTask);

        handler.postDelayed(looperTask, delay);

        return taskId;
    }

    @Override
    public void cancel(String taskId) {

        // Null or empty ids and ids that are not pending are ignored.
        if (!TextUtils.isEmpty(taskId)) {
            LooperExecutorTask looperExecutorTask = pendingTasks.remove(taskId);
            if (looperExecutorTask != null) {
                // Removing the queued callback stops a pending run, and dispose frees the
                // runnable, which is never run.
                handler.removeCallbacks(looperExecutorTask);
                looperExecutorTask.dispose();
            }
        }
    }

    /**
     * Runnable that can also free its engine runnable without running it.
     */
    public interface LooperExecutorTask extends Runnable {
        void dispose();
    }
}
