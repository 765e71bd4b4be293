/*
 * Collects a url and a placeholder, then issues one Glide request in into(). load passes a
 * non-null url through BaseApiClient.serverUrl and stores the result.
 */
package app.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.module.network.api.BaseApiClient

/**
 * Glide request in the app's call form: with(context).load(url).placeholder(res).into(view). Without
 * load() (or with a null url) the view shows the placeholder.
 */
class ImageLoader private constructor(private val context: Context) {
    private var url: String? = null

    @DrawableRes
    private var placeholderRes = 0

    fun load(url: String?): ImageLoader {
        this.url = url?.let { BaseApiClient.serverUrl(it) }
        return this
    }

    fun placeholder(@DrawableRes resId: Int): ImageLoader {
        placeholderRes = resId
        return this
    }

    fun into(view: ImageView) {
        var request = Glide.with(context).load(url)
        if (placeholderRes != 0) {
            // placeholder shows while the image loads and fallback shows when url is null; both
            // use the same drawable, and 0 means neither is set.
            request = request.placeholder(placeholderRes).fallback(placeholderRes)
        }
        request.into(view)
    }

    companion object {
        /**
         * Each call makes a new loader, so no url or placeholder carries over between requests.
         */
        @JvmStatic
        fun with(context: Context): ImageLoader = ImageLoader(context)
    }
}
