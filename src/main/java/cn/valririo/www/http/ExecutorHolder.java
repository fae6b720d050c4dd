/*
 * Lazily creates one process-wide BoundedThreadPool sized from the CPU count, with a
 * double-checked lock on the class.
 */
package cn.valririo.www.http;

public class ExecutorHolder {

    /**
     * 线程池执行器
     */
    private static BoundedThreadPool instance;

    /**
     * 手机的CPU个数
     * Runtime.availableProcessors()获得CPU核心数
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * 保持在Pool里的线程数
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(cpuCount - 1, 4));

    /**
     * 最多在Pool里创建多少个线程
     * Pool里最多可以有 CPU数*2+1 条线程进行并发
     */
    private static final int MAXIMUM_POOL_SIZE = cpuCount * 2 + 1;

    public static BoundedThreadPool getExecutor() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    // With 8 CPUs the core size is max(2, min(7, 4)) = 4 and the maximum 8*2+1 =
                    // 17. With 1 CPU they are 2 and 3, so the maximum never falls below the core
                    // size.
                    instance = new BoundedThreadPool(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
                }
            }
        }
        return instance;
    }


}
