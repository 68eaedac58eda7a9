/*
 * Receives the request code, the pressed button's result code and optional result data.
 */
package listener

import android.content.Intent

/** Host of an action dialog: told which button of which request was pressed, with the dialog's result data. */
interface ActionListener {
    fun onActionReleased(requestCode: Int, resultCode: Int, data: Intent?)
}
