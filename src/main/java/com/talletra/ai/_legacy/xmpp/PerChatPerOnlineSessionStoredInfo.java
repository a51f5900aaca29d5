/*
 * Holds two public, mutable per-chat, per-session values: a roster-fetched flag and the last
 * fetched server history row.
 */
package com.talletra.ai._legacy.xmpp;

import com.talletra.ai._legacy.dal.ChatHistoryRow;

public class PerChatPerOnlineSessionStoredInfo {
	public boolean fetchedRoster;
	public ChatHistoryRow lastServerHistoryMessageFetched;
}
