/*
 * Decides when to prompt for a rating. The prompt is never shown once disabled in preferences;
 * otherwise it is shown after at least 6 sent messages.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.Activity;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.utils.PreferenceUtils;

public class RateUsHelper {
    public static final String RATE_US_DISABLE = "rateUsDisable";

    /**
     * Splits users by the parity of their JID's hash: even gives 5 and odd gives 10. Any
     * exception, such as a null JID, falls back to 10. Math.abs covers negative remainders, for
     * example -3 % 2 = -1.
     */
    public static int getMinCountToShowRateUs()
    {
        try {
            String invoker = MyInfo.getMyJID();
            int inovkerHashCode = invoker.hashCode();

            if (Math.abs(inovkerHashCode % 2) == 0) {
                return 5;
            } else {
                return 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 10;
    }

    public static boolean isRateUsNeedToBeShown(BaseProximityInterface host) {
        boolean rateUsDisable = PreferenceUtils.getBooleanPreference((Activity) host, RATE_US_DISABLE);
        if (rateUsDisable) {
            return false;
        } else {
            long sentMessagesCount = host.getChatViewStateManager().getSentMessagesCount();
            return sentMessagesCount >= 6;
        }

    }

    public static void disableRateUs(Activity baseProximityActivity) {
        PreferenceUtils.setBooleanPreference(baseProximityActivity, RATE_US_DISABLE, Boolean.TRUE);
    }
}
