/*
 * The launch only starts the intent RootActivity builds, with no extra of its own, so the flow
 * begins wherever that screen opens.
 */
package fastfueling

import android.content.Context
import com.belvarix.pelnotro.activities.RootActivity

/** Fast fuelling starts at a station: opens the main screen on its stations map, where a station's fuel payment begins. */
class StationsFastFuelingLauncher : FastFuelingLauncher {
    override fun launch(context: Context) {
        context.startActivity(RootActivity.createIntent(context))
    }
}
