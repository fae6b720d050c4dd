/*
 * Runs submitted tasks on a ThreadPoolExecutor that is built on the first execute call and rebuilt
 * whenever the previous one has been shut down or terminated. Until then the fields hold only the
 * two sizes.
 */
package cn.valririo.www.http;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPool {

    private ThreadPoolExecutor pool;
    private int corePoolSize;
    private int maximumPoolSize;

    public BoundedThreadPool(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    private void ensurePool() {
        //初始化
        if (pool == null || pool.isShutdown() || pool.isTerminated()) {
            synchronized (BoundedThreadPool.class) {
                if (pool == null || pool.isShutdown() || pool.isTerminated()) {
                    // Threads above the core count end after 3000 ms idle. Once 128 tasks wait and
                    // maximumPoolSize threads are busy, the oldest queued task is silently dropped
                    // to admit the new one.
                    pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(128),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
    }

    public void execute(Runnable runnable) {
        ensurePool();
        pool.execute(runnable);
    }

}
