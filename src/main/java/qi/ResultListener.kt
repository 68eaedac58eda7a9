/*
 * The default body drops the result, so only implementers that override it see anything.
 */
package qi

import android.os.Bundle

/**
 * Receives the result a consent flow sends under its request key.
 */
interface ResultListener {
    fun onFragmentResult(requestCode: String, data: Bundle?) = Unit
}
