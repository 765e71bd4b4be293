/*
 * Loads the CPU by running 15 CpuBenchTask workers on a fixed thread pool and reports progress to
 * a BenchListener. runBenchmark resets the shared counters, creates the pool and tasks and
 * installs an internal listener; startWorkers then submits the tasks; release shuts the pool down
 * and clears state. The listener forwards onStart on the first worker start and onFinish once all
 * 15 workers have reported. The started flag and finish counter live in the companion, so they are
 * shared by every instance.
 */
package com.module.cpubench.logic

import app.util.BenchListener
import app.util.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class MultiThreadBench {
    companion object {
        private val TAG = MultiThreadBench::class.java.simpleName
        /**
         * Sets both the pool size and the finish threshold, so changing it keeps them in step.
         */
        private const val WORKER_COUNT = 15

        /**
         * Volatile so that isStarted callers on other threads see the update made from a worker.
         */
        @Volatile
        private var started = false

        private val finishedCount = AtomicInteger()

        // ***************************单例模式***************************
        @JvmStatic
        val instance: MultiThreadBench by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED
        ) { MultiThreadBench() }
        // ***************************单例模式***************************

        @JvmStatic
        fun isStarted(): Boolean = started
    }

    private var executor: ExecutorService? = null
    private val workers = ArrayList<CpuBenchTask>()
    private var callback: BenchListener? = null

    /**
     * Returns 0, or -1 if building a task throws; counters are reset first so a repeat run counts
     * from zero.
     */
    fun runBenchmark(pBenchCallback: BenchListener): Int {
        callback=pBenchCallback
        var result = 0
        finishedCount.set(0)
        started = false

        workers.clear()
        // Builds a new pool on each call, one thread per worker, so all tasks can run at once.
        executor = Executors.newFixedThreadPool(WORKER_COUNT)

        listener = object : WorkerListener {
            override fun onWorkerFinished() {
                // The counter lives in the companion and is shared by all instances. onFinish
                // fires when the fifteenth worker reports; the workers finish on their own threads,
                // so the count is atomic.
                if (finishedCount.incrementAndGet() == WORKER_COUNT) {
                    callback?.onFinish()
                }
            }

            // Only the first worker to start forwards onStart; later calls see started already
            // true.
            override fun onStart() {
                if (!started){
                    started=true
                    callback?.onStart()
                }
            }
        }
        try {
            repeat(WORKER_COUNT) {
                // Tasks are named worker0 to worker14; listener was assigned just above, so the !!
                // cannot fail here.
                workers.add(CpuBenchTask(executor, "worker$it", 20000L, listener!!))
            }
        } catch (ce: Throwable) {
            result = -1
        }
        return result
    }

    /** 释放CPU负荷计算器 **/
    fun release() {
        try {
            finishedCount.set(0)
            started = false

            listener = null
            // shutdownNow also interrupts workers that are still running.
            executor?.shutdownNow()
            workers.clear()
        } catch (e: Throwable) {
        }
        Logger.i(TAG, "release")
    }

    interface WorkerListener {
        fun onStart()
        fun onWorkerFinished()
    }

    private var listener: WorkerListener? = null

    /**
     * Returns -1 if submission throws; with no pool created yet, nothing is submitted and 0 is
     * returned.
     */
    fun startWorkers(): Int {
        var result = 0
        try {
            workers.forEach {
                Logger.i(TAG, "run " + it.workName)
                executor?.execute(it)
            }
        } catch (ce: Exception) {
            result = -1
        }
        return result
    }
}
