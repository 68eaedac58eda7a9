/*
 * Starts the next screen from the startup activity it wraps.
 */
package mi

import android.app.Activity
import com.belvarix.feature.signup.ui.SignUpActivity
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInActivity
import android.content.Intent

/** The startup screen's ways out: sign in, sign up, or on to the main screen. */
class Navigator(private val activity: Activity) {

    /**
     * Each method only starts an activity. The current one is not finished here, so it stays on
     * the back stack.
     */
    fun navigateToSignin() {
        activity.startActivity(ExtraSignInActivity.createIntent(activity))
    }

    /**
     * The intent is built here from the class, while the other two targets build their own
     * intents.
     */
    fun navigateToSignup() {
        activity.startActivity(Intent(activity, SignUpActivity::class.java))
    }

    fun completeStartup() {
        activity.startActivity(RootActivity.createIntent(activity))
    }
}
