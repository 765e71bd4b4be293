/*
 * Combines two values of any type into a Pair. The class holds no state, so the single shared
 * INSTANCE serves every call.
 */
package kotlinx.coroutines.channels

import kotlin.jvm.internal.Lambda

class `ChannelsKt__Channels_commonKt$zip$1` : Lambda<Pair<Any?, Any?>>(2),
    (Any?, Any?) -> Pair<Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Pair<Any?, Any?> {
        return first to second
    }

    companion object {
        @JvmField
        val INSTANCE = `ChannelsKt__Channels_commonKt$zip$1`()
    }
}
