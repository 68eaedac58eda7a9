/*
 * Sets up injection for the upselling screens. The options fragment gets a bare injector. The
 * purchase wrapper gets an injector that also installs a child injector for the purchase fragment
 * and binds a PurchaseListener. The purchase fragment reports its outcome through that listener,
 * which forwards it to the wrapper's own CwcUpsellingPurchaseWrapperListener and adds the
 * wrapper's proxy data on success.
 */
package com.belvarix.feature.cwc.ui.upselling.di

import com.belvarix.feature.cwc.ui.upselling.options.UpsellingOptionsFragment
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseFragment
import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperFragment
import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperListener
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import upsellingpurchase.PurchaseListener

/** Gives the upselling options screen and the upsell purchase wrapper their own injectors inside the purchase activity. */
@Module
interface CwcUpsellingFragmentBuilderModule {

    @ContributesAndroidInjector
    fun upsellingOptionsFragment(): UpsellingOptionsFragment

    /**
     * Installing UpsellingPurchaseFragmentBuilderModule here makes the purchase fragment's
     * injector a child of the wrapper's subcomponent. The PurchaseListener and the wrapper
     * fragment bound below are therefore visible to it.
     */
    @ContributesAndroidInjector(modules = [CwcUpsellingPurchaseWrapperModule::class, UpsellingPurchaseFragmentBuilderModule::class])
    fun cwcUpsellingPurchaseWrapperFragment(): CwcUpsellingPurchaseWrapperFragment
}

/** The purchase screen is a child of the wrapper and is injected from it. */
@Module
interface UpsellingPurchaseFragmentBuilderModule {

    @ContributesAndroidInjector
    fun upsellingPurchaseFragment(): UpsellingPurchaseFragment
}

/** Hands the purchase screen's outcome to the wrapper's listener, with the proxy data the wrapper was opened with. */
@Module
class CwcUpsellingPurchaseWrapperModule {

    @Provides
    fun purchaseListener(
        fragment: CwcUpsellingPurchaseWrapperFragment,
        listener: CwcUpsellingPurchaseWrapperListener
    ): PurchaseListener = object : PurchaseListener {
        override fun onUpsellingPurchaseSuccess(result: String) {
            // proxyData is read when the purchase succeeds, not when the listener is built, so it
            // carries the wrapper's value at that moment.
            listener.onUpsellingPurchaseSuccess(fragment.proxyData, result)
        }

        override fun onUpsellingPurchaseFailure(error: Throwable) {
            listener.onUpsellingPurchaseFailure(error)
        }
    }
}
