/*
 * Connects the main screen's decisions to stored preferences: it posts a change-list dialog
 * request until the current version is acknowledged, counts calls toward an interstitial ad, and
 * stores the theme choice.
 */
package air.com.arsnetworks.poems.ui

import air.com.arsnetworks.poems.BuildConfig
import air.com.arsnetworks.poems.R
import air.com.arsnetworks.poems.data.local.preference.AppPreference
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

class ChangeList(val title: Int, val body: Int)

@HiltViewModel
class MainViewModel @Inject constructor(private val appPreference: AppPreference) : ViewModel() {

    /**
     * Set only when the stored version differs; assigning value directly means getChangeList must
     * run on the main thread.
     */
    val changeListDialog = MutableLiveData<ChangeList>()

    fun isScreenOn() = appPreference.isScreenOn

    fun getChangeList() {
        if (appPreference.changeListCheckedVersion != BuildConfig.VERSION_CODE) {
            changeListDialog.value = ChangeList(R.string.change_list_title, R.string.change_list_body)
        }
    }

    fun setChangeListChecked(isChecked: Boolean) {
        // Checking stores the current version code, which hides the dialog until the version code
        // changes; unchecking stores 0, so it returns on the next check.
        appPreference.changeListCheckedVersion = if (isChecked) BuildConfig.VERSION_CODE else 0
    }

    fun setAdInterval(adInterval: Int) {
        appPreference.adInterval = adInterval
    }

    /**
     * Increments and stores the counter before comparing: with interval 3, successive calls see 1,
     * 2 and 3 and return true on the third; the counter keeps growing until resetAdCounter.
     */
    fun checkShowInterstitialAd() = ++appPreference.adCounter >= appPreference.adInterval

    fun resetAdCounter() {
        appPreference.adCounter = 0
    }

    fun setTheme(isDark: Boolean) {
        appPreference.isDarkTheme = isDark
    }
}
