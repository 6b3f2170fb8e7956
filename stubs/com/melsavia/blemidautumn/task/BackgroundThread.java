// Stand-in for the ZG band SDK's BackgroundThread (device SDK no registry serves): a daemon thread that
// runs the queue's tasks in order. A WaitTask at the head holds it until wakeUp removes the wait.
package com.melsavia.blemidautumn.task;

import com.melsavia.blemidautumn.library.KLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BackgroundThread extends Thread {
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private final Queue<ITask> queue;

    public BackgroundThread(String name, Queue<ITask> queue, ITaskManager manager) {
        super(name);
        this.queue = queue;
        setDaemon(true);
    }

    public Lock getLock() {
        return lock;
    }

    public Condition getCondition() {
        return condition;
    }

    public void wakeUp() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                ITask task = queue.awaitNew();
                if (!(task instanceof WaitTask)) queue.remove(task);
                task.run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                KLog.e("task failed: " + e);
            }
        }
    }
}
