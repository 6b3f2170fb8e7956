// Stand-in for the ZG band SDK's task Queue (device SDK no registry serves): a synchronized FIFO of tasks.
package com.melsavia.blemidautumn.task;

import java.util.LinkedList;
import java.util.List;

public class Queue<T> {
    private final LinkedList<T> tasks = new LinkedList<>();

    public synchronized void addTail(T task) {
        tasks.addLast(task);
        notifyAll();
    }

    public synchronized void addFirst(T task) {
        tasks.addFirst(task);
        notifyAll();
    }

    public synchronized void addAllTail(List<T> list) {
        tasks.addAll(list);
        notifyAll();
    }

    /** Inserts the list after the head. */
    public synchronized void addAllSecond(List<T> list) {
        tasks.addAll(tasks.isEmpty() ? 0 : 1, list);
        notifyAll();
    }

    public synchronized T getNew() {
        return tasks.peekFirst();
    }

    /** The first task that is not a WaitTask. */
    public synchronized T getNewNotWait() {
        for (T t : tasks) if (!(t instanceof WaitTask)) return t;
        return null;
    }

    public synchronized T getLast() {
        return tasks.peekLast();
    }

    /** The live list (removing through its iterator removes from the queue). */
    public synchronized LinkedList<T> getAllTaskNow() {
        return tasks;
    }

    /** Waits until a task is queued and returns the head (not removed). */
    public synchronized T awaitNew() throws InterruptedException {
        while (tasks.isEmpty()) wait();
        return tasks.peekFirst();
    }

    public synchronized void remove() {
        tasks.pollFirst();
    }

    public synchronized void remove(T task) {
        tasks.remove(task);
    }

    public synchronized boolean contains(T task) {
        return tasks.contains(task);
    }

    public synchronized int size() {
        return tasks.size();
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
