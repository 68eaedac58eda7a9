/*
 * Sets up a screen's action bar and, from one resource id, either lays a style over the theme or
 * sets the title, chosen by the resource's type name. apply, setUp and setupAppBar all just call
 * applyTheme with the id.
 */
package theme

import androidx.annotation.AnyRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Dresses a screen after its content view is set: the action bar gets the up arrow and, where given,
 * a title (a string resource or text); a style resource given instead is applied to the screen's theme.
 */
object ThemeHelper {

    @JvmStatic
    fun applyTheme(activity: AppCompatActivity) {
        // With no support action bar the call does nothing.
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** [resId] is the title (a string resource) or a style to lay over the screen's theme. */
    @JvmStatic
    fun applyTheme(activity: AppCompatActivity, @AnyRes resId: Int) {
        // Any other resource type is treated as a title, such as a string id. An id that does not
        // resolve makes getResourceTypeName throw Resources.NotFoundException.
        if (activity.resources.getResourceTypeName(resId) == "style") {
            activity.theme.applyStyle(resId, true)
            applyTheme(activity)
        } else {
            applyTheme(activity)
            activity.setTitle(resId)
        }
    }

    @JvmStatic
    fun apply(activity: AppCompatActivity, @AnyRes resId: Int) = applyTheme(activity, resId)

    @JvmStatic
    fun setUp(activity: AppCompatActivity, @AnyRes resId: Int) = applyTheme(activity, resId)

    @JvmStatic
    fun setupAppBar(activity: AppCompatActivity, @AnyRes resId: Int) = applyTheme(activity, resId)

    /** Shows [title] in the action bar; without one the screen's own title stays. */
    @JvmStatic
    fun setTitle(activity: AppCompatActivity, title: CharSequence?) {
        if (title != null) activity.title = title
    }
}
