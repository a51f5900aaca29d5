package com.talletra.ai._legacy.statemanager;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contacts loaded in this process, found by row id and by JID or public token (resource
 * stripped), so every reader shares one object per contact.
 */
public class UsersMemoryCache {

    private static final Map<Integer, ContactObj> byId = new ConcurrentHashMap<>();
    private static final Map<String, ContactObj> byAddress = new ConcurrentHashMap<>();

    public static ContactObj get(int id) {
        return byId.get(id);
    }

    public static ContactObj get(String jidOrPublicToken) {
        return jidOrPublicToken == null ? null : byAddress.get(ProximityXMPPService.strip_resource(jidOrPublicToken));
    }

    public static boolean contains(int id) {
        return byId.containsKey(id);
    }

    /** A contact not yet stored (no row id) is kept by its addresses only. */
    public static void put(ContactObj contact) {
        if (contact == null) return;
        if (contact.getId() > 0) byId.put(contact.getId(), contact);
        if (contact.getJid() != null) byAddress.put(ProximityXMPPService.strip_resource(contact.getJid()), contact);
        if (contact.getPublictoken() != null) byAddress.put(ProximityXMPPService.strip_resource(contact.getPublictoken()), contact);
    }

    public static void remove(ContactObj contact) {
        if (contact == null) return;
        byId.remove(contact.getId());
        if (contact.getJid() != null) byAddress.remove(ProximityXMPPService.strip_resource(contact.getJid()));
        if (contact.getPublictoken() != null) byAddress.remove(ProximityXMPPService.strip_resource(contact.getPublictoken()));
    }

    public static void clear() {
        byId.clear();
        byAddress.clear();
    }
}
