/*
 * Shows the signed-in user's profile. onCreate injects the activity, inflates the layout and
 * starts one request for the user info on the IO scheduler. The result is delivered on the main
 * thread and written into four text views, and a failure goes to the base activity's snackbar
 * handling. The subscription is held in a CompositeDisposable that is disposed when the activity
 * is destroyed.
 */
package com.belvarix.feature.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.feature.profile.api.CkidUserService
import com.belvarix.feature.profile.api.model.CkidUserInfo
import com.belvarix.pelnotro.activities.BaseActivity
import injection.ActivityInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The signed-in user's profile: name, e-mail, phone and country as the user service returns them. */
class UserProfileActivity : BaseActivity() {

    @Inject
    lateinit var ckidUserService: CkidUserService

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so ckidUserService is already set when the base
        // activity's onCreate runs.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        disposables.add(
            ckidUserService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showUserInfo) { showServerErrorSnackbarIfNecessary() }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a request still in flight, so showUserInfo is not called on a destroyed
        // activity.
        disposables.dispose()
    }

    override fun supportsConnectivityStatus(): Boolean = true

    private fun showUserInfo(userInfo: CkidUserInfo) {
        findViewById<TextView>(R.id.user_profile_name).text = userInfo.name
        findViewById<TextView>(R.id.user_profile_email).text = userInfo.email
        findViewById<TextView>(R.id.user_profile_phone).text = userInfo.phone
        findViewById<TextView>(R.id.user_profile_country).text = userInfo.country
    }

    companion object {

        fun create(context: Context): Intent = Intent(context, UserProfileActivity::class.java)
    }
}
