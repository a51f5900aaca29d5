// Stand-in for the Singular attribution SDK (com.singular.sdk), which no registry here serves.
package com.singular.sdk;

import java.util.Map;

/** A resolved link: its deep link, passthrough text, whether it was deferred, and its URL parameters. */
public class SingularLinkParams {
    private final String deeplink;
    private final String passthrough;
    private final boolean deferred;
    private final Map<String, String> urlParameters;

    public SingularLinkParams(String deeplink, String passthrough, boolean deferred, Map<String, String> urlParameters) {
        this.deeplink = deeplink;
        this.passthrough = passthrough;
        this.deferred = deferred;
        this.urlParameters = urlParameters;
    }

    public String getDeeplink() { return deeplink; }
    public String getPassthrough() { return passthrough; }
    public boolean isDeferred() { return deferred; }
    public Map<String, String> getUrlParameters() { return urlParameters; }
}
