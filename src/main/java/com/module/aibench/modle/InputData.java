/*
 * Describes one benchmark input: a model name, the pixel width, height, channel count and bytes
 * per channel of its input tensor, and a hardware string. The constructor stores the given values.
 * When the name equals the name of an entry in the nested Model enum, it then replaces the four
 * shape values with that entry's, so a known model gets its own shape at construction. TFLiteBase
 * reads the name to choose a classifier and the shape to size the packed pixel buffer. Every field
 * except context and modelName stays writable through setters.
 */
package com.module.aibench.modle;

import android.content.Context;
import android.os.Build;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;


public final class InputData {
    @NonNull
    public final Context context;
    @NonNull
    public final String modelName;
    public int width;
    public int height;
    public int channel;
    public int numBytesPerChannel;
    @NonNull
    public String hardware;

    public InputData(@NonNull Context context,
                     @NonNull String modelName,
                     int width,
                     int height,
                     int channel,
                     int numBytesPerChannel,
                     @NonNull String hardware) {
        // Each check throws a NullPointerException naming the parameter when the argument is null,
        // so nothing is assigned for a null context, name or hardware.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(modelName, "modelName");
        Intrinsics.checkNotNullParameter(hardware, "hardware");
        this.context = context;
        this.modelName = modelName;
        this.width = width;
        this.height = height;
        this.channel = channel;
        this.numBytesPerChannel = numBytesPerChannel;
        this.hardware = hardware;
        // A known model name overrides the given input dimensions.
        if (Intrinsics.areEqual(modelName, Model.MOBILE_NET.getModelName())) {
            width = Model.MOBILE_NET.getWidth();
            height = Model.MOBILE_NET.getHeight();
            channel = Model.MOBILE_NET.getChannel();
            numBytesPerChannel = Model.MOBILE_NET.getNumBytesPerChannel();
            this.width = width;
            this.height = height;
            this.channel = channel;
            this.numBytesPerChannel = numBytesPerChannel;
        } else if (Intrinsics.areEqual(modelName, Model.EFFICIENT_NET.getModelName())) {
            width = Model.EFFICIENT_NET.getWidth();
            height = Model.EFFICIENT_NET.getHeight();
            channel = Model.EFFICIENT_NET.getChannel();
            numBytesPerChannel = Model.EFFICIENT_NET.getNumBytesPerChannel();
            this.width = width;
            this.height = height;
            this.channel = channel;
            this.numBytesPerChannel = numBytesPerChannel;
        } else if (Intrinsics.areEqual(modelName, Model.MOBILE_NET_SSD.getModelName())) {
            width = Model.MOBILE_NET_SSD.getWidth();
            height = Model.MOBILE_NET_SSD.getHeight();
            channel = Model.MOBILE_NET_SSD.getChannel();
            numBytesPerChannel = Model.MOBILE_NET_SSD.getNumBytesPerChannel();
            this.width = width;
            this.height = height;
            this.channel = channel;
            this.numBytesPerChannel = numBytesPerChannel;
        }
    }

    public final int getChannel() {
        return this.channel;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    @NonNull
    public final String getHardware() {
        return this.hardware;
    }

    public final int getHeight() {
        return this.height;
    }

    @NonNull
    public final String getModelName() {
        return this.modelName;
    }

    public final int getNumBytesPerChannel() {
        return this.numBytesPerChannel;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Setters change only this instance and leave the Model entry alone, so a later object built
     * with the same name again gets the entry's values.
     */
    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void setHardware(@NonNull String hardware) {
        Intrinsics.checkNotNullParameter(hardware, "<set-?>");
        this.hardware = hardware;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setNumBytesPerChannel(int numBytesPerChannel) {
        this.numBytesPerChannel = numBytesPerChannel;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Default-argument constructor (Kotlin's InputData(context)): the MobileNet name and shape, one
     * byte per channel, and Build.HARDWARE, or "default" when that is null.
     */
    public InputData(@NonNull Context context) {
        // The explicit 1 is replaced anyway, because the MobileNet name triggers the override in
        // the main constructor.
        this(context, Model.MOBILE_NET.getModelName(), Model.MOBILE_NET.getWidth(), Model.MOBILE_NET.getHeight(),
                Model.MOBILE_NET.getChannel(), 1, Build.HARDWARE == null ? "default" : Build.HARDWARE);
    }

    /**
     * Input shapes for the recognized model names. Every entry is square with 3 channels of 1
     * byte, so MOBILE_NET needs 224*224*3 = 150528 input bytes, EFFICIENT_NET 268203 and
     * MOBILE_NET_SSD 270000.
     */
    public enum Model {
        MOBILE_NET("mobile_net", 224, 224, 3, 1),
        EFFICIENT_NET("efficient_net", 299, 299, 3, 1),
        MOBILE_NET_SSD("mobilenetssd", 300, 300, 3, 1);

        /**
         * Holds the constants in declaration order, which is the order getEntries returns.
         */
        private static final EnumEntries<Model> $ENTRIES = EnumEntriesKt.enumEntries(values());
        @NonNull
        private String modelName;
        private int width;
        private int height;
        private int channel;
        private int numBytesPerChannel;

        Model(String modelName, int width, int height, int channel, int numBytesPerChannel) {
            this.modelName = modelName;
            this.width = width;
            this.height = height;
            this.channel = channel;
            this.numBytesPerChannel = numBytesPerChannel;
        }

        @NonNull
        public static EnumEntries<Model> getEntries() {
            return $ENTRIES;
        }

        public final int getChannel() {
            return this.channel;
        }

        public final int getHeight() {
            return this.height;
        }

        @NonNull
        public final String getModelName() {
            return this.modelName;
        }

        public final int getNumBytesPerChannel() {
            return this.numBytesPerChannel;
        }

        public final int getWidth() {
            return this.width;
        }

        /**
         * These setters mutate the single shared enum constant, so every InputData built
         * afterwards with that entry's name, anywhere in the process, takes the changed value.
         */
        public final void setChannel(int channel) {
            this.channel = channel;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        /**
         * Renaming an entry changes which strings the InputData constructor and
         * TFLiteBase.Companion.create recognize.
         */
        public final void setModelName(@NonNull String modelName) {
            Intrinsics.checkNotNullParameter(modelName, "<set-?>");
            this.modelName = modelName;
        }

        public final void setNumBytesPerChannel(int numBytesPerChannel) {
            this.numBytesPerChannel = numBytesPerChannel;
        }

        public final void setWidth(int width) {
            this.width = width;
        }
    }

}
