// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
// the app calls. It shows no ads; like the real SDK it reports to its listener later, on the main
// looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

object MobileAds {
    /**
     * Calls onComplete at once, before returning, whereas the real SDK reports completion later,
     * when its initialisation has finished.
     */
    fun initialize(context: Context, onComplete: () -> Unit) = onComplete()
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize private constructor() {
    companion object {
        val SMART_BANNER = AdSize()
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId = ""
    var adSize: AdSize? = null

    /**
     * Loads nothing and never reports back, unlike the real AdView.
     */
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false
        private set
    private val main = Handler(Looper.getMainLooper())

    /** A blank ad unit id fails with error code 1 (an invalid request); any other one loads. */
    fun loadAd(request: AdRequest) {
        main.post {
            if (adUnitId.isBlank()) {
                adListener.onAdFailedToLoad(1)
            } else {
                isLoaded = true
                adListener.onAdLoaded()
            }
        }
    }

    /** Opens a loaded ad, which the person then closes; it has to be loaded again to show again. */
    fun show() {
        if (!isLoaded) return
        isLoaded = false
        main.post {
            adListener.onAdOpened()
            adListener.onAdClosed()
        }
    }
}
