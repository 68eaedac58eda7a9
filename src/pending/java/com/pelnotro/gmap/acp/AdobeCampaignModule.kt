/*
 * Exposes Adobe Campaign Classic to React Native JavaScript as the module "RNAdobeCampaign", with
 * every method reporting back through a Promise. configure binds the current activity's
 * application to MobileCore, registers the CampaignClassic extension and starts the SDK with the
 * given app ID. registerDevice and the two tracking methods call CampaignClassic directly. The
 * tracking methods first turn the JavaScript map into a string-only map with copyStringValues.
 */
package com.pelnotro.gmap.acp

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.adobe.marketing.mobile.CampaignClassic
import com.adobe.marketing.mobile.MobileCore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType
import java.util.HashMap
import java.util.LinkedHashMap

class AdobeCampaignModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RNAdobeCampaign"
    }

    @ReactMethod
    fun configure(key: String, promise: Promise) {
        // currentActivity is null when no activity is attached, and then the promise is rejected
        // before any SDK call.
        val application = currentActivity?.application

        if (application == null) {
            promise.reject(Exception("ACP Error: No current activity"))
            return
        }

        Log.d(TAG, "Initializing ACP")

        MobileCore.setApplication(application)

        try {
            CampaignClassic.registerExtension()

            // The promise resolves only inside the start callback, after configureWithAppID, so
            // JavaScript waits for startup to finish.
            MobileCore.start {
                MobileCore.configureWithAppID(key)

                Log.d(TAG, "Initialized ACP")

                promise.resolve(null)
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun registerDevice(fcmToken: String, userId: String, promise: Promise) {
        val handler = Handler(Looper.getMainLooper())
        // Registration runs on the main thread 2000 ms later, and the promise stays pending until
        // the SDK callback reports success or failure.
        handler.postDelayed({
            // An empty map is passed as the additional parameters.
            CampaignClassic.registerDevice(fcmToken, userId, HashMap()) { succeeded ->
                if (succeeded) {
                    Log.d(TAG, "Registered device")
                    promise.resolve(null)
                } else {
                    promise.reject(Exception("ACP Error: Problem registering device"))
                }
            }
        }, 2000)
    }

    @ReactMethod
    fun trackNotificationClick(notification: ReadableMap, promise: Promise) {
        CampaignClassic.trackNotificationClick(copyStringValues(notification))
        Log.d(TAG, "Tracked notification clicked")
        // Resolves as soon as the call returns, without waiting for any SDK result.
        promise.resolve(null)
    }

    @ReactMethod
    fun trackNotificationReceive(notification: ReadableMap, promise: Promise) {
        CampaignClassic.trackNotificationReceive(copyStringValues(notification))
        Log.d(TAG, "Tracked notification received")
        promise.resolve(null)
    }

    companion object MapUtils {
        private val TAG: String = AdobeCampaignModule::class.java.simpleName

        // Copies only the string-valued entries of the map; other value types are skipped.
        private fun copyStringValues(map: ReadableMap): Map<String, String> {
            // LinkedHashMap keeps the iterator's key order; for example {id: "7", count: 3}
            // becomes {id="7"}.
            val result: MutableMap<String, String> = LinkedHashMap()

            val iterator: ReadableMapKeySetIterator = map.keySetIterator()

            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()

                val type: ReadableType = map.getType(key)
                if (type == ReadableType.String) {
                    val value = map.getString(key)

                    // getString returns a nullable value, so null strings are dropped rather than
                    // stored.
                    if (value != null) {
                        result[key] = value
                    }
                }
            }

            return result
        }
    }
}
