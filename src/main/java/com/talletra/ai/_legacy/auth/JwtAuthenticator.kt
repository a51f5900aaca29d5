package com.talletra.ai._legacy.auth

import android.content.Context
import android.util.Base64
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai._legacy.xmpp.XMPPBinder
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket
import org.json.JSONObject

/**
 * The JWT the HTTP API takes: read from MyInfo, and fetched again over XMPP
 * ("proximity:jwt:token") when it is missing or expired.
 */
object JwtAuthenticator {

    /** True without a JWT, or when its "exp" claim (seconds) has passed or can't be read. */
    fun isJwtExpired(): Boolean {
        val jwt = MyInfo.getJwt() ?: return true
        return try {
            val payload = String(Base64.decode(jwt.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            JSONObject(payload).getLong("exp") * 1000 <= System.currentTimeMillis()
        } catch (e: Exception) {
            true
        }
    }

    /** Asks the server for a new JWT and stores it in MyInfo when it comes. */
    fun refreshJwtToken(binder: XMPPBinder?, context: Context) {
        BaseProximityUtils.addXMPPAction(binder, XMPPActions.GetJwtTokenAction(object : IQPacketCallback() {
            override fun onReceiveResultResponse(response: Packet) {
                val jwt = (response as? XPacket)?.text?.trim()
                if (!jwt.isNullOrEmpty()) MyInfo.setJwt(context, jwt)
            }
        }))
    }
}
