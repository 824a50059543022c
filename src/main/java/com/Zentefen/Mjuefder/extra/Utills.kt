/*
 * Builds the market link for the calling context's package name, then either opens it with
 * ACTION_VIEW to rate the app or sends it as plain text through a system chooser.
 */
package com.Zentefen.Mjuefder.extra

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utills {

    private fun storeLink(context: Context) = "market://details?id=${context.packageName}"

    fun startRate(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))))
    }

    fun startShare(context: Context) {
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, storeLink(context))
        context.startActivity(Intent.createChooser(share, null))
    }
}
