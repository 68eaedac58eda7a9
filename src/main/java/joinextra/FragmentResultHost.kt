/*
 * Sets the result code on the fragment's activity; while the fragment is detached, nothing
 * happens.
 */
package joinextra

import androidx.fragment.app.Fragment

/** Gives the join screen's result to the activity that hosts the fragment. */
class FragmentResultHost(private val fragment: Fragment) {

    fun setResult(resultCode: Int) {
        fragment.activity?.setResult(resultCode)
    }
}
