package com.talletra.ai._legacy.dal;

import java.util.ArrayList;
import java.util.List;

/**
 * How a sidekick shows in the discovery lists: cover photo and gallery images.
 */
public class SidekickUserConfigObj {
    public String username;
    public String id;
    public String coverPhoto;
    public List<String> gallery = new ArrayList<>();
}
