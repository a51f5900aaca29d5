/*
 * Resets the XMPP service once the binder is ready, without requesting a connection rebuild.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.xmpp.XMPPBinder

internal class ResetServiceIfConnectionLostAction : CustomXMPPAction() {
    override fun onXMPPReady(binder: XMPPBinder) {
        binder.resetService()
    }
}
