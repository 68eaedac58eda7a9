/*
 * Picks one OTP error string per status code: 400 and 401 share one message, and so do 403 and
 * 410, while any unlisted code, such as 404 or 500, falls back to the generic message.
 */
package verification

import androidx.annotation.StringRes
import com.dorronex.android.R
import javax.inject.Inject

/**
 * Maps the HTTP status with which the account service refused a one-time password to the message
 * shown under the OTP field.
 */
class ErrorDictionary @Inject constructor() {

    @StringRes
    fun resourceFor(code: Int): Int = when (code) {
        400, 401 -> R.string.otp_error_invalid_code
        403, 410 -> R.string.otp_error_session_expired
        429 -> R.string.otp_error_too_many_attempts
        else -> R.string.otp_error_generic
    }
}
