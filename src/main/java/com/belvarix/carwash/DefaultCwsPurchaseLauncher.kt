/*
 * Starts CwsPurchaseActivity from the given activity, then finishes that activity so it leaves the
 * task.
 */
package com.belvarix.carwash

import android.app.Activity

import com.belvarix.feature.cws.root.CwsPurchaseActivity

class DefaultCwsPurchaseLauncher(private val activity: Activity) : CwsPurchaseLauncher {
    override fun launch() {
        activity.startActivity(CwsPurchaseActivity.newIntent(activity))
        activity.finish()
    }
}
