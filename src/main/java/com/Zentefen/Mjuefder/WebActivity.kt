/*
 * Shows a bundled HTML asset, picked by an integer intent extra, in a WebView under a toolbar with
 * an up button, and adds one banner ad. The initUI hook reads the extra and loads the page; the
 * initAds hook builds the banner. Failures in either step are caught, so the screen still opens.
 */
package com.Zentefen.Mjuefder

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class WebActivity:BaseActivity() {
    private var contentId: Int? = null
    private val TAG = "WebActivity"
    override fun setLayoutResId(): Int = R.layout.activity_web

    override fun onInit() {

    }

    override fun initUI() {

        // getIntExtra gives 0 when the extra is absent, so a missing id loads hfxdeooi_0.html;
        // contentId is null only when intent is null.
        contentId = intent?.getIntExtra("contentID",0)
        contentId?.let { loadWebContent(it) }
    }

    override fun initAds() {

        loadBanner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))


        // This relies on setSupportActionBar running first; otherwise supportActionBar is null and
        // the !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true);

    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    private fun loadWebContent(contentId:Int){
        try {

            Log.d(TAG, "loadWebContent: hfxdeooi_$contentId.html")

            findViewById<WebView>(R.id.webView)?.loadUrl("file:///android_asset/hfxdeooi_$contentId.html")
        }catch (ex:Exception){
            Log.e(TAG, "loadWebContent $ex")
        }

    }
    /**
     * Set before the ad is built, so repeated loadBanner calls add at most one AdView.
     */
    private var isAlereadyAdd:Boolean=false
    private fun loadBanner(){
        try {
            if(!isAlereadyAdd){
                isAlereadyAdd=true

                val adView = AdView(this)
                adView.adUnitId = LoadingActivity.BANNER
                adView.adSize = AdSize.SMART_BANNER
                val params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                findViewById<RelativeLayout>(R.id.adViewParent).addView(adView,params)

                adView.loadAd(AdRequest.Builder().build())
            }

        }catch (ex:Exception){
            // banner failures are ignored
        }
    }
}
