/*
 * First sign-up step. It normalizes and validates the phone number, then calls registration init
 * and the client terms service together. When both answer, their results form the InitData that
 * makes the launcher show the code step. termsGroup fills missing fields with empty strings and
 * keys versions by country code; a later duplicate country replaces an earlier one.
 */
package com.belvarix.feature.signup.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import authorization.UserAuthorization
import com.dorronex.android.R
import com.dorronex.registration.external.ckid.api.InitRegistrationRequest
import com.dorronex.registration.tc.core.models.ClientTerms
import com.dorronex.registration.tc.core.models.TermsGroup
import com.dorronex.registration.tc.core.models.TermsInfo
import com.dorronex.registration.tc.external.ckid.api.ClientTermsGroupModel
import com.dorronex.signup.init.InitData
import io.reactivex.Single
import java.util.Locale

/** Takes the phone number, starts the registration and reads the client's current terms. */
internal class SignUpPhoneFragment : SignUpStepFragment(R.layout.sign_up_phone) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val countryCode = view.findViewById<EditText>(R.id.sign_up_country_code)
        val phone = view.findViewById<EditText>(R.id.sign_up_phone)
        view.findViewById<View>(R.id.sign_up_next).setOnClickListener {
            val authorization = UserAuthorization(requireContext())
            val code = authorization.normalize(countryCode.text.toString())
            val number = authorization.normalize(phone.text.toString())
            // The number is validated as one string, country code followed by the local part. The
            // same concatenation is stored as the phone number shown on the code step.
            if (!authorization.isValidMsisdn(code + number)) {
                phone.error = getString(R.string.sign_up_invalid_phone)
                return@setOnClickListener
            }
            val request = InitRegistrationRequest(code, Locale.getDefault().language, number, System.currentTimeMillis())
            // zip waits for both calls. If either fails, the other result is dropped and showError
            // runs. A missing session id throws inside the zipper and also ends in showError.
            send(Single.zip(registrationService.init(clientId, request), termsService.clientTerms(clientId)) { init, terms ->
                InitData(checkNotNull(init.sessionId), ClientTerms(terms.map(::termsGroup)), code + number)
            }) { initData = it }
        }
    }

    /** The digest names no address of the terms' text: the versions are kept by country. */
    private fun termsGroup(model: ClientTermsGroupModel) = TermsGroup(
        id = model.groupId.orEmpty(),
        name = model.groupCodeName.orEmpty(),
        terms = model.tcVersions.orEmpty()
            .associate { it.countryISOCode.orEmpty() to TermsInfo(it.id.orEmpty(), "") },
        fullName = model.groupName.orEmpty()
    )
}
