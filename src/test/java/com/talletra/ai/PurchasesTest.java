/*
 * Robolectric tests for the paid state, each judged by PreferenceUtils.isPaidStatus. One test taps
 * the Channel Plus row in Settings and checks that PaywallActivity starts. It then runs that
 * activity and waits for it to finish by itself, with the paid flag still false afterwards. The
 * other drives ChannelEnergyViewModel's restore action twice, before and after the billing SDK's
 * subscription status is set active, and compares the first event emitted each time.
 */
package com.talletra.ai;

import android.content.Intent;
import android.widget.TextView;

import com.superwall.sdk.Superwall;
import com.superwall.sdk.models.entitlements.SubscriptionStatus;
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.monetizaiton.PaywallActivity;
import com.talletra.ai.settings.ChannelEnergyEvent;
import com.talletra.ai.settings.ChannelEnergyUiEvent;
import com.talletra.ai.settings.ChannelEnergyViewModel;
import com.talletra.ai.utils.superwall.SuperwallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.FlowKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Unpaid, Settings' Channel Plus row leads to the paywall, which answers unpaid; restoring answers from the billing status. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends SettingsScreens {

    @Test
    public void channelPlusRowOpensThePaywallWhichAnswersUnpaid() throws Exception {
        signInAlice();
        SettingsActivity settings = open(SettingsActivity.class);
        TextView title = settings.findViewById(R.id.channel_plus_title);
        // Waiting for the unlock title first confirms that the row is showing its unpaid label
        // before it is tapped.
        Host.waitUntil(() -> title.isShown() && app.getString(R.string.settings_category_unlock_channel_plus).equals(title.getText().toString()));
        Host.tap(settings.findViewById(R.id.channel_plus_row));
        Intent paywall = Host.nextStartedActivity(2000);
        assertEquals(PaywallActivity.class.getName(), paywall.getComponent().getClassName());
        // The intent the row started is replayed into a real PaywallActivity, because Robolectric
        // only records started activities. The test then polls until that activity finishes on its
        // own.
        PaywallActivity shown = Robolectric.buildActivity(PaywallActivity.class, paywall).setup().get();
        Host.waitUntil(shown::isFinishing);
        assertFalse(PreferenceUtils.isPaidStatus(app));
    }

    @Test
    public void restoringAnswersUnpaidUnlessTheStoreHasASubscription() throws Exception {
        ChannelEnergyViewModel energy = new ChannelEnergyViewModel(new SuperwallUtils(app));
        // With no subscription status set, restore must emit ShowError and leave the stored flag
        // false.
        assertEquals(new ChannelEnergyEvent.ShowError("No active subscription to restore"), restore(energy));
        assertFalse(PreferenceUtils.isPaidStatus(app));

        // Only a test's own call makes the billing stand-in paid.
        Superwall.Companion.getInstance().setSubscriptionStatus(new SubscriptionStatus.Active(Collections.singleton("subscription_entitlement")));
        // The same view model is reused, so only the changed billing status accounts for the
        // different event.
        assertEquals(new ChannelEnergyEvent.ShowMessage("Purchases restored successfully"), restore(energy));
        assertTrue(PreferenceUtils.isPaidStatus(app));
    }

    /**
     * The async job starts on the main dispatcher and suspends in FlowKt.first on the events flow
     * before onEvent is called, so it is already collecting when the restore result is emitted.
     * Host.waitUntil then polls until the Deferred is completed, and getCompleted returns that
     * first event.
     */
    private static Object restore(ChannelEnergyViewModel energy) throws InterruptedException {
        Deferred<Object> answer = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> FlowKt.first(energy.getEvents(), continuation));
        energy.onEvent(ChannelEnergyUiEvent.OnRestorePurchasesClicked.INSTANCE);
        Host.waitUntil(answer::isCompleted);
        return answer.getCompleted();
    }
}
