/*
 * Exposes SharedPreferences entries as typed properties: each getter reads its key with a fixed
 * default, and each setter writes through the core-ktx edit block, which applies the change
 * asynchronously by default.
 */
package air.com.arsnetworks.poems.data.local.preference

import android.content.SharedPreferences
import androidx.core.content.edit

class AppPreference(private val sharedPreferences: SharedPreferences) {

    var isScreenOn
        get() = sharedPreferences.getBoolean("screen_on", false)
        set(value) = sharedPreferences.edit { putBoolean("screen_on", value) }

    var isDarkTheme
        get() = sharedPreferences.getBoolean("dark_theme", false)
        set(value) = sharedPreferences.edit { putBoolean("dark_theme", value) }

    /**
     * 0 means no version has been acknowledged; MainViewModel compares this with the build's
     * version code.
     */
    var changeListCheckedVersion
        get() = sharedPreferences.getInt("change_list_version", 0)
        set(value) = sharedPreferences.edit { putInt("change_list_version", value) }

    var adCounter
        get() = sharedPreferences.getInt("ad_counter", 0)
        set(value) = sharedPreferences.edit { putInt("ad_counter", value) }

    /**
     * Defaults to 10 until another value is stored, so with no stored value an interstitial falls
     * due on every tenth counted check.
     */
    var adInterval
        get() = sharedPreferences.getInt("ad_interval", 10)
        set(value) = sharedPreferences.edit { putInt("ad_interval", value) }
}
