/*
 * Shows a four-step instruction list above a CarWashLaunchSectionView and keeps both in line with
 * one CarWashStepState.Launch. Assigning state stores it and pushes it through setLaunchWashState,
 * which enables or disables the two buttons, rewrites the instruction texts for the stay-in or
 * stay-out mode and hands the state to the launch section's bindState. The click and bay selection
 * streams are taken straight from the launch section, so subscribers receive that view's events.
 */
package com.belvarix.pelnotro.feature.payment.carwash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dorronex.android.R
import com.belvarix.carwash.progress.CarWashStepState
import com.belvarix.carwash.progress.Status
import com.belvarix.carwash.progress.StayInOutMode
import com.belvarix.pelnotro.feature.payment.carwash.status.InstructionSectionView

import io.reactivex.Observable

import java.util.Locale

class CarWashLaunchWashView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Lazy because the sections exist only after the layout is inflated in the first init block.
     */
    private val sectionOne: InstructionSectionView by lazy { findViewById<InstructionSectionView>(R.id.section_one) }
    private val sectionTwo: InstructionSectionView by lazy { findViewById<InstructionSectionView>(R.id.section_two) }
    private val sectionThree: InstructionSectionView by lazy { findViewById<InstructionSectionView>(R.id.section_three) }
    private val sectionFour: InstructionSectionView by lazy { findViewById<InstructionSectionView>(R.id.section_four) }

    private val launchSection: CarWashLaunchSectionView by lazy { findViewById<CarWashLaunchSectionView>(R.id.launch_section) }

    /**
     * Must stay above onStartClick and the other stream properties: their initializers read
     * launchSection, whose lookup needs the inflated layout.
     */
    init {
        View.inflate(context, R.layout.view_payment_car_wash_launch_wash, this)
    }

    val onStartClick: Observable<Any> = launchSection.onStartClick
    val onCancelClick: Observable<Any> = launchSection.onCancelClick
    val onWashpointClicked: Observable<Int> = launchSection.onWashpointClicked

    /**
     * Starting state: busy, stay-in and an empty wash point list, rendered at construction before
     * any real state is assigned.
     */
    private val defaultState = CarWashStepState.Launch(
            Status.BUSY,
            StayInOutMode.IN,
            false,
            emptyList(),
            false,
            true
    )

    /**
     * The initializer writes the backing field without running the setter; only later assignments
     * reach setLaunchWashState.
     */
    var state: CarWashStepState.Launch = defaultState
        set(value) {
            field = value
            setLaunchWashState(value)
        }

    /**
     * Assigns through the setter so the default state is actually rendered at construction;
     * without it the view would show the bare layout until the first assignment.
     */
    init {
        state = defaultState
    }

    /**
     * Both texts are built on every call and one is picked by multiposition; each format string
     * takes the upper-case start wash label as its argument.
     */
    private fun showInStateInstructions(multiposition: Boolean) {
        sectionOne.setText(R.string.payment_car_wash_instruction_wait_for_available)

        val singleBayText = String.format(
                Locale.getDefault(),
                resources.getString(R.string.payment_car_wash_instruction_tap_start_button_in_the_app),
                resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))

        val multiBayText = String.format(
                Locale.getDefault(),
                resources.getString(R.string.payment_car_wash_instruction_multi_tap_start_button_in_the_app),
                resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))



        sectionTwo.setText(if (multiposition) multiBayText else singleBayText)
        if (multiposition) {
            sectionThree.setText(R.string.payment_car_wash_instruction_drive_selected_washing_bay)
        } else {
            sectionThree.setText(R.string.payment_car_wash_instruction_drive_washing_bay)

        }
        sectionFour.setText(R.string.payment_car_wash_instruction_machine_auto_start)
    }

    /**
     * Differs from the stay-in instructions only in the third section, which uses the park-in-bay
     * texts, and the fourth, which uses the occupied-to-start text.
     */
    private fun showOutStateInstructions(multiposition: Boolean) {
        sectionOne.setText(R.string.payment_car_wash_instruction_wait_for_available)


        val singleBayText = String.format(
                Locale.getDefault(),
                resources.getString(R.string.payment_car_wash_instruction_tap_start_button_in_the_app),
                resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))

        val multiBayText = String.format(
                Locale.getDefault(),
                resources.getString(R.string.payment_car_wash_instruction_multi_tap_start_button_in_the_app),
                resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))

        sectionTwo.setText(if (multiposition) multiBayText else singleBayText)


        if (multiposition) {
            sectionThree.setText(R.string.payment_car_wash_instruction_multi_drive_park_washing_bay)
        } else {
            sectionThree.setText(R.string.payment_car_wash_instruction_drive_park_washing_bay)
        }
        sectionFour.setText(R.string.payment_car_wash_instruction_occupied_to_start)
    }

    /**
     * The enabled flags come straight from the state, while bindState changes only the launch
     * section's texts, visibility and bay list. A mode other than IN or OUT keeps the instruction
     * texts of the previous state.
     */
    private fun setLaunchWashState(state: CarWashStepState.Launch) {
        launchSection.launchButton.isEnabled = state.launchEnabled
        launchSection.cancelButton.isEnabled = state.cancelEnabled

        when (state.inOutMode) {
            StayInOutMode.IN -> showInStateInstructions(state.multiposition)
            StayInOutMode.OUT -> showOutStateInstructions(state.multiposition)
            else -> {
            }
        }
        launchSection.bindState(state)
    }
}
