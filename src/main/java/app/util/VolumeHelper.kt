/*
 * Reads the music stream's current volume index from AudioManager; the value is a step, not a
 * percentage.
 */
package app.util

import android.content.Context
import android.media.AudioManager

/**
 * Media volume.
 */
object VolumeHelper {
    @JvmStatic
    fun getVolume(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
}
