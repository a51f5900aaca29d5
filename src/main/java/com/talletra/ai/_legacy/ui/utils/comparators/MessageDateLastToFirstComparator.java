/*
 * Orders chat history rows newest first: the operands are swapped relative to ascending order, so
 * later timestamps, then higher msgid, come earlier.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import com.talletra.ai._legacy.dal.ChatHistoryRow;

import java.util.Comparator;

public class MessageDateLastToFirstComparator implements Comparator<ChatHistoryRow> {
	public int compare(ChatHistoryRow object1, ChatHistoryRow object2) {
		long diff = object2.timestamp - object1.timestamp;
		if (diff == 0) {
			diff = object2.msgid - object1.msgid;
		}
		if (diff < 0) {
			return -1;
		} else if (diff > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
