/*
 * Function passed to ControllerProvider.get that clears the ResetPasswordController it is given.
 */
package com.belvarix.pelnotro.feature.extra.forgottenpassword

import resetpassword.ResetPasswordController

internal object ResetRequestHandler : Function1<ResetPasswordController, Unit> {

    override fun invoke(controller: ResetPasswordController) {
        controller.clear()
    }
}
