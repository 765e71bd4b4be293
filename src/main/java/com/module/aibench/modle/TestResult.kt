/*
 * Holds a whole test run's timing and per-frame results, writing the three times and then the
 * frame list to a Parcel for TestResultCreator to read back in the same order.
 */
package com.module.aibench.modle

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/** app识别结果 */
data class TestResult(var startTime:Long = -1,
                      var finishTime:Long = -1,
                      var runTime:Long = -1,
                      var frames:ArrayList<FramesDiscern>? = ArrayList()
) : Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(startTime)
        out.writeLong(finishTime)
        out.writeLong(runTime)
        // This uses the same null flag as FramesDiscern: 0 for null, or 1 followed by the count
        // and the frames.
        if (frames == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(frames?.size?:0)
            frames?.forEach { it.writeToParcel(out,flags) }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestResult> = TestResultCreator()
    }
}
