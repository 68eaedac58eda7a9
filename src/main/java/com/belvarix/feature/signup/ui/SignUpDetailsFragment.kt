/*
 * Final sign-up step. It lists the terms groups that have a version for the device's country and
 * prefills the fields from VerifyData. The create button validates every input and sends one
 * finalize request built from the inputs and the session. The answer's tokens sign the user in and
 * mark the state finalized, which makes the launcher close the activity.
 */
package com.belvarix.feature.signup.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorronex.android.R
import com.dorronex.authentication.model.DeviceToken
import com.dorronex.authentication.model.SignInSession
import com.dorronex.registration.external.ckid.api.FinalizeRegistrationRequest
import java.util.Locale
import resetpassword.ResetPasswordController

/**
 * Takes the user's e-mail, name and password and the acceptance of the current terms of the user's
 * country, finalizes the registration and signs the new account in.
 */
internal class SignUpDetailsFragment : SignUpStepFragment(R.layout.sign_up_details) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val initData = checkNotNull(state.initData)
        val email = view.findViewById<EditText>(R.id.sign_up_email)
        val firstName = view.findViewById<EditText>(R.id.sign_up_first_name)
        val lastName = view.findViewById<EditText>(R.id.sign_up_last_name)
        val password = view.findViewById<EditText>(R.id.sign_up_password)
        val accept = view.findViewById<CheckBox>(R.id.sign_up_accept_terms)
        val country = Locale.getDefault().country
        // Only groups holding a version for this country are shown and accepted, which is what
        // lets getValue(country) succeed for each of them later.
        val terms = initData.clientTerms.termsGroups.filter { country in it.terms }
        view.findViewById<TextView>(R.id.sign_up_terms).text = terms.joinToString("\n") { it.fullName }
        // Prefilling happens only on a first creation; after a restore the fields keep what the
        // user typed.
        if (savedInstanceState == null) state.verifyData?.let {
            email.setText(it.email)
            firstName.setText(it.firstName)
            lastName.setText(it.lastName)
        }
        view.findViewById<View>(R.id.sign_up_create).setOnClickListener {
            val fields = listOf(email, firstName, lastName, password)
            // Every check runs before the early return, so all problems are flagged at once. The
            // e-mail format is checked only when the field is not blank, so a blank field keeps
            // the required message.
            fields.forEach { it.error = if (it.text.isBlank()) getString(R.string.sign_up_required) else null }
            if (email.error == null && !ResetPasswordController.EMAIL.matches(email.text.trim())) {
                email.error = getString(R.string.forgotten_password_invalid_email)
            }
            accept.error = if (accept.isChecked) null else getString(R.string.sign_up_required)
            if ((fields + accept).any { it.error != null }) return@setOnClickListener
            val address = email.text.trim().toString()
            // Names and e-mail are trimmed, but the password is sent exactly as typed.
            val request = FinalizeRegistrationRequest(
                acceptedTcId = terms.map { it.terms.getValue(country).id },
                clientId = clientId,
                countryISO = country,
                deviceName = Build.MODEL,
                email = address,
                firstName = firstName.text.trim().toString(),
                lastName = lastName.text.trim().toString(),
                password = password.text.toString(),
                sessionId = initData.sessionId,
                scope = SCOPE
            )
            send(registrationService.finalize(request)) { tokens ->
                authClient.signIn(SignInSession(address, checkNotNull(tokens.accessToken)), tokens.deviceToken?.let(::DeviceToken))
                // Set after signIn. Once this handler returns, send calls the launcher, which
                // finishes the activity.
                isFinalized = true
            }
        }
    }

    private companion object {
        /** The user scope, as the club's join call names it. */
        const val SCOPE = "USER"
    }
}
