/*
 * Orders chat history rows oldest first by timestamp, with msgid breaking ties; the sign of the
 * long difference is reduced to -1, 0 or 1.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import com.talletra.ai._legacy.dal.ChatHistoryRow;

import java.util.Comparator;

public class MessageDateFirstToLastComparator implements Comparator<ChatHistoryRow>{

	@Override
	public int compare(ChatHistoryRow lhs, ChatHistoryRow rhs) {
		long diff = lhs.timestamp - rhs.timestamp;
		if (diff == 0) {
			diff = lhs.msgid - rhs.msgid;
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
