/*
 * Asks the bound XMPP service to try logging in once the binder is ready.
 */
package com.talletra.ai.registration

import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.xmpp.XMPPBinder

internal class TryToLoginAction : CustomXMPPAction() {
    override fun onXMPPReady(binder: XMPPBinder) {
        binder.tryToLogin()
    }
}
