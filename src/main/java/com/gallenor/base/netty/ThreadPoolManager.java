/*
 * Wraps one cached pool: a task reuses an idle thread or gets a new one, with no upper limit on
 * thread count.
 */
package com.gallenor.base.netty;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行会阻塞的后台任务（如逐个地址的连接）的线程池；线程按需创建，空闲 60 秒后回收。
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        // Numbers threads in creation order, giving the names qlg-pool-1, qlg-pool-2 and so on.
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "qlg-pool-" + count.incrementAndGet());
            // Daemon threads do not hold the process open when only pool work remains.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
