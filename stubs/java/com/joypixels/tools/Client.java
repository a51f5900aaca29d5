// Stand-in for the JoyPixels emoji toolkit (com.joypixels.tools, not served by the registries
// here): the client the app creates and configures. The app calls only the constructor and
// setShortcodes.
package com.joypixels.tools;

import android.content.Context;

public class Client {
    private boolean shortcodes;

    public Client(Context context) {
    }

    /** Whether :shortcode: names are recognised when text is converted. */
    public void setShortcodes(boolean shortcodes) {
        this.shortcodes = shortcodes;
    }
}
