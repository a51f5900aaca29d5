/*
 * Shows the subscription screen for the user's current tier: the tier title, a "manage" heading
 * with the tier name colored, an upgrade banner for the next tier's paywall offer, and a list of
 * benefits. onStart draws everything once from superwallUtils.status. It then starts
 * refreshPaidStatus, which collects the subscription status flow on an IO coroutine and stores the
 * active flag in preferences. On every emission it redraws the tier views on the main thread and
 * wires the store link, the watermark switch and the purchase id row. All methods share one lazily
 * inflated binding, which onCreate installs as the content view.
 */
package com.talletra.ai.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setBackgroundResource as setBackgroundRes
import com.talletra.ai._legacy.extensions.setGradientTextColor
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.textColorFor
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.ClipboardUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.ActivityChannelPlusBinding
import com.talletra.ai.monetizaiton.PaywallActivity
import com.talletra.ai.monetizaiton.SubscriptionType
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

/**
 * Hilt generates Hilt_ChannelPlusActivity on top of BaseProximityActionBarActivity and fills
 * superwallUtils during super.onCreate, so the field must not be read before that call.
 */
@AndroidEntryPoint(BaseProximityActionBarActivity::class)
class ChannelPlusActivity : Hilt_ChannelPlusActivity() {
    @Inject lateinit var superwallUtils: SuperwallUtils

    /**
     * Created without synchronization; every use in this class runs on the main thread, including
     * the redraws posted to Dispatchers.Main.
     */
    private val binding: ActivityChannelPlusBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityChannelPlusBinding.inflate(layoutInflater)
    }

    override fun getScreenName(): String = "Channel Plus View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /**
     * Returns true for every item, so all menu selections count as handled, while only the home
     * button closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Clears the row first because onStart and each status emission call this again, and stale
     * items would otherwise pile up. Remote titles are used only when the tier's list is non-null
     * and non-empty; for example, PLUS with an empty plusBenefits falls back to
     * R.array.benefits_plus. A null tier, or any other tier, also gets benefits_plus.
     */
    private fun initBenefitsRows() {
        binding.benefitsRow.removeAllViews()
        val options = FeatureFlags.getSubscriptionBenefitsOptions()
        // The tier is read again here rather than passed in, so each init method decides from its
        // own call to status.
        val tier = superwallUtils.status(this)
        val benefits = when (tier) {
            SubscriptionType.PLUS -> options?.plusBenefits?.takeIf { it.isNotEmpty() }?.map { it.title }
                ?.toTypedArray() ?: resources.getTextArray(R.array.benefits_plus)

            SubscriptionType.MAX -> options?.maxBenefits?.takeIf { it.isNotEmpty() }?.map { it.title }
                ?.toTypedArray() ?: resources.getTextArray(R.array.benefits_max)

            SubscriptionType.SUPER_MAX -> options?.superMaxBenefits?.takeIf { it.isNotEmpty() }
                ?.map { it.title }?.toTypedArray()
                ?: resources.getTextArray(R.array.benefits_super_max)

            SubscriptionType.GIGA_MAX -> options?.gigaMaxBenefits?.takeIf { it.isNotEmpty() }
                ?.map { it.title }?.toTypedArray()
                ?: resources.getTextArray(R.array.benefits_giga_max)

            else -> resources.getTextArray(R.array.benefits_plus)
        }
        benefits.forEach { benefit ->
            val benefitItem =
                LayoutInflater.from(this).inflate(R.layout.benefit_item, null) as TextView
            benefitItem.text = benefit
            binding.benefitsRow.addView(benefitItem)
        }
    }

    /**
     * Runs on each return to the screen, so the views are rebuilt and another status collector is
     * started every time.
     */
    public override fun onStart() {
        super.onStart()
        initUI()
        refreshPaidStatus()
    }

    fun initUI() {
        binding.codeBack.setOnClickListener { finish() }
        // For a null status, the title and subscriptionTitle keep whatever text they already hold.
        when (superwallUtils.status(this)) {
            SubscriptionType.PLUS -> {
                val channelPlus = getString(R.string.channel_plus)
                binding.title.text = channelPlus
                binding.subscriptionTitle.text = getString(R.string.manage_channel_x, channelPlus)
                // The tier name is passed separately so that its part of the formatted heading
                // gets the tier's color.
                binding.subscriptionTitle.textColorFor(channelPlus, getColor(R.color.channel_plus_color))
            }

            SubscriptionType.MAX -> {
                val channelMax = getString(R.string.channel_max)
                binding.title.text = channelMax
                binding.subscriptionTitle.text = getString(R.string.manage_channel_x, channelMax)
                binding.subscriptionTitle.textColorFor(channelMax, getColor(R.color.channel_max_color))
            }

            SubscriptionType.SUPER_MAX -> {
                val channelSuperMax = getString(R.string.channel_super_max)
                binding.title.text = channelSuperMax
                binding.subscriptionTitle.text = getString(R.string.manage_channel_x, channelSuperMax)
                binding.subscriptionTitle.textColorFor(channelSuperMax, getColor(R.color.channel_super_max_color))
            }

            SubscriptionType.GIGA_MAX -> {
                val channelGigaMax = getString(R.string.channel_giga_max)
                binding.title.text = channelGigaMax
                binding.subscriptionTitle.text = getString(R.string.manage_channel_x, channelGigaMax)
                binding.subscriptionTitle.textColorFor(channelGigaMax, getColor(R.color.channel_giga_max_color))
            }

            null -> Unit
        }
        initUpgradeBanner()
        initBenefitsRows()
    }

    /**
     * Points each tier at the next one up: PLUS uses offer "max_upgrade", MAX uses
     * "supermax_upgrade", and SUPER_MAX uses "gigamax_upgrade". GIGA_MAX and null reach else and
     * hide both the label and the banner. Each branch sets the text, backgrounds and click target
     * before show(), so a rerun after a tier change replaces the earlier banner completely.
     */
    private fun initUpgradeBanner() {
        when {
            superwallUtils.status(this) == SubscriptionType.PLUS -> {
                binding.upgradeToChannelMax.setTextResource(R.string.upgrade_to_channel_max)
                binding.upgradeToChannelMax.show()

                binding.upgradeToChannelMaxBanner.setBackgroundRes(R.drawable.channel_max_20)
                binding.upgradeButton.setBackgroundRes(R.drawable.channel_max_upgrade_21)
                binding.upgradeTitleType.setTextResource(R.string.max)
                binding.upgradeTitleType.setGradientTextColor(R.color.channel_max_start_color, R.color.channel_max_end_color)
                // The offer id travels to PaywallActivity as the "offer_id" string extra.
                binding.upgradeToChannelMaxBanner.setOnClickListener {
                    startActivity(
                        Intent(this, PaywallActivity::class.java)
                            .putExtra("offer_id", "max_upgrade")
                    )
                }
                binding.upgradeSubtitle.setTextResource(R.string.channel_plus_desc)

                binding.upgradeToChannelMaxBanner.show()
                return
            }

            superwallUtils.status(this) == SubscriptionType.MAX -> {
                binding.upgradeToChannelMax.setTextResource(R.string.upgrade_to_channel_pro)
                binding.upgradeToChannelMax.show()

                binding.upgradeToChannelMaxBanner.setBackgroundRes(R.drawable.channel_pro_20)
                binding.upgradeButton.setBackgroundRes(R.drawable.channel_pro_upgrade_21)
                binding.upgradeTitleType.setTextResource(R.string.super_max)
                binding.upgradeTitleType.setGradientTextColor(
                    R.color.channel_pro_start_color,
                    R.color.channel_pro_end_color,
                )
                binding.upgradeToChannelMaxBanner.setOnClickListener {
                    startActivity(
                        Intent(this, PaywallActivity::class.java)
                            .putExtra("offer_id", "supermax_upgrade")
                    )
                }
                binding.upgradeSubtitle.setTextResource(R.string.channel_pro_desc)

                binding.upgradeToChannelMaxBanner.show()
                return
            }

            superwallUtils.status(this) == SubscriptionType.SUPER_MAX -> {
                binding.upgradeToChannelMax.setTextResource(R.string.upgrade_to_channel_alpha)
                binding.upgradeToChannelMax.show()

                binding.upgradeToChannelMaxBanner.setBackgroundRes(R.drawable.channel_alpha_20)
                binding.upgradeButton.setBackgroundRes(R.drawable.channel_alpha_upgrade_21)
                binding.upgradeTitleType.setTextResource(R.string.alpha)
                binding.upgradeTitleType.setGradientTextColor(
                    R.color.channel_alpha_start_color,
                    R.color.channel_alpha_end_color,
                )
                binding.upgradeToChannelMaxBanner.setOnClickListener {
                    startActivity(
                        Intent(this, PaywallActivity::class.java).putExtra("offer_id", "gigamax_upgrade")
                    )
                }
                binding.upgradeSubtitle.setTextResource(R.string.channel_alpha_desc)

                binding.upgradeToChannelMaxBanner.show()
                return
            }

            else -> {
                binding.upgradeToChannelMax.hide()
                binding.upgradeToChannelMaxBanner.hide()
            }
        }
    }

    /**
     * The switch mirrors a boolean in the default shared preferences under the key from
     * R.string.constants_watermark, and a missing entry reads as true.
     */
    private fun initWatermark() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val key = resources.getString(R.string.constants_watermark)
        // The state is set before this call attaches a listener. On the first call none exists
        // yet, so loading the stored value neither writes it back nor sends an event.
        binding.imageWatermarkSwitch.isChecked = sharedPreferences.getBoolean(key, true)
        binding.imageWatermarkSwitch.setOnCheckedChangeListener { _, b ->
            sharedPreferences.edit().putBoolean(key, b).apply()
            // Sends the event name followed by alternating key and value strings, with the new
            // state as "true" or "false".
            AnalyticsUtils.track(
                "Setting Changed",
                "setting",
                "watermark",
                "settingState",
                b.toString(),
            )
        }
    }

    /**
     * Called after initUI on every status emission; it replaces the click listeners and reloads
     * the watermark switch each time.
     */
    fun refreshAndroidChannelPlus() {
        // Opens the Play Store subscriptions page filtered to this app's package name.
        binding.subscriptionRow.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName"),
                )
            )
        }
        initWatermark()
        // Failures while reading the purchase id are ignored
        try {
            // Keeps only the text after the first colon, so "abc:123" shows "123". An id with no
            // colon is shown whole, because substringAfter returns the original string when the
            // delimiter is missing. If reading the id throws, the previous text stays.
            binding.purchaseIdTitle.text = superwallUtils.instance().userId.substringAfter(":")
        } catch (e: Exception) {
        }

        binding.purchaseIdTitle.setOnClickListener {
            // Copies whatever id the row currently shows, so the text may come from an earlier
            // emission if the latest read failed.
            ClipboardUtils.copyToClipboard(this, binding.purchaseIdTitle.text.toString())
            Toast.makeText(this, R.string.text_copied_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each call launches a collector in a fresh CoroutineScope on Dispatchers.IO. The scope is not
     * tied to the activity lifecycle, and the collection keeps reacting to every status change.
     */
    private fun refreshPaidStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            superwallUtils.instance().subscriptionStatus.collect { subscriptionStatus ->
                PreferenceUtils.updatePaidStatus(applicationContext, subscriptionStatus.isActive)
                // View work is posted to the main thread because views may only be changed there.
                // initUI runs before refreshAndroidChannelPlus within each posted block.
                CoroutineScope(Dispatchers.Main).launch { initUI();refreshAndroidChannelPlus() }
            }
        }
    }
}
