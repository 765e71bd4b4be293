/*
 * Holds one detected object's label, probability, box, group ids and truth coordinates, and writes
 * them to a Parcel in the order ObjectDiscernCreator reads them; FramesDiscern calls writeToParcel
 * directly to embed each object inside its frame.
 */
package com.module.aibench.modle

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/** 目标检测结果 */
data class ObjectDiscern(
    var originalIndex:Int = -1,                  //原始图片
    var labelIndex:Int = -1,                     //label index
    var labelName:String? = "",                  //label name
    var probability:Float = 0f,                  //class为true时的可能性
    var location:RectF? = null,                   //真实坐标
    var testGroupId:Int = -1,                    //测试结果位置
    var realGroupId:Int = -1,                    //真实值位置
    var truthLocation:ArrayList<Float> = ArrayList() //真实值坐标位置
) : Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(originalIndex)
        out.writeInt(labelIndex)
        out.writeString(labelName)
        out.writeFloat(probability)
        // writeParcelable also records the class name, so a null box comes back as null.
        out.writeParcelable(location,flags)
        out.writeInt(testGroupId)
        out.writeInt(realGroupId)
        // The count goes first so the reader knows how many floats follow.
        out.writeInt(truthLocation.size)
        truthLocation.forEach {
            out.writeFloat(it)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ObjectDiscern> = ObjectDiscernCreator()
    }
}
