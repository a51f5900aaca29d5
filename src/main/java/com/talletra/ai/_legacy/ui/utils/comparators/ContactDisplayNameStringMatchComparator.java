/*
 * Ranks contacts against a search query. setMatchText stores the query, and compare puts first the
 * contacts where the query starts a word in one of their names, then those where it appears
 * elsewhere, then the rest. getMatchNameAndIndexForContact checks three lowercased names (the
 * address-book style name, the vCard full name and the username) and picks the one that stands for
 * the contact. Contacts with the same rank sort by that chosen name. With no query set, the order
 * is plain case-insensitive display name.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import android.text.TextUtils;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;

import java.util.Comparator;

public class ContactDisplayNameStringMatchComparator implements Comparator<SimpleContactObj> {

    /**
     * A larger value means a better match; compare subtracts these so that better matches sort
     * earlier.
     */
    public static final int MATCH_TYPE_NO_MATCH = 0;
    public static final int MATCH_TYPE_INTERNAL_MATCH = 1;
    public static final int MATCH_TYPE_WORD_START_MATCH = 2;

    /**
     * This is compared as given against lowercased names and is not lowercased here, so callers
     * need to pass it in lowercase for letters to match.
     */
    private String matchText;

    public class MatchNameAndIndex {
        public String matchName = null;
        public int matchType = MATCH_TYPE_NO_MATCH;

        private MatchNameAndIndex() {}
    }

    @Override
    public int compare(SimpleContactObj o1, SimpleContactObj o2) {
        if (TextUtils.isEmpty(matchText)) {
            return o1.getDisplayableName().compareToIgnoreCase(o2.getDisplayableName());
        }

        MatchNameAndIndex matchNameAndIndex1 = getMatchNameAndIndexForContact(o1);
        MatchNameAndIndex matchNameAndIndex2 = getMatchNameAndIndexForContact(o2);
        // The operands are swapped. If o1 is a word-start match (2) and o2 an internal match (1),
        // then 1 - 2 = -1, so o1 sorts first.
        int diff = matchNameAndIndex2.matchType - matchNameAndIndex1.matchType;
        // With the same rank, order is case-sensitive by the chosen name; two non-matches both
        // carry "" and compare equal.
        if (diff == 0)
            return matchNameAndIndex1.matchName.compareTo(matchNameAndIndex2.matchName);
        return diff;
    }

    private MatchNameAndIndex getMatchNameAndIndexForContact(SimpleContactObj o1) {
        String abName = null;
        if (o1.getPhoneNumber() != null) {
            abName = o1.getCachedAddressBookNameOrNameInTeamOrSubject();
        }

        String abNameMatched = "";
        int abMatchIndex = -1;
        if (abName != null) {
            // A public channel named "General" is searched as "<team name> general", so typing the
            // team name finds that channel.
            if (o1.getType() == ContactObj.ChatType.PUBLIC_CHANNEL.getValue() && "General".equals(abName)) {
                abNameMatched = ((((ContactObj) o1).getTeamNameForChannel() + " ") + abName).toLowerCase();
            } else {
                abNameMatched = abName.toLowerCase();
            }
            abMatchIndex = abNameMatched.indexOf(matchText);
        }

        String vcardMatched = "";
        int vCardMatchIndex = -1;
        if (o1.getVCardFullName() != null) {
            vcardMatched = o1.getVCardFullName().toLowerCase();
            vCardMatchIndex = vcardMatched.indexOf(matchText);
        }

        String usernameMatched = "";
        int usernameMatchIndex = -1;
        if (o1.getUsername() != null) {
            usernameMatched = o1.getUsername().toLowerCase();
            usernameMatchIndex = usernameMatched.indexOf(matchText);
        }

        MatchNameAndIndex maniToReturn = new MatchNameAndIndex();

        // A word-start match in any name beats an internal match. Word-start candidates are tried
        // in the order address-book, vCard, username, and an internal match uses the first of
        // those names that contains the query. Example: query "an" with address-book "joanna" and
        // username "anna" gives "anna" as WORD_START.
        if (abMatchIndex != -1) {
            // A word start means the match begins the string or follows a space, as "ann" does in
            // "mary ann".
            if (abMatchIndex == 0 || abNameMatched.charAt(abMatchIndex - 1) == ' ') {
                maniToReturn.matchName = abNameMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else if (vCardMatchIndex != -1 && (vCardMatchIndex == 0 || vcardMatched.charAt(vCardMatchIndex - 1) == ' ')) {
                maniToReturn.matchName = vcardMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else if (usernameMatchIndex != -1 && (usernameMatchIndex == 0 || usernameMatched.charAt(usernameMatchIndex - 1) == ' ')) {
                maniToReturn.matchName = usernameMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else {
                maniToReturn.matchName = abNameMatched;
                maniToReturn.matchType = MATCH_TYPE_INTERNAL_MATCH;
            }
        } else if (vCardMatchIndex != -1) {
            if (vCardMatchIndex == 0 || vcardMatched.charAt(vCardMatchIndex - 1) == ' ') {
                maniToReturn.matchName = vcardMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else if (usernameMatchIndex != -1 && (usernameMatchIndex == 0 || usernameMatched.charAt(usernameMatchIndex - 1) == ' ')) {
                maniToReturn.matchName = usernameMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else {
                maniToReturn.matchName = vcardMatched;
                maniToReturn.matchType = MATCH_TYPE_INTERNAL_MATCH;
            }
        } else if (usernameMatchIndex != -1) {
            if (usernameMatchIndex == 0 || usernameMatched.charAt(usernameMatchIndex - 1) == ' ') {
                maniToReturn.matchName = usernameMatched;
                maniToReturn.matchType = MATCH_TYPE_WORD_START_MATCH;
            } else {
                maniToReturn.matchName = usernameMatched;
                maniToReturn.matchType = MATCH_TYPE_INTERNAL_MATCH;
            }
        } else {
            maniToReturn.matchName = "";
            maniToReturn.matchType = MATCH_TYPE_NO_MATCH;
        }

        return maniToReturn;
    }

    public void setMatchText(String matchText) {
        this.matchText = matchText;
    }
}
