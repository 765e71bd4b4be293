/*
 * Two argument-free callbacks an implementer receives around each run.
 */
package app.util;

/**
 * Start and end of a whole benchmark run (MultiThreadBench reports them to its screen).
 */
public interface BenchListener {
    void onStart();

    void onFinish();
}
