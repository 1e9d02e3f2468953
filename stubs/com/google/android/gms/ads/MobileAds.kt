// Stand-in for Google Mobile Ads (not served here): only the members the app calls; every load gets a blank ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {

    fun initialize(context: Context) {}

    fun getRequestConfiguration() = RequestConfiguration

    fun setRequestConfiguration(configuration: RequestConfiguration) {}
}

object RequestConfiguration {
    const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
    const val MAX_AD_CONTENT_RATING_G = "G"

    fun toBuilder() = Builder()

    class Builder {
        fun setTagForChildDirectedTreatment(tag: Int) = this
        fun setMaxAdContentRating(rating: String) = this
        fun build() = RequestConfiguration
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

open class AdListener

// The banner: empty, takes no room
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adListener = AdListener()

    /**
     * Does nothing here. The real AdView fetches a banner.
     */
    fun loadAd(request: AdRequest) {}
}
