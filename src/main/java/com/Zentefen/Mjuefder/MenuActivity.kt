/*
 * Menu screen with four content buttons; a tap posts the content number 1 to 4 to webContentId,
 * and its observer decides whether an interstitial comes first. For numbers up to 2, a loaded
 * interstitial is shown, and closing it requests a fresh ad and opens WebActivity with the current
 * webContentId. Larger numbers, or no loaded ad, open WebActivity at once with the number as the
 * "contentID" extra. Ads and drawer setup follow the same BaseActivity order as MainActivity, with
 * the banner and interstitial using the ids stored in LoadingActivity.
 */
package com.Zentefen.Mjuefder

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView

class MenuActivity : BaseActivity(){

    private val TAG = "MenuActivity"
    private lateinit var mInterstitialAd: InterstitialAd
    private var isAlereadyAdd = false
    /**
     * Holds the last tapped content number; onAdClosed reads it back, so the number that led to
     * the ad is the one opened afterwards.
     */
    private var webContentId = MutableLiveData<Int>()

    override fun setLayoutResId() = R.layout.activity_menu
    override fun onInit() { }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.app_name,
            R.string.app_name
        )
        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener { item  ->
            findViewById<View>(item.itemId)?.performClick()
            false
        }

    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }

    }

    override fun initUI() {

        // Contents 1 and 2 are shown behind an interstitial ad
        webContentId.observe(this, object : Observer<Int>{
            override fun onChanged(t: Int?) {
                // t is not null here because only the buttons below post values, each from 1 to 4.
                // For example, web2 posts 2, and 2 <= 2, so a loaded ad is shown and WebActivity
                // opens later from onAdClosed.
                if (t!! <=2){
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    } else {
                        Log.d(TAG, "The interstitial wasn't loaded yet.")
                        openWebView(webContentId.value)
                    }

                }else{
                    openWebView(webContentId.value)
                }
            }
        })

        // postValue hands the value to the main thread, and the observer receives it only while
        // this activity is at least started, because observe is bound to its lifecycle.
        findViewById<Button>(R.id.web1)?.setOnClickListener { webContentId.postValue(1)}
        findViewById<Button>(R.id.web2)?.setOnClickListener { webContentId.postValue(2)}
        findViewById<Button>(R.id.web3)?.setOnClickListener { webContentId.postValue(3)}
        findViewById<Button>(R.id.web4)?.setOnClickListener { webContentId.postValue(4)}
    }

    override fun initAds() {
        loadBanner()
        loadInterstitialAd()
    }

    private fun loadInterstitialAd(){
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = LoadingActivity.INTERSTITIAL
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdLoaded() { }
            // A failed load opens nothing: with no ad loaded, a tap opens its content at once.
            override fun onAdFailedToLoad(errorCode : Int) { Log.e(TAG, "onAdFailedToLoad: $errorCode") }
            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdLeftApplication() {}
            // Reloads first so the next tap on content 1 or 2 can show an ad, then opens the
            // content whose tap triggered this ad.
            override fun onAdClosed() { mInterstitialAd.loadAd(AdRequest.Builder().build()); openWebView(webContentId.value) }
        }
    }

    private fun loadBanner(){
        try {
            // Set before the banner is added, so this screen gets at most one AdView.
            if (!isAlereadyAdd){
                isAlereadyAdd = true
                val mAdView = AdView(this)
                mAdView.adUnitId = LoadingActivity.BANNER
                mAdView.adSize = AdSize.SMART_BANNER
                val bannerParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                bannerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                findViewById<RelativeLayout>(R.id.adViewParent).addView(mAdView, bannerParam)
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }
        }catch (e: Exception){ }
    }

    private fun openWebView(contentID: Int?) {
        Log.d(TAG, "openWebView: $contentID")
        // webContentId is null until a button has posted a value; in that case nothing opens.
        if (contentID == null) {
            return
        }
        val intent = Intent(this, WebActivity::class.java)
        // WebActivity receives the number under the key "contentID"; the key must match what that
        // activity reads.
        intent.putExtra("contentID", contentID)
        startActivity(intent)
    }

}
