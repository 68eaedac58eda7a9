package com.belvarix.cloudmessageui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import injection.Injector
import javax.inject.Inject
import messaging.NotificationContent
import messaging.MainAppLauncher as AppLauncher
import notificationui.DateFormatter
import notificationui.NotificationArg
import notificationui.NotificationArgCodec
import theme.ThemeHelper

/**
 * Shows the title, body and formatted date of one notification. createIntent encodes the content
 * as a parcelable under one extra key, and onCreate and onNewIntent decode it back and bind it to
 * the views. The action button and Up navigation both go through onBackPressed. When this activity
 * is the task root, that method opens the main app rather than just closing.
 */
class NotificationActivity : AppCompatActivity() {

    /**
     * The lazy lookups must not run before setContentView, because a lookup made earlier would
     * cache null.
     */
    private val actionButton by lazy { findViewById<Button>(R.id.action_button) }
    private val bodyView by lazy { findViewById<TextView>(R.id.body) }
    private val titleView by lazy { findViewById<TextView>(R.id.title) }
    private val dateView by lazy { findViewById<TextView>(R.id.date) }

    @Inject
    lateinit var appLauncher: AppLauncher

    @Inject
    lateinit var dateFormatter: DateFormatter

    /**
     * A missing extra makes requireNotNull throw IllegalArgumentException, so the activity fails
     * to start.
     */
    private fun parseNotification(intent: Intent): NotificationContent {
        return requireNotNull(intent.getParcelableExtra<NotificationArg?>(EXTRA_KEY_NOTIFICATION_ARG)) {
            "Message cannot be null"
        }.let(NotificationArgCodec::decode)
    }

    private fun setupListeners() {
        actionButton.setOnClickListener { onBackPressed() }
        // Lets link spans in the body text respond to taps.
        bodyView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindNotification(notification: NotificationContent) {
        titleView.text = notification.title
        bodyView.text = notification.body
        dateView.text = dateFormatter.format(notification.date)
    }

    override fun onBackPressed() {
        // With nothing below this activity in the task, it opens the main app and finishes rather
        // than leaving the task.
        if (isTaskRoot) {
            appLauncher.launch(this)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that dateFormatter is assigned before bindNotification uses it.
        Injector.injectActivity(this)
        super.onCreate(savedInstanceState)

        // Parsing comes before setContentView, so a missing argument fails before any layout is
        // inflated.
        val notification = parseNotification(intent)
        setContentView(R.layout.notification)

        setupListeners()
        ThemeHelper.applyTheme(this, R.style.notification_theme)
        bindNotification(notification)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Rebinds the views that already exist with the new content; the layout is not inflated
        // again.
        val notification = parseNotification(intent)
        bindNotification(notification)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        private const val EXTRA_KEY_NOTIFICATION_ARG = "notification_arg"

        fun createIntent(context: Context, notification: NotificationContent): Intent {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.putExtra(EXTRA_KEY_NOTIFICATION_ARG, NotificationArgCodec.encode(notification))
            // NEW_TASK lets this intent be started from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
