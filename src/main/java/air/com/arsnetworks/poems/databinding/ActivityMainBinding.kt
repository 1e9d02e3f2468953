/*
 * Inflates the main activity layout and looks up the toolbar, bottom navigation and banner views
 * once, when the binding is constructed.
 */
package air.com.arsnetworks.poems.databinding

import air.com.arsnetworks.poems.R
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView

// As view binding would generate it
class ActivityMainBinding(val root: LinearLayout) {
    /**
     * The !! makes construction fail at once with a NullPointerException if the layout lacks one
     * of these ids.
     */
    val toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val bottomNavigation = root.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    val adView = root.findViewById<AdView>(R.id.ad_view)!!

    companion object {
        /**
         * Inflates with no parent, so the root is not attached until the caller sets it as
         * content.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as LinearLayout)
    }
}
