/*
 * Once the XMPP binder is ready, resets the service and rebuilds its connection.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.xmpp.XMPPBinder

internal class OAuthRegistrationResultAction : CustomXMPPAction() {
    override fun onXMPPReady(binder: XMPPBinder) {
        binder.resetServiceAndRebuildConnection()
    }
}
