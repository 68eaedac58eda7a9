/*
 * Declares injectors for the two message screens and for the job service that handles opened
 * notifications, plus one shared Notifier.
 */
package modules

import com.belvarix.cloudmessage.opening.MessageOpenedActivity
import com.belvarix.cloudmessage.opening.NotificationOpenedNotifierJobService
import com.belvarix.cloudmessageui.NotificationActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import javax.inject.Singleton
import tracking.Notifier

/** The bindings of the push-message screens and the job that reports opened messages. */
@Module
abstract class PushMessageModule {

    @ContributesAndroidInjector
    abstract fun messageOpenedActivity(): MessageOpenedActivity

    @ContributesAndroidInjector
    abstract fun notificationActivity(): NotificationActivity

    /**
     * The system creates JobService instances, so it cannot take constructor injection and gets an
     * AndroidInjector like the activities do.
     */
    @ContributesAndroidInjector
    abstract fun notificationOpenedNotifierJobService(): NotificationOpenedNotifierJobService

    companion object {
        @Provides @Singleton
        fun notifier() = Notifier()
    }
}
