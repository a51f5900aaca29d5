package com.talletra.ai.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.preference.PreferenceManager

import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.ParseHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai._legacy.xmpp.ProximityXMPPService
import com.talletra.ai._legacy.xmpp.XMPPBinder

import io.sentry.android.core.SentryLogcatAdapter

import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smackx.iqprivate.PrivateDataManager
import org.json.JSONObject

/**
 * Keeps the local show_all_images preference and the copy stored on the server in step, using XMPP
 * private data.
 */
object SettingsUtils {
    private const val TAG = "SettingsUtils"

    // Set while the re-sync that follows a failed upload is pending, so that re-sync does not upload again.
    @Volatile
    private var resyncAfterUploadFailure = false

    /**
     * Check if NSFW content is enabled in settings
     */
    fun isNSFWEnabled(context: Context): Boolean {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as false, so sensitive content stays hidden until it is turned on.
        return sharedPrefs.getBoolean(context.getString(R.string.constants_show_all_images), false)
    }

    /**
     * Sync sensitive content preference with server
     * @param context The context
     * @param actionHandler Handler for XMPP actions (BaseProximityInterface or ProximityXMPPService)
     * @param onUiUpdate Optional callback invoked with the value received from the server
     */
    fun syncSensitiveContentWithServer(context: Context, actionHandler: Any, onUiUpdate: ((Boolean) -> Unit)? = null) {
        val getPreferencesAction = XMPPActions.GetPreferencesAction(object : IQPacketCallback() {
            override fun onReceiveErrorResponse(packetError: Packet?) {
                resyncAfterUploadFailure = false
                SentryLogcatAdapter.e(TAG, "Failed to get preferences from server: ${packetError?.error}")
            }

            override fun onReceiveResultResponse(result: Packet?) {
                val skipUpload = resyncAfterUploadFailure
                resyncAfterUploadFailure = false
                // Only a PrivateDataResult is handled. Any other packet type is dropped without
                // logging.
                if (result is PrivateDataManager.PrivateDataResult) {
                    try {
                        val privateDataXML = result.privateData.toXML().toString()
                        val preferencesJSON = ParseHelper.parseElementValueFromXML(privateDataXML, "body")

                        // With no body element, an empty object is used. Neither key then matches,
                        // and the later apply commits an empty edit.
                        val serverPrefs = if (preferencesJSON != null) {
                            JSONObject(preferencesJSON)
                        } else {
                            JSONObject()
                        }

                        // Update local preference from server - server-* takes priority
                        val localPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                        val editor = localPrefs.edit()

                        // server-show_all_images wins over show_all_images. Its value is written
                        // locally and then uploaded as show_all_images so the two agree, except on
                        // the re-sync that follows a failed upload.
                        if (serverPrefs.has("server-show_all_images")) {
                            try {
                                // server-* specific value takes priority
                                val serverValue = serverPrefs.getBoolean("server-show_all_images")
                                // This write is only staged. The UI callback and the upload below
                                // run before editor.apply(), so the stored value is still the old
                                // one when they fire.
                                editor.putBoolean(context.resources.getString(R.string.constants_show_all_images), serverValue)

                                // Update UI if callback provided
                                onUiUpdate?.invoke(serverValue)

                                // Update the main value on server to match server-*
                                if (!skipUpload) {
                                    updateSensitiveContentWithServer(context, actionHandler, serverValue)
                                }
                            } catch (e: Exception) {
                                SentryLogcatAdapter.e(TAG, "Error updating sensitive content preference from server", e)
                            }
                        } else if (serverPrefs.has("show_all_images")) {
                            try {
                                // Fall back to general value
                                val serverValue = serverPrefs.getBoolean("show_all_images")
                                // The write is skipped when the local value already matches. The
                                // UI callback still fires either way.
                                val localValue = PreferenceUtils.getBooleanPreference(context, context.resources.getString(R.string.constants_show_all_images))
                                if (serverValue != localValue) {
                                    editor.putBoolean(context.resources.getString(R.string.constants_show_all_images), serverValue)
                                }

                                // Update UI if callback provided
                                onUiUpdate?.invoke(serverValue)
                            } catch (e: Exception) {
                                // A non-boolean value lands here. Nothing is staged, but apply
                                // still runs.
                                SentryLogcatAdapter.e(TAG, "Error updating sensitive content preference from server", e)
                            }
                        }
                        editor.apply()
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(TAG, "Error processing server preferences", e)
                    }
                }
            }
        })

        // Add the action to the appropriate handler
        if (actionHandler is BaseProximityInterface) {
            actionHandler.addXMPPAction(getPreferencesAction)
        } else if (actionHandler is ProximityXMPPService) {
            val appContext = actionHandler.applicationContext
            // The service is bound only to reach its XMPPBinder. The connection is released as
            // soon as the action is queued.
            appContext.bindService(
                Intent(appContext, ProximityXMPPService::class.java),
                object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        if (service is XMPPBinder) {
                            BaseProximityUtils.addXMPPAction(service, getPreferencesAction)
                            appContext.unbindService(this)
                        }
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {}
                },
                Context.BIND_AUTO_CREATE
            )
        } else {
            SentryLogcatAdapter.e(TAG, "Unsupported action handler type: ${actionHandler::class.java.name}")
        }
    }

    /**
     * Update sensitive content preference on the server
     * @param context The context
     * @param actionHandler Handler for XMPP actions
     * @param newValue The new preference value
     */
    fun updateSensitiveContentWithServer(context: Context, actionHandler: Any, newValue: Boolean) {
        // The full local preference set is sent, with show_all_images replaced by newValue.
        val preferencesJSON = PreferenceUtils.generatePreferencesJson(context)
        preferencesJSON.put("show_all_images", newValue)

        val uploadPreferencesAction = XMPPActions.UploadPreferencesAction(preferencesJSON, object : IQPacketCallback() {
            override fun onReceiveErrorResponse(packetError: Packet?) {
                SentryLogcatAdapter.e(TAG, "Failed to update sensitive content setting on server: ${packetError?.error}")
                // Re-sync the preference from the server if the update failed
                resyncAfterUploadFailure = true
                syncSensitiveContentWithServer(context, actionHandler)
            }

            // Success needs no handling because the caller already holds the new value.
            override fun onReceiveResultResponse(result: Packet?) {
            }
        })

        // Add the action to the appropriate handler
        if (actionHandler is BaseProximityInterface) {
            actionHandler.addXMPPAction(uploadPreferencesAction)
        } else if (actionHandler is ProximityXMPPService) {
            val appContext = actionHandler.applicationContext
            appContext.bindService(
                Intent(appContext, ProximityXMPPService::class.java),
                object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        if (service is XMPPBinder) {
                            BaseProximityUtils.addXMPPAction(service, uploadPreferencesAction)
                            appContext.unbindService(this)
                        }
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {}
                },
                Context.BIND_AUTO_CREATE
            )
        } else {
            SentryLogcatAdapter.e(TAG, "Unsupported action handler type: ${actionHandler::class.java.name}")
        }
    }
}
