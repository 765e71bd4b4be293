/*
 * Rebuilds a FramesDiscern by reading its fields in exactly the order writeToParcel wrote them,
 * and hands each nested object to ObjectDiscern's creator, which reads its own values from the
 * same parcel.
 */
package com.module.aibench.modle

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class FramesDiscernCreator : Parcelable.Creator<FramesDiscern> {
    override fun createFromParcel(parcel: Parcel): FramesDiscern {
        var frameIndex =  parcel.readInt()
        val frameName = parcel.readString()
        val runTime = parcel.readLong()
        val runState = parcel.readInt()
        val frameScale = parcel.readFloat()
        var objects: ArrayList<ObjectDiscern>? = null
        // A 0 flag leaves objects null; any other value reads a count and then that many objects.
        if (parcel.readInt() == 0) {

        } else {
            val size = parcel.readInt()
            objects = ArrayList(size)

            for (i in 0 until size) {
                objects.add(ObjectDiscern.CREATOR.createFromParcel(parcel))
            }
        }
        return FramesDiscern(frameIndex,frameName,runTime,runState,frameScale,objects)
    }

    override fun newArray(size: Int): Array<FramesDiscern?> {
        return arrayOfNulls(size)
    }
}
