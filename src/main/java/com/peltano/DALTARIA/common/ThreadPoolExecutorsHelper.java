/*
 * Lazily created singleton that builds a new single-thread executor on each request, with daemon
 * threads named through a format string.
 */
package com.peltano.DALTARIA.common;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorsHelper {
/**
 * 静态内部类单例模式
 */
private static class ThreadPoolExecutorsHelperHolder {
    /**
     * Created only when getInstance first touches the holder class; JVM class initialisation makes
     * this lazy creation happen once across threads.
     */
    private final static ThreadPoolExecutorsHelper THREAD_POOL_EXECUTORS_HELPER = new ThreadPoolExecutorsHelper();
}

/**
 *
 * @return 返回对象实例
 */
public static ThreadPoolExecutorsHelper getInstance() {
    return ThreadPoolExecutorsHelperHolder.THREAD_POOL_EXECUTORS_HELPER;
}

/**
 * 根据传入的线程name创建相应的线程池。
 * @param name: 组装后的线程name
 * @return 返回根据传入参数所指示的线程池
 */
public ThreadPoolExecutor newSingleThreadExecutor(String name) {
    // 创建一个guava组件的具有命名效果的ThreadFactory
    ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat(name)
            .setDaemon(true)
            .build();

    // One core and one maximum thread, so tasks run one at a time in submission order. At most
    // 1024 tasks wait; beyond that the default policy rejects them. The name acts as a format,
    // e.g. "db-%d" gives "db-0".
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024),
            namedThreadFactory
    );
    // Each call returns a new pool that the caller must shut down. Its daemon threads do not keep
    // the process alive.
    return executor;
}
}
