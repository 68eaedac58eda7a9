/*
 * Builds the purchase progress view in a themed Robolectric context and checks which page and text
 * it shows for several step states: the ready variants, the stay-out launch parking instruction
 * and the in-use countdown. Each test reads back viewState and the text of child views found by
 * id.
 */
package com.belvarix.carwash.progress

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.belvarix.carwash.progress.CarwashPurchaseProgressView.ViewState
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarwashPurchaseProgressViewTest {

    /**
     * Runs after every test, so whatever releaseProcessState clears is reset between tests.
     */
    @After
    fun tearDown() = releaseProcessState()

    /**
     * Wraps the application in the purchase theme so the view resolves its styled attributes, and
     * each call builds a fresh view.
     */
    private fun progressView() = CarwashPurchaseProgressView(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CarwashPurchaseTheme)
    )

    @Test
    fun readyStatesPickTheirPage() {
        // One view takes three states in turn, so each assertion also checks that it switches page
        // from the previous state.
        val view = progressView()

        // Neither stay-in nor a fast-drive warning: the bay is claimed, shown on the launch page.
        view.setState(CarWashStepState.Ready(fastDriveWarning = false, stayIn = false))
        assertEquals(ViewState.ENTER_WASH_BAY, view.viewState)
        assertEquals(
            view.context.getString(R.string.payment_car_wash_claimed),
            view.findViewById<Button>(R.id.launch_button).text.toString()
        )

        // The warning wins over the claimed path.
        view.setState(CarWashStepState.Ready(fastDriveWarning = true, stayIn = false))
        assertEquals(ViewState.FAST_DRIVE_WARNING, view.viewState)

        // Stay-in takes the in-progress page and makes the about-to-start panel visible.
        view.setState(CarWashStepState.Ready(fastDriveWarning = false, stayIn = true))
        assertEquals(ViewState.CAR_WASH_IN_PROGRESS, view.viewState)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.about_to_start_view).visibility)
    }

    @Test
    fun stayOutLaunchTellsTheDriverToParkInTheSelectedBayOnlyWhereThereAreSeveral() {
        val view = progressView()
        // Only the multiposition flag varies. The launch is otherwise fixed as available and
        // stay-out, and the instruction is read from the third section's text.
        fun parkInstruction(multiposition: Boolean): String {
            view.setState(CarWashStepState.Launch(Status.AVAILABLE, StayInOutMode.OUT, multiposition, emptyList(), true, true))
            return view.findViewById<View>(R.id.section_three).findViewById<TextView>(R.id.section_text).text.toString()
        }

        assertEquals(view.context.getString(R.string.payment_car_wash_instruction_multi_drive_park_washing_bay), parkInstruction(true))
        assertEquals(view.context.getString(R.string.payment_car_wash_instruction_drive_park_washing_bay), parkInstruction(false))
    }

    @Test
    fun inUseShowsWholeMinutesLeft() {
        val view = progressView()

        // 179 seconds is 2 whole minutes and 59 seconds, and the expected plural uses 2 as both
        // quantity and argument, so the leftover seconds are dropped rather than rounded up to 3.
        view.setState(CarWashStepState.InUse(remainingSeconds = 179))

        assertEquals(ViewState.CAR_WASH_IN_PROGRESS, view.viewState)
        val progress = view.findViewById<View>(R.id.progress_view)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(
            view.resources.getQuantityString(R.plurals.payment_car_wash_progress_remaining, 2, 2),
            progress.findViewById<TextView>(R.id.payment_car_wash_progress_description).text.toString()
        )
    }
}
