/*
 * Helpers that the Robolectric tests call around the activities they build. One resets
 * process-wide singletons after each test; the others read view trees and started intents or run
 * the main looper, polling it while answers arrive from other threads. returnFromBrowser checks
 * how the manifest resolves the link before delivering it, so a test fails if the link could open
 * another activity or a new instance.
 */
package com.belvarix.pelnotro

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Android creates the application once per process, Robolectric once per test: the process-wide
 * Picasso instance that the application installs, and WorkManager, which the application configures, are dropped after each test.
 */
fun releaseProcessState() {
    // Picasso's singleton field is private, so reflection clears it and the next test's
    // application can install its own.
    Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    // WorkManagerImpl keeps both a default and a delegated instance; both are nulled so that the
    // next configuration starts from none.
    listOf("sDefaultInstance", "sDelegatedInstance").forEach {
        WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }
}

/** The texts of every text view in the view's tree, in layout order. */
fun textsOf(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [condition] holds (answers come on other threads), for about 10 s at most. */
fun waitFor(condition: () -> Boolean) {
    // 100 rounds with a sleep of 100 ms give the bound of about 10 s. The condition is checked
    // right after each idle, so a condition that already holds returns without sleeping.
    repeat(100) {
        idleMainLooper()
        if (condition()) return
        Thread.sleep(100)
    }
    throw AssertionError("condition not met")
}

/**
 * A browser's return to [url] as Android delivers it: its VIEW intent resolves to this activity and no other,
 * whose launch mode keeps the waiting instance, so the intent reaches it in onNewIntent.
 */
fun <T : Activity> ActivityController<T>.returnFromBrowser(url: String): ActivityController<T> {
    val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = get().packageManager.resolveActivity(view, 0)!!.activityInfo
    // Exactly this activity must answer the VIEW intent; a second match would make Android offer a
    // chooser instead of returning here.
    assertEquals(listOf(get().javaClass.name), get().packageManager.queryIntentActivities(view, 0).map { it.activityInfo.name })
    assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, target.launchMode)
    // The target class is set explicitly and SINGLE_TOP is added, so newIntent reaches the running
    // instance through onNewIntent.
    return newIntent(view.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
}

/** The first started intent that matches; the root screen's own intents (tutorials) may stand before it. */
fun started(activity: Activity, match: (Intent) -> Boolean): Intent? =
    generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match)
