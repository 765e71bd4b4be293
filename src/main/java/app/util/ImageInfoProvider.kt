/*
 * Builds the bench image descriptors from a fixed count and name pattern instead of listing the
 * assets folder.
 */
package app.util

import com.module.benchres.ImageInfo

/**
 * The bench images shipped under assets/benchimages.
 */
object ImageInfoProvider {
    const val IMAGE_DIR = "benchimages"
    private const val IMAGE_COUNT = 12

    /**
     * A new list on every call, so callers may add to it: bench_01.jpg .. bench_12.jpg, indexed
     * from 0.
     */
    fun getImageInfoList(): ArrayList<ImageInfo> {
        val list = ArrayList<ImageInfo>()
        for (i in 0 until IMAGE_COUNT) {
            val name = "bench_%02d.jpg".format(i + 1)
            // Id i pairs with file i + 1, so id 2 gets path "benchimages/bench_03.jpg", relative
            // to assets.
            list.add(ImageInfo(i, name, "$IMAGE_DIR/$name"))
        }
        return list
    }
}
