/*
 * Answers permission questions for a chat contact; each check decides from the contact alone or
 * returns a fixed result. Invite and kick are granted only for group chats. Deleting, renaming or
 * creating channels, editing message types, notifications or permissions, mention-all, banning,
 * moderator changes and moderator message removal are all refused. Sidekick invitations depend on
 * the group roster entries.
 */
package com.talletra.ai._legacy.ui.utils;

import com.talletra.ai._legacy.dal.ContactObj;

import java.util.HashSet;

public class RolesPermissionsHelper {
    public static boolean canInvite(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        if (contactObj.isGroupChat()) return true;
        contactObj.isSoloChat();
        return false;
    }

    public static boolean canDeleteChannel(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        contactObj.isGeneralChannel();
        return false;
    }

    public static boolean canRenameChannel(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        contactObj.isGeneralChannel();
        return false;
    }

    public static boolean canCreateChannel(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canEditChannelMessageTypes(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canEditSuperGroupNotifications(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canEditSuperGroupPermissions(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canShowAllMention(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canKick(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        if (contactObj.isGroupChat()) return true;
        return false;
    }

    public static boolean canBan(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        return false;
    }

    public static boolean canMakeRemoveModerator(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj currentContact, int userRole) {
        if (!currentContact.isGroupChat()) {
            currentContact.isPrivateChannel();
        }
        return false;
    }

    public static boolean canRemoveMessageAsModerator(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj currentContact) {
        return false;
    }

    /**
     * Evaluates to false for every contact, because each of the three checks returns false.
     */
    public static boolean haveSomeActionablePermissions(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj currentContact) {
        return canRenameChannel(baseProximityActionBarActivity, currentContact) || canEditChannelMessageTypes(baseProximityActionBarActivity, currentContact) || canDeleteChannel(baseProximityActionBarActivity, currentContact);
    }

    public static boolean canInviteSidekick(ContactObj contact) {
        return canInviteSidekick(contact.getGroupRosterShallowClone());
    }

    /**
     * Refused if any roster entry starts with "269" or "0"; a null roster allows the invite.
     * Example: {"12345", "0987"} returns false on reaching "0987", while {"12345"} returns true.
     */
    public static boolean canInviteSidekick(HashSet<String> stringHashSet) {
        if (stringHashSet != null) {
            for (String i : stringHashSet) {
                if (i.startsWith("269") || i.startsWith("0")) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String getMyTeamRole(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj currentContact) {
        return TeamsHelper.getMyRoleForTeam(currentContact);
    }
}
