/*
 * Keeps each contact's chat rows in memory, keyed by the contact's database id in a static
 * SparseArray shared across the app. Writers lock on the class, and getContactHistoryShallowClone
 * is static synchronized, so it takes that same lock. Readers mostly work on a copied list whose
 * rows are still the cached objects, so field writes through the copy change the cache. Most
 * methods create a contact's list empty on first touch. Rows are expected in ascending timestamp
 * order, which addToHistoryAndSortByTimestamp restores and updateReadStatusForInMemoryRecord
 * relies on.
 */
package com.talletra.ai._legacy.ui.activities;

import android.util.SparseArray;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatHistoryCache {
    /**
     * Maps contact id to its rows. Only clearHistoryForContact removes a contact's list.
     */
    private static final SparseArray<List<ChatHistoryRow>> chatHistories = new SparseArray<>();
    /**
     * Produces text such as "Mar 4 at 3:05PM". Locale.ENGLISH keeps month names and AM/PM in
     * English whatever the device locale is.
     */
    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM d 'at' h:mma", Locale.ENGLISH);

    // Force sorting of elements by timestamp
    public static void addToHistoryAndSortByTimestamp(Collection<ChatHistoryRow> chatHistoryRows, int contactDbId) {
        synchronized (ChatHistoryCache.class) {
            if (chatHistories.get(contactDbId) == null)
                chatHistories.put(contactDbId, new ArrayList<>());

            List<ChatHistoryRow> existingHistory = chatHistories.get(contactDbId);
            // The set is built once from the cached rows, so incoming rows equal to a cached row
            // are skipped. Two equal rows that both arrive in the same incoming collection are
            // both added.
            HashSet<ChatHistoryRow> existingHistorySet = new HashSet<>(existingHistory);

            for (ChatHistoryRow row : chatHistoryRows) {
                if (!existingHistorySet.contains(row))
                    existingHistory.add(row);
            }

            // Force sorting of existing records
            Collections.sort(existingHistory, ChatHistoryRow.messageDateFirstToLastComparator);
        }
    }

    public static void addToHistoryEnd(Collection<ChatHistoryRow> chatHistoryRows, int contactDbId) {
        synchronized (ChatHistoryCache.class) {
            if (ChatHistoryCache.chatHistories.get(contactDbId) == null)
                ChatHistoryCache.chatHistories.put(contactDbId, new ArrayList<>());

            // Appends the rows as given, with no de-duplication or sorting. Timestamp order is
            // kept only if the rows are newer than those already cached.
            ChatHistoryCache.chatHistories.get(contactDbId).addAll(chatHistoryRows);
        }

    }

    public static void addToHistoryFront(Collection<ChatHistoryRow> chatHistoryRows, int contactDbId) {
        synchronized (ChatHistoryCache.class) {
            if (ChatHistoryCache.chatHistories.get(contactDbId) == null)
                ChatHistoryCache.chatHistories.put(contactDbId, new ArrayList<>());

            // Inserts the whole collection at index 0 in its own order. For example, cached [c]
            // plus incoming [a, b] gives [a, b, c].
            ChatHistoryCache.chatHistories.get(contactDbId).addAll(0, chatHistoryRows);
        }
    }

    public static void clearHistoryForContact(ContactObj contactObj) {
        synchronized (ChatHistoryCache.class) {
            // Drops the list entirely; the next access that creates lists starts a fresh empty
            // one.
            ChatHistoryCache.chatHistories.remove(contactObj.getId());
        }
    }

    public static void clearSystemMessagesForContact(ContactObj contactObj) {
        // A null contact is a no-op.
        if (contactObj == null)
            return;

        synchronized (ChatHistoryCache.class) {
            List<ChatHistoryRow> existing = ChatHistoryCache.chatHistories.get(contactObj.getId());
            if (existing != null) {
                Iterator<ChatHistoryRow> iterator = existing.iterator();
                while (iterator.hasNext()) {
                    ChatHistoryRow chr = iterator.next();
                    if (chr.isSystem()) {
                        // Removing through the iterator keeps the in-place walk valid while system
                        // rows are dropped.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Takes no lock itself. The callers in this class hold the class lock, and it returns the live
     * cached list rather than a copy.
     */
    private static List<ChatHistoryRow> getContactHistoryForEditing(int contactDbId) {
        if (chatHistories.get(contactDbId) == null)
            chatHistories.put(contactDbId, new ArrayList<>());

        return chatHistories.get(contactDbId);
    }

    public static ChatHistoryRow getContactHistoryRowByXMPPID(int contactDdId, String xmppId) {
        List<ChatHistoryRow> copy = getContactHistoryShallowClone(contactDdId);
        // Walking from the end makes the newest row win when several rows share an xmppid. The
        // method returns null when no row matches.
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).xmppid.equals(xmppId))
                return copy.get(i);
        }
        return null;
    }

    private static synchronized List<ChatHistoryRow> getContactHistoryShallowClone(int contactDbId) {
        if (chatHistories.get(contactDbId) == null)
            chatHistories.put(contactDbId, new ArrayList<>());

        List<ChatHistoryRow> rows = chatHistories.get(contactDbId);

        List<ChatHistoryRow> copy;
        // The list object is locked as well while it is copied. The copy is a new ArrayList, but
        // it holds the same row objects.
        synchronized (rows) {
            copy = new ArrayList<>(rows);
        }
        return copy;
    }

    public static int getHistoryCount(ContactObj contact) {
        // Unlike the lookups above, this creates no entry and takes no lock. An unknown contact
        // gives 0.
        List<ChatHistoryRow> history = chatHistories.get(contact.getId());
        if (history != null)
            return history.size();
        return 0;
    }

    public static List<ChatHistoryRow> getHistoryForEditing(ContactObj contact) {
        // Returns the live cached list, so changes made through it go straight into the cache
        // without any lock taken here.
        return getContactHistoryForEditing(contact.getId());
    }

    /**
     * @param contact the contact to get a shallow cloned history for
     * @return A shallow cloned list of history
     */
    public static List<ChatHistoryRow> getHistoryShallowClone(ContactObj contact) {
        return getContactHistoryShallowClone(contact.getId());
    }

    public static String getLastFiveMessages(BaseProximityActionBarActivity activity, ContactObj contact) {
        List<ChatHistoryRow> history = getContactHistoryShallowClone(contact.getId());
        // The copy is reversed so the newest row comes first, and subList keeps at most five. For
        // example, three rows give three lines, and an empty history gives an empty string.
        Collections.reverse(history);
        history = history.subList(0, Math.min(5, history.size()));

        StringBuilder lastFiveMessages = new StringBuilder();

        for (ChatHistoryRow row : history) {
            // Each line reads "[date] nick: text" followed by a newline. Rows without an image URL
            // show the message body, and image rows show the URL in place of the body.
            if (row.fullImgURL == null || row.fullImgURL.isEmpty()) {
                lastFiveMessages.append("[" + DATE_TIME_FORMAT.format(row.timestamp) + "] " + row.getGroupNick(activity.getContactsStateManager()) + ": " + row.messagebody + "\n");
            } else {
                // Image message
                lastFiveMessages.append("[" + DATE_TIME_FORMAT.format(row.timestamp) + "] " + row.getGroupNick(activity.getContactsStateManager()) + ": " + row.fullImgURL + "\n");
            }
        }

        return lastFiveMessages.toString();
    }

    /* History manipulation methods */
    public static void removeContactHistoryRow(int contactDbId, ChatHistoryRow toRemove) {
        synchronized (ChatHistoryCache.class) {
            List<ChatHistoryRow> historyRows = getContactHistoryForEditing(contactDbId);
            synchronized (historyRows) {
                // Walks backward and compares by reference, so it removes only the one given
                // instance nearest the end. Equal but distinct rows stay.
                for (int i = historyRows.size() - 1; i >= 0; i--) {
                    // Check the internal pointers equal as we want to remove the instance
                    if (toRemove == historyRows.get(i)) {
                        historyRows.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public static void removeContactHistoryRows(int contactDbId, List<ChatHistoryRow> toRemove) {
        synchronized (ChatHistoryCache.class) {
            List<ChatHistoryRow> historyRows = getContactHistoryForEditing(contactDbId);
            synchronized (historyRows) {
                // Walking backward keeps removal at index i from shifting rows not yet visited.
                // contains uses equals, so every row equal to one in the list is removed, not only
                // the same instances.
                for (int i = historyRows.size() - 1; i >= 0; i--) {
                    // Remove every row contained in the given list
                    if (toRemove.contains(historyRows.get(i))) {
                        historyRows.remove(i);
                    }
                }
            }
        }
    }

    /* History update methods */
    public static void updateReadStatusForInMemoryRecord(int contactDbId, long earlyThreshold, long messageReadDate) {
        // Writes go through to the cached rows because the copy is shallow. Rows newer than
        // earlyThreshold are skipped, and the walk stops at the first older row that is already
        // read. Only outgoing rows whose delivery status is none of 0, -1 and 4 are marked as read.
        List<ChatHistoryRow> copy = getContactHistoryShallowClone(contactDbId);
        // For example, take timestamps 10, 20 and 30 with a threshold of 25. Row 30 is skipped.
        // Row 20, unread, outgoing and with status 1, gets messageReadDate. Row 10, already read,
        // stops the loop.
        for (int i = copy.size() - 1; i >= 0; i--) {
            ChatHistoryRow chr = copy.get(i);
            if (chr.timestamp <= earlyThreshold) {
                // The rows are stored in ascending timestamps, so once we encounter
                // a row already read our work is finished
                if (chr.readTimestamp != 0) {
                    break;
                } else {
                    // Update read status for in memory record
                    if (chr.timestamp <= earlyThreshold && chr.isoutgoing && chr.deliverystatus != 0 && chr.deliverystatus != -1 && chr.deliverystatus != 4) {
                        chr.readTimestamp = messageReadDate;
                    }
                }
            }
        }
    }
}
