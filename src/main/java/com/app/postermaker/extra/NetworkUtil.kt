/*
 * Reports whether the device has an active network that is connected. A null context, or no active
 * network, yields false.
 */
package com.app.postermaker.extra

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import kotlin.jvm.JvmStatic

class NetworkUtil {
    companion object {
        @JvmStatic
        fun isNetAvail(context: Context?): Boolean {
            val activeNetworkInfo: NetworkInfo? =
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }
}
