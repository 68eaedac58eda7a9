/*
 * Wires the confirmation view to its view model: attach sets both controls' visibility from the
 * view model's flags and installs the listeners, and detach removes them again.
 */
package yd

import ae.stayInOutChoice
import androidx.core.view.isVisible

/**
 * Reports the stay-in/out pick and the confirm clicks of [view] to [viewModel] while attached;
 * the pick shows only where the site offers both, the confirm button only for a paid upgrade.
 */
class CwcConfirmationViewBinder(
    private val view: CwcConfirmationView,
    private val viewModel: CwcConfirmationViewModel,
) {

    fun attach() {
        view.stayInOutGroup.isVisible = viewModel.offersStayInOutPick
        view.confirmButton.isVisible = viewModel.isPayFull
        // Each new checked id is mapped with the site's stay-in/out type, and a null result is
        // passed on as it is.
        view.stayInOutGroup.setOnCheckedChangeListener { _, checkedId ->
            viewModel.onStayInOutChoice(stayInOutChoice(viewModel.stayInOutType, checkedId))
        }
        view.confirmButton.setOnClickListener { viewModel.onPayFullConfirmClicked() }
    }

    fun detach() {
        view.stayInOutGroup.setOnCheckedChangeListener(null)
        view.confirmButton.setOnClickListener(null)
    }
}
