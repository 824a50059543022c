/*
 * Shows a loader while a background thread downloads a JSON object from ADS_URL. It stores the
 * object's "banner" and "full" strings in the shared companion fields, which the other screens
 * read as ad unit ids. On success the screen opens MainActivity and finishes itself. On any
 * exception it hides the loader and shows the retry button, whose click runs the same fetch again.
 */
package com.Zentefen.Mjuefder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class LoadingActivity : AppCompatActivity() {

    companion object{
        /**
         * These ids stay "test" until a fetch succeeds; MainActivity and MenuActivity read them
         * when they build their ads.
         */
        var BANNER = "test"
        var INTERSTITIAL = "test"
        /** Where tryAgain fetches the ids from. */
        var ADS_URL = "https://config.example/ads.txt"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        findViewById<Button>(R.id.clkTryAgine)?.setOnClickListener { tryAgain() }
        tryAgain()
    }

    fun tryAgain(){
        // Runs on the UI thread before the worker starts, so the retry button is hidden while a
        // fetch is in flight.
        startLoader()
        // Fetches the ad unit ids ("banner" and "full") from a remote JSON file
        val thread = object : Thread(){
            override fun run() {
                try {
                    val url = URL(ADS_URL)
                    val urlConnection = url.openConnection() as HttpURLConnection
                    val text = urlConnection.inputStream.bufferedReader().use { it.readText() }
                    val json = JSONObject(text)
                    BANNER = json.getString("banner")
                    INTERSTITIAL = json.getString("full")
                    runOnUiThread{ stopLoader(false) }

                }catch (e: Exception){
                    runOnUiThread{stopLoader(true)}
                }

            }
        }

        thread.start()

    }

    private fun startLoader(){

        findViewById<Button>(R.id.clkTryAgine).visibility = View.GONE
        findViewById<ProgressBar>(R.id.loader).visibility = View.VISIBLE
    }

    /**
     * Posts its work to the UI thread itself, so it can be called from any thread.
     */
    fun stopLoader(hasError: Boolean){
        runOnUiThread {

            findViewById<Button>(R.id.clkTryAgine).visibility = if(hasError) View.VISIBLE else View.GONE
            findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
            if (!hasError){
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
        }
    }

}
