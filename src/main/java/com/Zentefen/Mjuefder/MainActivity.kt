/*
 * Home screen that follows BaseActivity's start-up order. initAds adds a banner and starts loading
 * an interstitial with the ids LoadingActivity fetched, then initUI wires the Start, Rate and
 * Share buttons. Start shows the interstitial if it is loaded; closing the ad requests a new one
 * and opens MenuActivity. If no ad is loaded, MenuActivity opens at once. After the base steps,
 * onCreate sets up the toolbar and navigation drawer, and Back closes an open drawer before
 * leaving the screen.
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
import com.Zentefen.Mjuefder.extra.Utills
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView

class MainActivity : BaseActivity(){

    private val TAG = "MainActivity"
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Set before the banner is added, so loadBanner adds at most one AdView per activity instance.
     */
    private var isAlereadyAdd = false
    override fun setLayoutResId() = R.layout.activity_main
    override fun onInit() {}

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

        // A drawer item clicks the view whose id matches the item's id, if such a view exists;
        // returning false leaves the item unselected.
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


    override fun initUI(){
        findViewById<Button>(R.id.btnStart)?.setOnClickListener {
            // mInterstitialAd is assigned in initAds, which BaseActivity calls before initUI, so
            // it is initialised before any click can arrive.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
                openMenu()
            }
        }

        findViewById<Button>(R.id.btnRate)?.setOnClickListener { Utills.startRate(this) }
        findViewById<Button>(R.id.btnShare)?.setOnClickListener { Utills.startShare(this) }
    }

    override fun initAds() {
        loadBanner()
        loadInterstitialAd()
    }


    private fun loadBanner(){
        // Any exception while building or adding the banner is swallowed, so the screen still
        // opens without a banner.
        try {
            if (!isAlereadyAdd){
                isAlereadyAdd = true
                val mAdView = AdView(this)
                mAdView.adUnitId = LoadingActivity.BANNER
                mAdView.adSize = AdSize.SMART_BANNER
                val bannerParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // The banner fills the width of adViewParent, takes the height it needs and is
                // centred in that parent.
                bannerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                findViewById<RelativeLayout>(R.id.adViewParent).addView(mAdView, bannerParam)
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }
        }catch (e: Exception){ }
    }



    private fun loadInterstitialAd(){
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = LoadingActivity.INTERSTITIAL
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdLoaded() { }
            // A failed load opens nothing: with no ad loaded, Start opens MenuActivity at once.
            override fun onAdFailedToLoad(errorCode : Int) { Log.e(TAG, "onAdFailedToLoad: $errorCode") }
            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdLeftApplication() {}
            // Requests the next ad before opening the menu, so a later Start press can show an
            // interstitial again.
            override fun onAdClosed() { mInterstitialAd.loadAd(AdRequest.Builder().build());openMenu() }
        }
    }

    private fun openMenu() {
        startActivity(Intent(this, MenuActivity::class.java))
    }


}
