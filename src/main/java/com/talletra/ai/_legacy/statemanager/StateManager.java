package com.talletra.ai._legacy.statemanager;

import android.content.Context;

import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

/**
 * Base of the state managers: the context they work in, the loader that hands out the sibling
 * managers, and the one XMPP binder (shared by all) their actions go through.
 */
public class StateManager {

    private static XMPPBinder xmppBinder;

    private Context context;
    private StateManagerLoader loader;

    protected StateManager(Context context, StateManagerLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Through the loader; once the loader is unset, a manager of the asked kind answers itself or
     * a new one on this context.
     */
    public ChatViewStateManager getChatViewStateManager() {
        StateManagerLoader l = loader;
        if (l != null) return l.getChatViewStateManager();
        return this instanceof ChatViewStateManager ? (ChatViewStateManager) this : ChatViewStateManager.getInstance(context, null);
    }

    public ContactsStateManager getContactsStateManager() {
        StateManagerLoader l = loader;
        if (l != null) return l.getContactsStateManager();
        return this instanceof ContactsStateManager ? (ContactsStateManager) this : ContactsStateManager.getInstance(context, null);
    }

    public void unsetLoader() {
        loader = null;
    }

    public static XMPPBinder getXMPPBinder() {
        return xmppBinder;
    }

    public static void setXMPPBinder(XMPPBinder binder) {
        xmppBinder = binder;
    }

    /**
     * Managers load lazily and keep no running work of their own (their databases are released
     * with their loader), so going to the foreground or the background has nothing to start or
     * stop here.
     */
    public static void startUp() {
    }

    public static void shutDown() {
    }

    /** Takes the binder of the activity hosting the chat list, so its actions have one. */
    public static void setChatListFragment(ChatListFragment fragment) {
        if (fragment.getActivity() instanceof BaseProximityActionBarActivity) {
            XMPPBinder binder = ((BaseProximityActionBarActivity) fragment.getActivity()).getXMPPBinder();
            if (binder != null) xmppBinder = binder;
        }
    }
}
