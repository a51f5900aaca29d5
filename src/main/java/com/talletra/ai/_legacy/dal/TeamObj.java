package com.talletra.ai._legacy.dal;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's JID and its channels.
 */
public class TeamObj {
    public String teamJID;
    public List<ChannelObj> channelsList = new ArrayList<>();
}
