package com.module.commonutil.update_app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The update dialog's download progress (0..100), a horizontal bar.
 */
class NumberProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
