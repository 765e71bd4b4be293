/*
 * Base for TensorFlow Lite image classifiers. Its constructor maps the subclass's model asset,
 * configures the interpreter for the chosen Device and thread count, builds the Interpreter and
 * reads the subclass's label asset, in that order. Subclasses supply the two asset names and
 * recognizeImage, which uses getInterpreter and getLabels. Companion.preprocessImage turns a raw
 * image stream into packed RGB bytes sized by InputData, and Companion.create picks the subclass
 * from the InputData model name. close releases the native interpreter and delegate.
 */
package com.module.aibench.tflite;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.module.aibench.modle.FramesDiscern;
import com.module.aibench.modle.InputData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

import app.util.AssetUtils;
import util.BitmapUtils;
import app.util.Logger;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.SourceDebugExtension;

/**
 * Object that performs on-device classification using a Tensorflow Lite Image
 * Classification Model.
 *
 * <p>Classes extending this class are expected to carry out the following steps to classify
 * images:
 *
 * <ol>
 *   <li>load a tflite model to a TFLite {@link Interpreter}.
 *   <li>preprocess input images.
 *   <li>run inference.
 *   <li>post process output data.
 * </ol>
 */
@SourceDebugExtension("SMAP\nTFLiteBase.kt\nKotlin\n*S Kotlin\n*F\n+ 1 TFLiteBase.kt\ncom/module/aibench/tflite/TFLiteBase\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,164:1\n1#2:165\n*E\n")
public abstract class TFLiteBase {
    @NonNull
    public static final String TAG;
    @NonNull
    public final Interpreter.Options options;
    @Nullable
    public Interpreter interpreter;
    /**
     * Set only for Device.GPU, so that close can release the delegate.
     */
    @Nullable
    public GpuDelegate gpuDelegate;
    /**
     * Read-only mapping of the model asset, referenced for as long as the interpreter may read it.
     */
    @Nullable
    public MappedByteBuffer modelBuffer;
    /**
     * One entry per line of the label asset in file order; subclasses pair entry i with output
     * slot i.
     */
    @Nullable
    public List<String> labels;
    @NonNull
    public static final Companion Companion = new Companion(null);

    public TFLiteBase(@NonNull Context pContext, @NonNull Device device, int numThreads) throws IOException {
        Intrinsics.checkNotNullParameter(pContext, "pContext");
        Intrinsics.checkNotNullParameter(device, "device");
        Interpreter.Options options = new Interpreter.Options();
        this.options = options;
        // The model must be mapped before the Interpreter is built below from the same buffer.
        this.modelBuffer = this.loadModelFile(pContext);
        // Cases rely on the ordinals CPU 0, NNAPI 1 and GPU 2, so reordering Device changes which
        // acceleration each constant selects.
        switch (device.ordinal()) {
            case 2:
                options.addDelegate(gpuDelegate = new GpuDelegate());
                break;
            case 1:
                options.setUseNNAPI(true);
                break;
            case 0:
                options.setUseXNNPACK(true);
                break;
            default:
                break;
        }

        options.setNumThreads(numThreads);
        MappedByteBuffer modelBuffer = this.modelBuffer;
        // Throws NullPointerException when the model asset could not be opened, so no interpreter
        // is created.
        Intrinsics.checkNotNull(modelBuffer);
        this.interpreter = new Interpreter(modelBuffer, options);
        // Labels load last, and a failed read yields a shorter or empty list instead of an
        // exception.
        this.labels = this.loadLabels(pContext);
        Logger.log("Created a Tensorflow Lite Image Classifier.");
    }

    @NonNull
    public abstract String getLabelsFileName();

    @NonNull
    public abstract String getModelFileName();

    public abstract int recognizeImage(int frameIndex, @NonNull String imageName, @NonNull byte[] pixels, @NonNull FramesDiscern framesDiscern);

    /**
     * Closes the interpreter before the GPU delegate it was built with, then drops both and the
     * model buffer. A second call does nothing more and labels are kept, while later
     * recognizeImage calls find no interpreter and return -1.
     */
    public final void close() {
        Interpreter interpreter = this.interpreter;
        if (interpreter != null) {
            interpreter.close();
        }

        this.interpreter = null;
        GpuDelegate gpuDelegate = this.gpuDelegate;
        if (gpuDelegate != null) {
            gpuDelegate.close();
        }

        this.gpuDelegate = null;
        this.modelBuffer = null;
    }

    @Nullable
    public final List<String> getLabels() {
        return this.labels;
    }

    @Nullable
    public final Interpreter getInterpreter() {
        return this.interpreter;
    }

    public final List<String> loadLabels(Context context) {
        ArrayList<String> resultList = new ArrayList<>();

        try {
            // Any failure, including a missing asset that makes the null check throw, ends in the
            // catch below, which returns the lines read so far.
            InputStream stream = AssetUtils.openAssetStream(context, this.getLabelsFileName(), "");
            Intrinsics.checkNotNull(stream);
            InputStreamReader br = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(br);
            String label = null;

            // Each line, empty lines included, is appended in order; end of stream closes the
            // reader and returns the list.
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    label = line;
                } else {
                    line = null;
                }

                if (line == null) {
                    reader.close();
                    return resultList;
                }
                if (label != null) {
                    resultList.add(label);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "loadLabelList ", e);
            return resultList;
        }
    }

    public final MappedByteBuffer loadModelFile(Context context) throws IOException {
        AssetFileDescriptor descriptor = AssetUtils.openAssetFd(context, this.getModelFileName(), "");
        if (descriptor != null) {
            // Maps only the asset's own region of the file, from its start offset for its declared
            // length.
            return (new FileInputStream(descriptor.getFileDescriptor())).getChannel().map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
        } else {
            // A null result makes the constructor's non-null check throw.
            return null;
        }
    }

    public final void setLabels(@Nullable List<String> list) {
        this.labels = list;
    }

    public final void setInterpreter(@Nullable Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    static {
        TAG = TFLiteBase.class.getSimpleName();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        /**
         * Decodes the stream into a bitmap of the InputData width and height and copies its ARGB
         * pixels. It then packs one red, green and blue byte per pixel, dropping alpha.
         */
        @NonNull
        public static byte[] preprocessImage(@NonNull InputData inputData, @NonNull InputStream inputStream) {
            Intrinsics.checkNotNullParameter(inputData, "inputData");
            Intrinsics.checkNotNullParameter(inputStream, "inputStream");
            BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
            Bitmap dataBitmap = bitmapUtils.transferSrcRawToBitmap(inputStream,
                    inputData.getWidth(),
                    inputData.getHeight());
            int[] intValues = new int[dataBitmap.getWidth() * dataBitmap.getHeight()];
            dataBitmap.getPixels(intValues, 0, dataBitmap.getWidth(), 0, 0, dataBitmap.getWidth(), dataBitmap.getHeight());
            // The pixels were copied out above, so the bitmap can be recycled before packing.
            bitmapUtils.recycleBitmap(dataBitmap);

            int channel = inputData.getChannel();

            // Heap allocation, so array() returns the backing array, and byte order does not
            // affect single-byte puts. Example: MOBILE_NET gives 3*224*224*1 = 150528 bytes,
            // exactly filled by 50176 pixels at 3 bytes each.
            ByteBuffer buffer = ByteBuffer.allocate(channel * inputData.getWidth() * inputData.getHeight() * inputData.getNumBytesPerChannel()).order(ByteOrder.nativeOrder());

            int width = inputData.getWidth();
            // Three bytes are written per pixel whatever channel holds. For the square shapes in
            // InputData.Model, width*row+col walks the pixels in the row-major order getPixels
            // produces.
            for (int row = 0; row < width; ++row) {
                int height = inputData.getHeight();
                for (int col = 0; col < height; ++col) {
                    int pixel = intValues[inputData.getWidth() * row + col];
                    buffer.put((byte) Color.red(pixel));
                    buffer.put((byte) Color.green(pixel));
                    buffer.put((byte) Color.blue(pixel));
                }
            }

            byte[] bytes = buffer.array();
            Intrinsics.checkNotNullExpressionValue(bytes, "array(...)");
            return bytes;
        }

        /**
         * Chooses the classifier from inputData's model name, while the model argument only
         * chooses FLOAT or QUANTIZED inside it. MOBILE_NET_SSD and unknown names return null, and
         * constructor IOExceptions propagate.
         */
        @Nullable
        public static TFLiteBase create(@NonNull Context pContext, @NonNull InputData inputData, @NonNull Model model, @NonNull Device device, int numThreads) throws IOException {
            Intrinsics.checkNotNullParameter(pContext, "pContext");
            Intrinsics.checkNotNullParameter(inputData, "inputData");
            Intrinsics.checkNotNullParameter(model, "model");
            Intrinsics.checkNotNullParameter(device, "device");
            String modelName = inputData.getModelName();
            if (Intrinsics.areEqual(modelName, InputData.Model.MOBILE_NET.getModelName())) {
                return new ClassifierQuantizedMobileNet(pContext, model, device, numThreads);
            } else {
                return Intrinsics.areEqual(modelName, InputData.Model.EFFICIENT_NET.getModelName()) ?
                        new ClassifierQuantizedEfficientNet(pContext, model, device, numThreads)
                        : (Intrinsics.areEqual(modelName, InputData.Model.MOBILE_NET_SSD.getModelName()) ? null : null);
            }
        }
    }

    /**
     * Declaration order fixes the ordinals the constructor's switch reads.
     */
    public enum Device {
        CPU,
        NNAPI,
        GPU;

        private static final EnumEntries<Device> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NonNull
        public static EnumEntries<Device> getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * Classifiers switch on these ordinals, 0 and 1, and any added constant reaches their default
     * branch and throws.
     */
    public enum Model {
        FLOAT,
        QUANTIZED;

        private static final EnumEntries<Model> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NonNull
        public static EnumEntries<Model> getEntries() {
            return $ENTRIES;
        }
    }
}
