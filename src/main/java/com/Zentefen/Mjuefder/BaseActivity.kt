/*
 * Sets a fixed start-up order for the screens that extend this class. onCreate sets the layout
 * from setLayoutResId and starts the Mobile Ads SDK, then calls initAds, initUI and onInit in that
 * order.
 */
package com.Zentefen.Mjuefder

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds

abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutResId() : Int
    abstract fun onInit()
    abstract fun initUI()
    abstract fun initAds()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutResId())
        MobileAds.initialize(this) {}
        initAds()
        initUI()
        onInit()
    }
}
