package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.xmpp.XMPPBinder

/**
 * Only resets the service. The connection is not rebuilt here.
 */
private class ResetServiceOnNetworkErrorAction : CustomXMPPAction() {
    override fun onXMPPReady(binder: XMPPBinder) {
        binder.resetService()
    }
}
