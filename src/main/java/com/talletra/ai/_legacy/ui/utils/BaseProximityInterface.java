/*
 * Contract that host activities implement so shared helpers can reach them. Fragments forward XMPP
 * actions through addXMPPAction, and RateUsHelper reads sent-message counts through
 * getChatViewStateManager. The remaining methods expose connection state, the screen name, UI
 * refresh hooks, and result and connection callbacks.
 */
package com.talletra.ai._legacy.ui.utils;

import android.content.Intent;

import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

public interface BaseProximityInterface {

    public String getScreenName();

    public void updateOnce();

    public int getConnectionStatus();

    public void onServiceConnected(XMPPBinder xmppBinder);

    public String getTag();

    public void addXMPPAction(XMPPAction xmppAction);

    public ChatViewStateManager getChatViewStateManager();

    public ContactsStateManager getContactsStateManager();

    public UIUpdater getUIUpdater();

    public void setUIUpdater(UIUpdater uiUpdater);

    public boolean isConnected();

    public boolean isAuthenticated();

    public void triggerUpdate();

    public boolean onConnectionStatusChange();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void updateOffTheRadar(boolean isOffTheRadar);
}
