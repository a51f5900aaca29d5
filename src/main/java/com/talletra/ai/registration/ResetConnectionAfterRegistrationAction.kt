/*
 * A queued XMPP action that resets the service and rebuilds the connection once the binder is
 * ready.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.xmpp.XMPPBinder

internal class RegistrationResultAction : CustomXMPPAction() {
    override fun onXMPPReady(binder: XMPPBinder) {
        binder.resetServiceAndRebuildConnection()
    }
}
