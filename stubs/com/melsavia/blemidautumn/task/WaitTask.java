// Stand-in for the ZG band SDK's WaitTask (device SDK no registry serves): holds the background thread
// until it is woken (BackgroundThreadManager.wakeUp removes it and signals the condition).
package com.melsavia.blemidautumn.task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class WaitTask implements ITask {
    private final Lock lock;
    private final Condition condition;

    public WaitTask(Lock lock, Condition condition) {
        this.lock = lock;
        this.condition = condition;
    }

    /** Waits a while; the thread runs it again as long as it heads the queue. */
    @Override
    public void run() {
        lock.lock();
        try {
            condition.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }
}
