package com.module.home.service.entity;

import java.io.Serializable;
import java.util.ArrayList;

import util.DefaultConstructorMarker;
import util.Nullable2;
import util.NonNull2;

/**
 * Serializable wrapper around a list of BatteryDurability. The list may be null, and the no-arg
 * constructor leaves it null rather than empty.
 */
public final class BatteryDurabilityResult implements Serializable {

    /**
     * Keep fixed so stored instances still deserialize.
     */
    private static final long serialVersionUID = -3845728244066375179L;

    @NonNull2
    public static final Companion Companion = new Companion(null);

    @Nullable2
    private ArrayList<BatteryDurability> batteryDurabilityArray;

    public BatteryDurabilityResult(@Nullable2 ArrayList<BatteryDurability> batteryDurabilityArray) {
        this.batteryDurabilityArray = batteryDurabilityArray;
    }

    public BatteryDurabilityResult() {
        this(null);
    }

    @Nullable2
    public final ArrayList<BatteryDurability> getBatteryDurabilityArray() {
        return this.batteryDurabilityArray;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public final void setBatteryDurabilityArray(@Nullable2 ArrayList<BatteryDurability> arrayList) {
        this.batteryDurabilityArray = arrayList;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
