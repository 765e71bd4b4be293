/*
 * Holds one frame's recognition result and writes it to a Parcel in a fixed field order that
 * FramesDiscernCreator reads back, with each ObjectDiscern written inline after the frame fields.
 */
package com.module.aibench.modle

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/** app识别结果 */
data class FramesDiscern(var frameIndex:Int = -1,               //图片编号
                         var frameName:String? = "",            //图片名称
                         var runTime:Long = -1,                 //运行时间
                         var runState:Int = -1,                 //运行状态
                         var frameScale:Float = 1f,             //原始宽/高
                         var objects:ArrayList<ObjectDiscern>? = ArrayList()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(frameIndex)
        out.writeString(frameName)
        out.writeLong(runTime)
        out.writeInt(runState)
        out.writeFloat(frameScale)
        // A 0 flag marks a null list, while 1 is followed by the count and the objects, so an
        // empty list comes back as empty rather than null.
        if (objects == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(objects?.size?:0)
            objects?.forEach { it.writeToParcel(out,flags) }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FramesDiscern> = FramesDiscernCreator()
    }
}
