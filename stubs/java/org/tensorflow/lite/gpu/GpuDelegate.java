// Stand-in for TFLite's GpuDelegate (the served TFLite runs only on a device): asks the
// interpreter to run on the GPU. The stand-in Interpreter computes on the CPU whatever it is given.
package org.tensorflow.lite.gpu;

public class GpuDelegate {
    /** Holds nothing to release. */
    public void close() {
    }
}
