// Stand-in for the Singular attribution SDK (com.singular.sdk), which no registry here serves.
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
