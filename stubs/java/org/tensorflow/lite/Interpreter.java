// Stand-in for TFLite's Interpreter (the served TFLite runs only on a device, its native library is
// Android-only). It does not run the model: it gives each output class a score computed from the
// input, so the AI benchmark's job (time one inference per image, rank the labels) runs on. Only
// the members the app calls, written from the callers (uint8 input, one row of uint8 scores out).
package org.tensorflow.lite;

import org.tensorflow.lite.gpu.GpuDelegate;

import java.nio.ByteBuffer;

public final class Interpreter {
    public static class Options {
        /** The stand-in always computes on the CPU: the delegate is taken and left unused. */
        public Options addDelegate(GpuDelegate delegate) {
            return this;
        }

        /** See addDelegate: NNAPI is not used either. */
        public Options setUseNNAPI(boolean useNNAPI) {
            return this;
        }

        /** See addDelegate: XNNPACK is not used either. */
        public Options setUseXNNPACK(boolean useXNNPACK) {
            return this;
        }

        /** The stand-in computes on the calling thread. */
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    private boolean closed;

    /** The model is not read: the scores come from the input alone (see run). */
    public Interpreter(ByteBuffer model, Options options) {
    }

    /**
     * Score of class i (0..255) = mean of the input bytes whose index is i modulo the class count,
     * so every class gets a score that follows the picture.
     */
    public void run(Object input, Object output) {
        if (closed) {
            throw new IllegalStateException("Interpreter has been closed");
        }
        // Only a ByteBuffer input and a byte[][] output are taken, and other types fail the casts.
        // TFLite also accepts arrays and buffers of whatever types the model declares, and it
        // checks their sizes against the model.
        ByteBuffer in = ((ByteBuffer) input).duplicate();
        in.rewind();
        byte[] scores = ((byte[][]) output)[0];
        int classes = scores.length;
        if (classes == 0) {
            return;
        }
        long[] sums = new long[classes];
        int[] counts = new int[classes];
        for (int i = 0; in.hasRemaining(); i++) {
            sums[i % classes] += in.get() & 0xFF;
            counts[i % classes]++;
        }
        for (int c = 0; c < classes; c++) {
            scores[c] = (byte) (counts[c] == 0 ? 0 : sums[c] / counts[c]);
        }
    }

    public void close() {
        closed = true;
    }
}
