/*
 * Robolectric tests of the home screen. The banner takes LoadingActivity.BANNER, and Start shows a
 * loaded interstitial before opening the menu, or opens it at once when the ad failed to load.
 * Rate and Share must both use the package's market link, and a drawer item must act as its
 * button, with Back closing the open drawer instead of leaving. InterstitialAd posts its results
 * to the main looper, so the tests idle it wherever an ad result must arrive.
 */
package com.Zentefen.Mjuefder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Starts the home screen with the ad ids set as LoadingActivity sets them. */
    private fun launch(interstitial: String): MainActivity {
        LoadingActivity.BANNER = "banner-id"
        LoadingActivity.INTERSTITIAL = interstitial
        // setup() takes the activity through create, start and resume, so the views and the ads
        // exist on return.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun startShowsLoadedAdThenOpensMenu() {
        val activity = launch("full-id")
        // The test expects the AdView to be the container's first child.
        val banner = activity.findViewById<RelativeLayout>(R.id.adViewParent).getChildAt(0) as AdView
        assertEquals("banner-id", banner.adUnitId)

        activity.findViewById<View>(R.id.btnStart).performClick()
        // Right after the click nothing has started, because the ad's open and close are still
        // queued.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Idling runs the queued open and close, and only then does the menu start, so Start waits
        // for the ad to close.
        looper.idle()
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun failedAdLoadWaitsForStart() {
        val activity = launch("")
        // With a blank id the posted load fails; idling delivers that failure, and it still starts
        // nothing.
        looper.idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.btnStart).performClick()
        // No idle is needed here: with no ad loaded, the click starts the menu at once.
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun rateAndShareUseTheStorePage() {
        val activity = launch("full-id")
        activity.findViewById<View>(R.id.btnRate).performClick()
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // The link carries the app's package name after id=.
        assertEquals("market://details?id=com.Zentefen.Mjuefder", rate.dataString)

        activity.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT, and this typed getParcelableExtra
        // needs API 33.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(rate.dataString, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun drawerItemPressesItsButtonAndBackClosesDrawer() {
        val activity = launch("full-id")
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer)
        drawer.openDrawer(GravityCompat.START, false)
        // The drawer item that has the Share button's id behaves like a click on that button.
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.btnShare, 0)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        activity.onBackPressed()
        // The drawer closes with an animation; advancing the clock a second and then calling
        // computeScroll lets the drawer finish settling.
        looper.idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        looper.idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The open drawer took the Back press, so the activity keeps running.
        assertFalse(activity.isFinishing)
    }
}
