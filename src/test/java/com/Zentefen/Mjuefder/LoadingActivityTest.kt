/*
 * Robolectric tests of the launcher screen, which fetches ad ids from a URL and then starts
 * MainActivity. Each test runs a JDK HttpServer on a free loopback port and points
 * LoadingActivity.ADS_URL at it, so whatever a test stores in body is what the activity receives.
 * Because the fetch ends on another thread, the tests poll with await and idle the main looper
 * between sleeps. One test checks the normal path and the stored ids; the other serves JSON with
 * no full key, expects Try Again, then restores the body and retries.
 */
package com.Zentefen.Mjuefder

import android.content.Intent
import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app at its launcher, with the config server's stand-in serving stubs/ads.txt on loopback. */
@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    /**
     * Read relative to the working directory, and parsed again later as the expected BANNER and
     * INTERSTITIAL values.
     */
    private val served = File("stubs/ads.txt").readText()
    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it.
     */
    @Volatile private var body = served
    /**
     * Port 0 lets the OS pick a free port, which startServer reads back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun startServer() {
        server.createContext("/ads.txt") { exchange ->
            val bytes = body.toByteArray()
            // Sends the exact byte length; an empty body would give 0, which HttpServer treats as
            // a chunked response.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Must be set before any LoadingActivity is built, because the port is known only once the
        // server has been created.
        LoadingActivity.ADS_URL = "http://127.0.0.1:${server.address.port}/ads.txt"
    }

    @After
    fun stopServer() = server.stop(0)

    /** The fetch runs on its own thread: idles the main looper until [found] gives a value, for 10 s at most. */
    private fun <T> await(found: () -> T?): T {
        // 200 rounds with a 50 ms sleep each give the 10 s bound, and idling comes first so a
        // result that is already posted is seen without a wait.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The return leaves await itself, not just the lambda, as soon as found gives a
            // non-null value.
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun launcherTakesServedIdsAndStartsMain() {
        val app = RuntimeEnvironment.getApplication()
        // Checks that the manifest makes LoadingActivity the entry the launcher starts.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoadingActivity::class.java.name, launch.component?.className)
        val activity = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()

        val started: Intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(activity.isFinishing)
        val json = JSONObject(served)
        assertEquals(json.getString("banner"), LoadingActivity.BANNER)
        assertEquals(json.getString("full"), LoadingActivity.INTERSTITIAL)
        // Building MainActivity from the started intent checks that it can start with the ids just
        // stored.
        Robolectric.buildActivity(MainActivity::class.java, started).setup()
    }

    @Test
    fun missingFullShowsTryAgainWhichRetries() {
        // Without a full key the fetch is expected to count as failed.
        body = """{"banner": "other-banner"}"""
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val tryAgain = activity.findViewById<View>(R.id.clkTryAgine)
        await { tryAgain.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)

        // The body is restored before the click so that the retry's fresh request succeeds.
        body = served
        tryAgain.performClick()
        val started: Intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, started.component?.className)
    }
}
