/*
 * Keeps one location client per process. It listens to the first enabled provider and routes every
 * fix through deliver, which uses the delivered flag to tell the first fix from later ones.
 * getLngAndLat sets the listener and resets that flag; removeListener stops the updates and drops
 * the listener, after which late fixes are ignored.
 */
package com.pelvino.zhanghuan.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

/** Location from the device: the first fix goes to onLocationResult, later ones to OnLocationChange. */
class GPSUtils private constructor(context: Context) {

    interface OnLocationResultListener {
        fun onLocationResult(location: Location?)
        fun OnLocationChange(location: Location?)
    }

    /**
     * The application context is taken, so the singleton holds no activity.
     */
    private val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: OnLocationResultListener? = null
    private var delivered = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) = deliver(location)
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /** Needs ACCESS_FINE_LOCATION, which the caller checks. Nothing happens when no provider is enabled. */
    @SuppressLint("MissingPermission")
    fun getLngAndLat(onLocationResultListener: OnLocationResultListener) {
        listener = onLocationResultListener
        delivered = false
        // GPS is preferred to network when both are enabled.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { locationManager.isProviderEnabled(it) } ?: return
        // Updates come no more often than every 2 seconds, and only after a move of at least 1
        // metre.
        locationManager.requestLocationUpdates(provider, 2000L, 1f, locationListener)
        // A cached fix, when present, is delivered at once and so counts as the first result.
        locationManager.getLastKnownLocation(provider)?.let { deliver(it) }
    }

    private fun deliver(location: Location) {
        val target = listener ?: return
        if (delivered) target.OnLocationChange(location) else {
            delivered = true
            target.onLocationResult(location)
        }
    }

    fun removeListener() {
        listener = null
        locationManager.removeUpdates(locationListener)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: GPSUtils? = null

        /**
         * Double-checked locking: only the first call's context is used, and later calls get the
         * same instance.
         */
        fun getInstance(context: Context) = instance ?: synchronized(GPSUtils::class.java) {
            instance ?: GPSUtils(context).also { instance = it }
        }
    }
}
