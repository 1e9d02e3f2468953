/*
 * Small view helpers: hiding picks GONE, which frees the layout space, or INVISIBLE, which keeps
 * it; a Context extension loads drawables through ContextCompat and may return null.
 */
package air.com.arsnetworks.poems.utils

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

object ViewUtils {

    fun hideView(view: View, keepSpace: Boolean = false) {
        view.visibility = if (keepSpace) View.INVISIBLE else View.GONE
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }
}

fun Context.getDrawableCompat(id: Int) = ContextCompat.getDrawable(this, id)
