// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ObjectPool: a pool of reusable objects that
// refills itself through Poolable.instantiate() when it runs empty.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;

public class ObjectPool<T extends ObjectPool.Poolable> {

    public abstract static class Poolable {
        /** A fresh object of the same kind, for refilling the pool. */
        protected abstract Poolable instantiate();
    }

    private final ArrayList<T> free = new ArrayList<>();
    private final T model;
    private int capacity;
    private float replenishPercentage = 1f;

    private ObjectPool(int capacity, T model) {
        this.capacity = Math.max(1, capacity);
        this.model = model;
        refill(1f);
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T model) {
        return new ObjectPool<>(capacity, model);
    }

    /** Share of the capacity (0..1) that is created when the pool runs empty. */
    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    @SuppressWarnings("unchecked")
    private void refill(float share) {
        int n = Math.max(1, (int) (capacity * share));
        for (int i = 0; i < n; i++) free.add((T) model.instantiate());
    }

    public synchronized T get() {
        if (free.isEmpty()) refill(replenishPercentage);
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(T object) {
        if (object == null || free.contains(object)) return;
        if (free.size() >= capacity) capacity *= 2;
        free.add(object);
    }
}
