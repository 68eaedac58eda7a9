/*
 * Maps each club tab state to a fragment and swaps it into extra_main_container through the child
 * fragment manager. Every public call goes through show, which builds the fragment only when the
 * container does not already hold one with the same tag.
 */
package h9

import androidx.fragment.app.Fragment
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.extraclub.ExtraClubFragment
import com.belvarix.pelnotro.feature.extra.main.membership.ExtraMembershipFailureFragment
import com.belvarix.pelnotro.feature.extra.main.membership.ExtraMembershipLoadingFragment
import com.belvarix.pelnotro.feature.extra.main.nocards.NoExtraCardsFragment
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInFragment

/**
 * Puts the club tab's current screen into the container of [fragment]; a screen already shown is
 * kept as it is. Each screen goes in at once, so the next state is compared with the screen of the last.
 */
class ExtraMainNavigator(private val fragment: Fragment) {

    fun showSignIn() = show(ExtraSignInFragment.tag) { ExtraSignInFragment() }

    fun showLoading() = show(LOADING_TAG) { ExtraMembershipLoadingFragment() }

    fun showMembershipFailure() =
        show(ExtraMembershipFailureFragment.getLogTag()) { ExtraMembershipFailureFragment() }

    fun showJoinBanner() = show(JOIN_BANNER) { instantiate(JOIN_BANNER) }

    fun showNoCards() = show(NO_CARDS_TAG) { NoExtraCardsFragment() }

    fun showClub() = show(ExtraClubFragment.tag) { ExtraClubFragment.newInstance() }

    /**
     * Builds a fragment from its class name with the manager's fragment factory and the context's
     * class loader; the factory throws for a class name it cannot find.
     */
    private fun instantiate(className: String): Fragment =
        fragment.childFragmentManager.fragmentFactory.instantiate(fragment.requireContext().classLoader, className)

    private fun show(tag: String, create: () -> Fragment) {
        val manager = fragment.childFragmentManager
        // The tag of the fragment now in the container decides. An empty container or an untagged
        // fragment never matches, so in those cases the screen is put in.
        if (manager.findFragmentById(R.id.extra_main_container)?.tag == tag) return
        // Allowing state loss lets the swap run even after the state was saved, but such a swap
        // may be lost when the state is restored.
        manager.beginTransaction()
            .replace(R.id.extra_main_container, create(), tag)
            .commitNowAllowingStateLoss()
    }

    private companion object {
        val LOADING_TAG: String = ExtraMembershipLoadingFragment::class.qualifiedName as String
        val NO_CARDS_TAG: String = NoExtraCardsFragment::class.qualifiedName as String
        // Screens named by class, as TiersInfoLauncher names its activity.
        const val JOIN_BANNER = "com.belvarix.pelnotro.feature.extra.signin.membership.JoinExtraBannerFragment"
    }
}
