/*
 * Hosts JoinExtraFragment in fragment_container after applying the layout and themed title. Its
 * launch intent must carry a service ComponentName and a base URL string. createIntent stores both
 * values under the keys the private getters read. Those getters throw IllegalArgumentException
 * when a value is missing, and they are only called when a new fragment has to be built.
 */
package com.belvarix.extra.join

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import theme.ThemeHelper

class JoinExtraActivity : AppCompatActivity() {

    companion object {
        fun createIntent(
            context: Context,
            serviceComponentName: ComponentName,
            tacUrlBase: String
        ): Intent {
            // These keys must match the ones read by getServiceComponentName and getTacUrlBase
            // below.
            return Intent(context, JoinExtraActivity::class.java).putExtras(
                Bundle().apply {
                    putParcelable("SERVICE_COMPONENT_NAME_ARG", serviceComponentName)
                    putString("TAC_URL_BASE_ARG", tacUrlBase)
                }
            )
        }
    }

    private fun getServiceComponentName() =
        (intent?.extras?.getParcelable<ComponentName>("SERVICE_COMPONENT_NAME_ARG"))
            ?: throw IllegalArgumentException("ComponentName cannot be null")

    private fun getTacUrlBase() =
        (intent?.extras?.getString("TAC_URL_BASE_ARG"))
            ?: throw IllegalArgumentException("Tac Url cannot be null")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_extra)
        ThemeHelper.applyTheme(
            this,
            R.string.join_extra_title
        )
        // Runs on every creation, including recreation after a configuration change, so
        // showFragment must cope with an existing fragment.
        showFragment(JoinExtraFragment.getTagName())
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reuses a fragment already registered under the tag, which is the case after recreation.
     * Otherwise it creates one from the intent extras. Either way the fragment is placed into
     * fragment_container under the same tag.
     */
    private fun showFragment(tagName: String) {
        (supportFragmentManager.findFragmentByTag(tagName)?.let {
            it
        } ?: run {
            JoinExtraFragment.newInstance(getServiceComponentName(), getTacUrlBase())
        }).let {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    it,
                    tagName
                )
                .commit()
        }
    }
}
