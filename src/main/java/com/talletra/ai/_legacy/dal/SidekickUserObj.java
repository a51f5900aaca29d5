package com.talletra.ai._legacy.dal;

import com.talletra.ai._legacy.statemanager.UsersMemoryCache;

/**
 * A sidekick (AI bot) entry of the discovery lists.
 */
public class SidekickUserObj {
    public String username;
    public String publicToken;
    public String displayName;
    public Integer interactionCount = 0;
    public SidekickUserConfigObj config = new SidekickUserConfigObj();

    /**
     * The bot's stored contact if it is in memory, else null.
     */
    public ContactObj getCachedSidekickContact() {
        return publicToken != null ? UsersMemoryCache.get(publicToken) : null;
    }
}
