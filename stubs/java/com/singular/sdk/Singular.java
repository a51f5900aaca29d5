// Stand-in for the Singular attribution SDK (com.singular.sdk), which no registry here serves.
// There is no attribution server here: init keeps the config, events go nowhere, no link resolves.
package com.singular.sdk;

import android.content.Context;

public final class Singular {
    private static SingularConfig config;

    private Singular() {}

    public static void init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
    }

    /** Events are dropped: nothing here receives them. */
    public static void event(String name, Object... attributes) {}
}
