/*
 * Builds an alert dialog with a title and a message from string resources and a don't-show-again
 * checkbox whose every toggle goes straight to the listener.
 */
package air.com.arsnetworks.poems.ui.dialog.custom

import air.com.arsnetworks.poems.R
import air.com.arsnetworks.poems.utils.interfaces.CheckedChangeListener
import android.content.Context
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog

class ChangeListDialog(
    context: Context,
    title: Int,
    body: Int,
    listener: CheckedChangeListener,
) : AlertDialog(context) {

    init {
        setTitle(title)
        setMessage(context.getString(body))
        // The listener gets each change at once, not on OK, so the last checkbox state stands
        // however the dialog is closed.
        setView(CheckBox(context).apply {
            setText(R.string.dont_show_again)
            setOnCheckedChangeListener { _, isChecked -> listener.onCheckedChanged(isChecked) }
        })
        // The handler is empty; AlertDialog dismisses itself after a button click.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
    }
}
