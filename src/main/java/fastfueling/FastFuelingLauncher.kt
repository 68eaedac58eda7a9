/*
 * A single entry point that starts the flow from a given context; each implementation chooses the
 * screen.
 */
package fastfueling

import android.content.Context

/** Opens the fast-fuelling (easy fuel) flow from a promo. */
interface FastFuelingLauncher {
    fun launch(context: Context)
}
