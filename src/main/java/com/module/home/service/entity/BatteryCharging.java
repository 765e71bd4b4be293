/*
 * Mutable, serializable record of one charging sample: capacity, start time, temperature,
 * duration, level, added level and capacity, plug state, current, voltage and power with their
 * running sums, and speed. Values arrive through the 15-argument constructor or the setters and
 * are stored exactly as given. No field is derived from another. Lists of these samples are
 * carried by BatteryChargingResult.
 */
package com.module.home.service.entity;

import java.io.Serializable;
import androidx.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class BatteryCharging implements Serializable {

    /**
     * A fixed serialVersionUID lets earlier serialized instances read back while the fields stay
     * compatible; changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6090062558668196174L;

    @NonNull
    public static final Companion Companion = new Companion(null);

    /**
     * Many parameters share the float type, so passing two of them in the wrong order, such as
     * currentNow and voltage, still compiles and silently stores the wrong values.
     */
    public BatteryCharging(
            long batteryCapacity,
            long chargingStartTime,
            float chargingTemp,
            long chargingDuration,
            int currentBatteryLevel,
            int addBatteryLevel,
            float addBatteryCapacity,
            int plugged,
            float currentNow,
            float currentNowSum,
            float voltage,
            float voltageSum,
            float power,
            float powerSum,
            float chargingSpeed
    ) {
        this.batteryCapacity = batteryCapacity;
        this.chargingStartTime = chargingStartTime;
        this.chargingTemp = chargingTemp;
        this.chargingDuration = chargingDuration;
        this.currentBatteryLevel = currentBatteryLevel;
        this.addBatteryLevel = addBatteryLevel;
        this.addBatteryCapacity = addBatteryCapacity;
        this.plugged = plugged;
        this.currentNow = currentNow;
        this.currentNowSum = currentNowSum;
        this.voltage = voltage;
        this.voltageSum = voltageSum;
        this.power = power;
        this.powerSum = powerSum;
        this.chargingSpeed = chargingSpeed;
    }

    /**
     * No units or ranges are enforced on any field; each holds whatever the caller supplies.
     */
    private long batteryCapacity;
    private long chargingStartTime;
    private float chargingTemp;
    private long chargingDuration;
    private int currentBatteryLevel;
    private int addBatteryLevel;
    private float addBatteryCapacity;
    private int plugged;
    private float currentNow;
    /**
     * The three Sum fields are only stored, never accumulated here, so a caller that adds a sample
     * must update each sum alongside its per-sample field.
     */
    private float currentNowSum;
    private float voltage;
    private float voltageSum;
    private float power;
    private float powerSum;
    private float chargingSpeed;


    /**
     * Every value is zero except plugged, the eighth argument, which starts at 1.
     */
    public BatteryCharging() {
        this(0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0);
    }

    public float getAddBatteryCapacity() {
        return addBatteryCapacity;
    }

    public int getAddBatteryLevel() {
        return addBatteryLevel;
    }

    public long getBatteryCapacity() {
        return batteryCapacity;
    }

    public long getChargingDuration() {
        return chargingDuration;
    }

    public float getChargingSpeed() {
        return chargingSpeed;
    }

    public long getChargingStartTime() {
        return chargingStartTime;
    }

    public float getChargingTemp() {
        return chargingTemp;
    }

    public int getCurrentBatteryLevel() {
        return currentBatteryLevel;
    }

    public float getCurrentNow() {
        return currentNow;
    }

    public float getCurrentNowSum() {
        return currentNowSum;
    }

    public int getPlugged() {
        return plugged;
    }

    public float getPower() {
        return power;
    }

    public float getPowerSum() {
        return powerSum;
    }

    public float getVoltage() {
        return voltage;
    }

    public float getVoltageSum() {
        return voltageSum;
    }

    /**
     * Like every setter in this class, this one has no range check, so negative or out-of-range
     * values pass straight through.
     */
    public void setAddBatteryCapacity(float addBatteryCapacity) {
        this.addBatteryCapacity = addBatteryCapacity;
    }

    public void setAddBatteryLevel(int addBatteryLevel) {
        this.addBatteryLevel = addBatteryLevel;
    }

    public void setBatteryCapacity(long batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public void setChargingDuration(long chargingDuration) {
        this.chargingDuration = chargingDuration;
    }

    public void setChargingSpeed(float chargingSpeed) {
        this.chargingSpeed = chargingSpeed;
    }

    public void setChargingStartTime(long chargingStartTime) {
        this.chargingStartTime = chargingStartTime;
    }

    public void setChargingTemp(float chargingTemp) {
        this.chargingTemp = chargingTemp;
    }

    public void setCurrentBatteryLevel(int currentBatteryLevel) {
        this.currentBatteryLevel = currentBatteryLevel;
    }

    public void setCurrentNow(float currentNow) {
        this.currentNow = currentNow;
    }

    public void setCurrentNowSum(float currentNowSum) {
        this.currentNowSum = currentNowSum;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setPowerSum(float powerSum) {
        this.powerSum = powerSum;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public void setVoltageSum(float voltageSum) {
        this.voltageSum = voltageSum;
    }

    /**
     * Holds no state; the marker constructor just delegates to the empty one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
