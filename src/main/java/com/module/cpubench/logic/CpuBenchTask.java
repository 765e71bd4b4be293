/*
 * A Runnable worker that repeatedly runs a fixed chain of long arithmetic until the time spent
 * inside those calls reaches duration milliseconds, reporting to a
 * MultiThreadBench.WorkerListener. onStart is called first unless MultiThreadBench says the run
 * has started, and onWorkerFinished is called once when the time is used up. An interrupt ends the
 * loop without onWorkerFinished.
 */
package com.module.cpubench.logic;

import java.util.concurrent.ExecutorService;

import app.util.Logger;

/**
 * 子任务：每个 CpuBenchTask 执行一个固定时间窗口内的"CPU繁重微基准"，不写文件，不涉及IO
 */
public final class CpuBenchTask implements Runnable {
    public static final String TAG = CpuBenchTask.class.getSimpleName();
    /**
     * 20,000 ms, used by the three-argument constructor.
     */
    private static final long DEFAULT_DURATION_MILLS = 20 * 1000;

    public final ExecutorService executor;
    public final String workName;
    public final long duration; // 持续时间
    public final MultiThreadBench.WorkerListener callback;
    public final int workload = 123456; // 固定负载参数，可根据需要调整
    public final float scale = 3.1415925f;

    public CpuBenchTask(ExecutorService executor, String workName, long duration,
                        MultiThreadBench.WorkerListener callback) {
        this.executor = executor;
        this.workName = workName;
        this.duration = duration;
        this.callback = callback;
    }

    public CpuBenchTask(ExecutorService executor, String workName,
                        MultiThreadBench.WorkerListener callback) {
        this(executor, workName, DEFAULT_DURATION_MILLS, callback);
    }

    /**
     * 测试逻辑之间不能添加任何无意义的语句，不然会影响性能，增加无意义的消耗
     */
    public final void burnCpu() {
        // Works only on the workload constant through six additions followed by repeated long
        // multiplications and divisions; no field is written.
        long f = ((long) workload + workload + workload + workload + workload + workload) * workload * workload * workload / workload / workload / workload * workload * workload * workload / workload / workload / workload;
    }

    // 空操作
    public final void idle() {
    }

    public final String getWorkName() {
        return workName;
    }

    public final void runBenchmark() {
        // onStart fires only while MultiThreadBench reports that the run has not
        // started.
        if (!MultiThreadBench.isStarted()) {
            callback.onStart();
        }
        double totalTime = 0;
        Logger.d(TAG, workName + " run begin");
        // Only the time measured around burnCpu and idle is added, so loop overhead and the checks
        // are not counted and wall-clock time runs past duration.
        while (true) {
            // Stopped by release (shutdownNow): this worker did not finish its run.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // The interrupt check comes first, so an interrupt on the final pass still skips
            // onWorkerFinished.
            if (totalTime >= duration) { // 时间到
                break;
            }
            long startTime = System.nanoTime(); // 纳秒级别，也就是精确到10的-9次方
            burnCpu();
            idle();
            long endTime = System.nanoTime();
            long timeElapsed = endTime - startTime;
            // Converts nanoseconds to milliseconds to match the unit of duration, e.g. 1,500,000
            // ns gives 1.5 ms.
            double millisecondsElapsed = (double) timeElapsed / 1000.0 / 1000.0;
            totalTime += millisecondsElapsed;
        }
        Logger.d(TAG, workName + " run end " + totalTime);
        // 结束时回调一次
        callback.onWorkerFinished();
    }

    @Override
    public void run() {
        runBenchmark();
    }
}
