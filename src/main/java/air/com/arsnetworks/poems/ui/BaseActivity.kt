/*
 * Gives activities two app-wide switches, language and night mode, both applied through
 * AppCompatDelegate, so they affect every activity, not just the caller.
 */
package air.com.arsnetworks.poems.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    /**
     * Setting the application locales makes AppCompat recreate running activities so their
     * resources reload in the new language.
     */
    fun updateLocale(locale: Locale) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
    }

    fun setTheme(isDark: Boolean) {
        AppCompatDelegate.setDefaultNightMode(
            if (isDark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
