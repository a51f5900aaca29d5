/*
 * Defines a loader that hands out the chat-view and contacts state managers, and a default
 * implementation that creates each manager on first request by calling its getInstance with the
 * stored context and the loader itself. The two fields act as a cache. The getters fill them, and
 * notYetLoadedAnyManagers reports whether both are still empty. release empties them and tells
 * each manager it held to release its ORM and unset its loader. reset passes a new context to
 * whichever managers are currently loaded.
 */
package com.talletra.ai._legacy.ui.utils;

import android.content.Context;

import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;

import io.sentry.android.core.SentryLogcatAdapter;

public interface StateManagerLoader {
    ChatViewStateManager getChatViewStateManager();

    ContactsStateManager getContactsStateManager();

    boolean notYetLoadedAnyManagers();

    void release();

    void reset(Context context);

    public static class DefaultStateManagerLoader implements StateManagerLoader {

        /**
         * Read only when a manager is first created. reset does not change this field, so managers
         * created after a reset still receive the context given to the constructor.
         */
        public Context context;
        private ChatViewStateManager mChatViewStateManager;
        private ContactsStateManager mContactsStateManager;

        public DefaultStateManagerLoader(Context context) {
            this.context = context;
        }

        public ChatViewStateManager getChatViewStateManager() {
            if (this.mChatViewStateManager == null) {
                this.mChatViewStateManager = ChatViewStateManager.getInstance(this.context, this);
            }
            return this.mChatViewStateManager;
        }

        public ContactsStateManager getContactsStateManager() {
            if (this.mContactsStateManager == null) {
                this.mContactsStateManager = ContactsStateManager.getInstance(this.context, this);
            }
            return this.mContactsStateManager;
        }

        public boolean notYetLoadedAnyManagers() {
            return this.mContactsStateManager == null && this.mChatViewStateManager == null;
        }

        public void release() {
            SentryLogcatAdapter.w("DefaultStateManager", "release()");
            ChatViewStateManager chatViewStateManager = null;
            ContactsStateManager contactsStateManager;
            // Both fields are cleared before either manager is released, so a getter called
            // afterwards goes back to getInstance instead of returning a released manager.
            if (this.mContactsStateManager != null) {
                contactsStateManager = this.mContactsStateManager;
                this.mContactsStateManager = null;
            } else {
                contactsStateManager = null;
            }
            if (this.mChatViewStateManager != null) {
                chatViewStateManager = this.mChatViewStateManager;
                this.mChatViewStateManager = null;
            }
            if (contactsStateManager != null) {
                contactsStateManager.releaseORM();
                contactsStateManager.unsetLoader();
            }
            if (chatViewStateManager != null) {
                chatViewStateManager.releaseORM();
                chatViewStateManager.unsetLoader();
            }
        }

        public void reset(Context context) {
            if (this.mContactsStateManager != null) {
                this.mContactsStateManager.resetContext(context);
            }
            if (this.mChatViewStateManager != null) {
                this.mChatViewStateManager.resetContext(context);
            }
        }
    }
}
