package com.evsalio.apps.ultraiptv

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils {

    /**
     * Queries the remote login URL.
     * Returns true if the response mentions login or logout.
     */
    fun isLoginRedirected(): Boolean {
        return try {
            var response = HttpTask(LoginActivity.remoteUrl).execute()
            // A null response counts as not redirected.
            val temp = response.get() ?: return false
            temp.contains("login") || temp.contains("logout")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks if the device is connected to a WiFi network.
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // No active network gives null, which compares unequal and yields false.
        return activeNetwork?.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Verifies if a bitmap matches a specific drawable resource, decoded unscaled.
     * The resource must decode to exactly 619200 bytes, otherwise no match is reported.
     */
    fun isIconMatching(context: Context, bm: Bitmap?, resID: Int): Boolean {
        return try {
            var flag = false
            val bMap = BitmapFactory.Options()
            // Decode at the stored size, not the screen density, so the byte count and pixel
            // comparison stay stable across devices.
            bMap.inScaled = false
            val icon = BitmapFactory.decodeResource(context.resources, resID, bMap)
            // A resource of any other decoded size never matches, even when bm holds the same
            // pixels, and sameAs is skipped.
            if (icon.byteCount == 619200) {
                flag = bm != null && icon.sameAs(bm)
            }
            flag
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Retrieves the human-readable name of the application.
     */
    fun getAppName(context: Context): String {
        val aInfo: ApplicationInfo = context.applicationInfo
        val stringId = aInfo.labelRes
        // A label resource id of zero means the label is stored as plain text rather than a
        // resource.
        return if (stringId == 0) {
            aInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
    }

    /**
     * Checks if the current user session is still active on the server:
     * true when the "alogin" response does not ask for "doLogin".
     */
    fun isSessionActive(): Boolean {
        return try {
            var response = HttpTask(LoginActivity.remoteUrl + "alogin")
            var temp = response.execute().get()
            // A null response counts as an inactive session, as does any exception.
            temp != null && !temp.contains("doLogin")
        } catch (e: Exception) {
            false
        }
    }
}
