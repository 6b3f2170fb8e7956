/*
 * Runs queued tasks in order on one background thread that shares its queue with this manager.
 * Callers add tasks at the tail, at the front, or just after the current task. Write tasks are
 * checked by SuperBleSDK.dataIsOK before they are queued. WaitTask entries placed at the front are
 * removed again by wakeUp, and other methods prune unbind, wait or non-message tasks. The manager
 * is a lazily built singleton, so every caller shares one queue and one thread.
 */
package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.utils.ByteUtil;
import com.melsavia.blemidautumn.utils.Util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 通过管理一个后台线程,执行异步任务
 */

public class BackgroundThreadManager implements ITaskManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a manager before
     * its constructor has finished.
     */
    private static volatile BackgroundThreadManager instance = null;
    private BackgroundThread mBackgroundThread = null;


    private static final int THREAD_COUNTS = 1;


    private boolean isWriteUnbind = false;


    /**
     * Shared with the background thread, so every add and remove here acts on the same queue the
     * thread reads from.
     */
    private Queue<ITask> queue = new Queue<>();

    /**
     * 单例
     */
    private BackgroundThreadManager() {
        // The thread gets both the queue and this manager, and it is started at once; its name
        // comes out as "Thread - 1".
        mBackgroundThread = new BackgroundThread("Thread - " + THREAD_COUNTS, queue, this);
        mBackgroundThread.start();
    }

    /**
     * 单例
     */
    public static BackgroundThreadManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a caller
        // that waited on the lock from building a second manager and a second thread.
        if (instance == null) {
            synchronized (BackgroundThreadManager.class) {
                if (instance == null) {
                    instance = new BackgroundThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加写数据任务
     *
     * @param context
     * @param data
     */
    public void addWriteData(Context context, byte[] data) {
        ITask task = new BleWriteDataTask(context, data);
        addTask(task);
    }

    /**
     * 添加写数据任务（消息类型）
     *
     * @param context
     * @param data
     */
    public void addWriteDataAsMsg(Context context, byte[] data) {
        // Same as addWriteData, but uses the three-argument constructor with the value 4.
        BleWriteDataTask task = new BleWriteDataTask(context, data, 4);
        addTask(task);
    }

    /**
     * 后台线程的执行 数据任务
     */
    public void addTask(ITask ibTask) {
        // Only write tasks are validated: a write whose data dataIsOK rejects is logged as bytes
        // and dropped without reaching the queue. Any other kind of task is appended unchecked.
        if (ibTask instanceof BleWriteDataTask) {
            BleWriteDataTask writeTask = (BleWriteDataTask) ibTask;
            if (!SuperBleSDK.dataIsOK(writeTask)) {
                KLog.e("addTask data is no type "
                        + ByteUtil.bytesToString1(writeTask.getDatas()));
                return;
            }
        }
        queue.addTail(ibTask);
    }


    /**
     * 读写模式下，阻塞
     */
    public void needWait() {
        //如果，当前没有任务则直接阻塞；
        if (queue.size() > 0) {
            // If the current task is already a WaitTask, another one is not stacked in front of
            // it.
            ITask task = queue.getNew();
            if (task instanceof WaitTask) {
                return;
            }
            // Built on the background thread's own lock and condition, and put ahead of every
            // queued task.
            WaitTask waitTask = new WaitTask(mBackgroundThread.getLock(),
                    mBackgroundThread.getCondition());
            queue.addFirst(waitTask);
        } else {
            WaitTask waitTask = new WaitTask(mBackgroundThread.getLock(),
                    mBackgroundThread.getCondition());
            queue.addFirst(waitTask);
        }
    }


    /**
     * 唤醒所有已经阻塞的线程(任务自身执行完成后需要唤醒)
     * 移除当前的WaitTask
     */
    public void wakeUp() {
        // Wait tasks are removed before the thread is signalled, so the woken thread does not meet
        // them again in the queue.
        int cnt = removeAllWaitTask();
        if (cnt > 0)
            KLog.file("移除WaitTask数量：" + cnt);
        mBackgroundThread.wakeUp();
    }

    /**
     * 移除队列尾部连续的解绑任务
     */
    public void removeUnbindTask() {
        // Removes tasks from the tail while the last one is an unbind write. For example, [A, U1,
        // U2] becomes [A], but [U1, A, U2] becomes [U1, A] because A stops the loop.
        while (queue.size() > 0) {
            ITask lastTask = getLastTask();
            // 移除解绑任务
            if (lastTask instanceof BleWriteDataTask
                    && ((BleWriteDataTask) lastTask).isUnbind()) {
                removeTask(lastTask);
            } else {
                break;
            }
        }
    }

    /**
     * Removes every WaitTask through the iterator of the list that getAllTaskNow returns, and
     * returns how many were removed; a null list counts as 0.
     */
    public synchronized int removeAllWaitTask() {
        int remove_cnt = 0;
        LinkedList<ITask> tasks = queue.getAllTaskNow();
        if (tasks == null)
            return remove_cnt;
        Iterator<ITask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            ITask task = taskIterator.next();
            if (task instanceof WaitTask)
                remove_cnt++;
            else
                continue;
            taskIterator.remove();
        }
        return remove_cnt;
    }

    /**
     * 清除非消息数据
     * 包含 写任务，锁任务
     * 不包含 消息任务，msg
     */
    public synchronized void removeAllTaskExceptMsg() {
        LinkedList<ITask> tasks = queue.getAllTaskNow();
        if (tasks == null)
            return;
        Iterator<ITask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            ITask task = taskIterator.next();
            // Kept: MessageTask entries and write tasks marked isBelongMsgTask. For example, [Msg,
            // W, Wait, Wmsg] leaves [Msg, Wmsg]; only W's bytes are logged, since Wait is not a
            // write task.
            if (task instanceof MessageTask)
                continue;
            else if (task instanceof BleWriteDataTask) {
                BleWriteDataTask writeDataTask = (BleWriteDataTask) task;
                if (writeDataTask.isBelongMsgTask()) {
                    continue;
                } else {
                    KLog.file("刚连接时，移除队列多余任务："
                            + Util.bytesToString(writeDataTask.getDatas()));
                }
            }
            taskIterator.remove();
        }
    }


    public void addAllTask(List<ITask> list) {
        queue.addAllTail(list);
    }


    /**
     * 将任务插入到当前任务之后，队列为空时添加到队尾
     */
    public void addAllTaskSecond(List<ITask> list) {
        if (!noTasks()) {
            queue.addAllSecond(list);
        } else {
            queue.addAllTail(list);
        }
    }


    @Override
    public void removeTask() {
        // Unlike removeTask(ITask), this also signals the background thread after removing.
        queue.remove();
        mBackgroundThread.wakeUp();
    }

    /**
     * 移除对应的任务
     *
     * @param ibTask
     */
    public void removeTask(ITask ibTask) {
        queue.remove(ibTask);
    }


    /**
     * 队列中是否包含对应的任务
     *
     * @param ibTask
     */
    public boolean containsTask(ITask ibTask) {
        return queue.contains(ibTask);
    }

    /**
     * 返回队列的大小
     */
    public int getQueueSize() {
        return queue.size();
    }


    public ITask getLastTask() {
        return queue.getLast();
    }


    public ITask getNowTask() {
        return queue.getNew();
    }


    public ITask getNowTaskNotWait() {
        return queue.getNewNotWait();
    }


    /**
     * 清空队列
     */
    public void clearQueue() {
        queue.clear();
    }

    /**
     * 查询队列是否为空
     * 空闲可用
     */
    public boolean noTasks() {
        return queue.isEmpty();
    }


    public boolean isWriteUnbind() {
        return isWriteUnbind;
    }

    public void setWriteUnbind(boolean writeUnbind) {
        isWriteUnbind = writeUnbind;
    }
}
