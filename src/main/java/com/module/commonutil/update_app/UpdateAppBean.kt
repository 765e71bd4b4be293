/*
 * A mutable, Serializable holder for one update offer, so it can go into an Intent extra; every
 * field starts null or false.
 */
package com.module.commonutil.update_app

import java.io.Serializable

/**
 * An available update, as the update dialog shows it.
 */
class UpdateAppBean : Serializable {
    var updateDefDialogTitle: String? = null
    var newVersion: String? = null
    var targetSize: String? = null
    var updateLog: String? = null
    var isConstraint: Boolean = false
    var apkFileUrl: String? = null
}
