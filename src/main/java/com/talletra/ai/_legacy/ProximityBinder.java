package com.talletra.ai._legacy;

import android.app.Service;
import android.content.Context;
import android.os.Binder;

import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;

/**
 * Base of the XMPP service's binder: the service it belongs to, the context it works in, and the
 * loader of the state managers that incoming stanzas are stored through.
 */
public class ProximityBinder extends Binder {

    protected Service service;
    private Context context;
    private StateManagerLoader loader;

    public ProximityBinder(Service service, Context context, StateManagerLoader loader) {
        this.service = service;
        this.context = context;
        this.loader = loader;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoader(StateManagerLoader loader) {
        this.loader = loader;
    }

    /** Keeps a loader that has managers in use (a live screen's); else takes the given one. */
    public void setLoaderIfNeeded(StateManagerLoader loader) {
        if (this.loader == null || this.loader.notYetLoadedAnyManagers()) {
            this.loader = loader;
        }
    }

    /** Null without a loader. */
    public ChatViewStateManager getChatViewStateManager() {
        StateManagerLoader l = loader;
        return l != null ? l.getChatViewStateManager() : null;
    }

    public ContactsStateManager getContactsStateManager() {
        StateManagerLoader l = loader;
        return l != null ? l.getContactsStateManager() : null;
    }
}
