/*
 * Carries an analytics tag from the screen that opens a flow into the screens of that flow. putTag
 * stores the tag in arguments or an intent, tagFor reads it back and prefixes the screen name, and
 * trackScreen attaches an observer that reports the name on each resume. The extension functions
 * at the end only forward to the object.
 */
package analytics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.tools.analytics.screen.OnResumeScreenNameConfigurator

/**
 * Analytics tags of a flow: a screen gets the caller's tag in its arguments or intent, and the
 * screen names it reports are prefixed with it ("tag/screen name").
 */
object AnalyticsTagHelper {

    /**
     * The bundle and intent forms share this key, so a tag set either way is read the same way.
     */
    private const val ARG_ANALYTICS_TAG = "analytics_tag"

    /** Stores [analyticsTag] (null for none) in a screen's [arguments]. */
    fun putTag(arguments: Bundle, analyticsTag: String?) {
        // A null tag is stored as null, which reads back as no tag.
        arguments.putString(ARG_ANALYTICS_TAG, analyticsTag)
    }

    /** Stores [analyticsTag] (null for none) in an activity's [intent] and returns the intent. */
    fun putTag(intent: Intent, analyticsTag: String?): Intent =
        intent.putExtra(ARG_ANALYTICS_TAG, analyticsTag)

    /** The name [screenName] of [fragment], prefixed with the tag in its arguments. */
    fun tagFor(fragment: Fragment, screenName: String): String =
        tagged(fragment.arguments?.getString(ARG_ANALYTICS_TAG), screenName)

    /** The name [screenName] of [activity], prefixed with the tag in its intent. */
    fun tagFor(activity: Activity, screenName: String): String =
        tagged(activity.intent?.getStringExtra(ARG_ANALYTICS_TAG), screenName)

    /** Reports [screenName] each time [owner] is resumed. */
    fun trackScreen(analyticsLogger: AnalyticsLogger, owner: LifecycleOwner, screenName: String) {
        owner.lifecycle.addObserver(OnResumeScreenNameConfigurator(analyticsLogger, screenName))
    }

    /** Reports [screenName], prefixed with the fragment's tag, each time [fragment] is resumed. */
    fun tagScreen(analyticsLogger: AnalyticsLogger, fragment: Fragment, screenName: String) {
        // The tagged name is computed once, here, so the tag must be in the arguments before this
        // call.
        trackScreen(analyticsLogger, fragment, tagFor(fragment, screenName))
    }

    /**
     * For example, tag checkout and screen Payment give checkout/Payment, while a null or empty
     * tag gives Payment alone.
     */
    private fun tagged(analyticsTag: String?, screenName: String): String =
        if (analyticsTag.isNullOrEmpty()) screenName else "$analyticsTag/$screenName"
}

/** Reports [screenName] each time [owner] is resumed. */
fun AnalyticsLogger.trackScreen(owner: LifecycleOwner, screenName: String) =
    AnalyticsTagHelper.trackScreen(this, owner, screenName)

/** Reports [screenName], prefixed with the fragment's tag, each time [fragment] is resumed. */
fun AnalyticsLogger.tagScreen(fragment: Fragment, screenName: String) =
    AnalyticsTagHelper.tagScreen(this, fragment, screenName)

/** This fragment's screen name [screenName], prefixed with the tag in its arguments. */
fun Fragment.analyticsScreen(screenName: String): String = AnalyticsTagHelper.tagFor(this, screenName)

/** Stores [analyticsTag] (null for none) in these screen arguments. */
fun Bundle.putAnalyticsTag(analyticsTag: String?) = AnalyticsTagHelper.putTag(this, analyticsTag)
