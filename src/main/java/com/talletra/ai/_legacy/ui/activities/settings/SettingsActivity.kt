/*
 * Builds the settings screen: the user's profile header plus grouped rows that open other settings
 * screens, links or the support chat. onCreate inflates one root layout, binds four section
 * bindings onto it and wires every row's click listener. Each onStart reloads the avatar, the
 * channel-plus row, the profile text and the read-receipt label, then adds row ripples. Each
 * onResume starts collecting the subscription status, stores the paid flag and re-runs the
 * channel-plus refresh on the main thread. The section bindings are lateinit, so no refresh method
 * may run before onCreate has bound them.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.addBlackButtonRippleEffect
import com.talletra.ai._legacy.extensions.addWhiteBottomRowRippleEffect
import com.talletra.ai._legacy.extensions.addWhiteMiddleRowRippleEffect
import com.talletra.ai._legacy.extensions.addWhiteTopRowRippleEffect
import com.talletra.ai._legacy.extensions.debounceOnce
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setBackgroundColor
import com.talletra.ai._legacy.extensions.setBackgroundResource
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.textColorFor
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.databinding.ActivitySettingsBinding
import com.talletra.ai.databinding.SettingsChatBinding
import com.talletra.ai.databinding.SettingsCommunityBinding
import com.talletra.ai.databinding.SettingsMyAccountBinding
import com.talletra.ai.databinding.SettingsOtherBinding
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.monetizaiton.PaywallActivity
import com.talletra.ai.monetizaiton.SubscriptionType
import com.talletra.ai.settings.ChannelPlusActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import dagger.hilt.android.AndroidEntryPoint
import io.sentry.android.core.SentryLogcatAdapter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Packet

/**
 * Screen that shows the user's profile and the app's settings rows.
 */
@AndroidEntryPoint(BaseProximityActionBarActivity::class)
class SettingsActivity : Hilt_SettingsActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Hilt fills this during super.onCreate; it is read only afterwards, by initAndroidChannelPlus
     * for the tier and by refreshPaidStatus for the status stream.
     */
    @Inject
    lateinit var superwallUtils: SuperwallUtils

    /**
     * Inflated on first access, which is setContentView in onCreate. NONE skips locking because
     * only the main thread touches views.
     */
    private val binding: ActivitySettingsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySettingsBinding.inflate(layoutInflater)
    }

    /**
     * All four are bound to the same root view in onCreate, so each one looks up its rows by id
     * inside the one inflated layout. Reading any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bindingAccount: SettingsMyAccountBinding
    private lateinit var bindingChat: SettingsChatBinding
    private lateinit var bindingCommunity: SettingsCommunityBinding
    private lateinit var bindingOther: SettingsOtherBinding

    /**
     * Records views that already have a ripple. onStart runs every time the screen becomes visible
     * again, and this set keeps the ripple from being added a second time.
     */
    private val rippleAppliedViews = mutableSetOf<View>()

    /**
     * The ripple shape follows each row's position in its group: the first row gets top, inner
     * rows get middle and the last row gets bottom. For example, in the account group
     * channelPlusRow is top, notificationsRow and mediaStorageRow are middle and privacyRow is
     * bottom. myAccountRow is not here because its position depends on whether the channel-plus
     * row is shown.
     */
    private fun addRippleEffectToRows() {
        rippleAppliedViews.apply {
            applyRippleEffectIfNeeded(bindingAccount.channelPlusRow) { it.addWhiteTopRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingAccount.notificationsRow) { it.addWhiteMiddleRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingAccount.mediaStorageRow) { it.addWhiteMiddleRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingAccount.privacyRow) { it.addWhiteBottomRowRippleEffect() }

            applyRippleEffectIfNeeded(bindingChat.chatBubbleRow) { it.addWhiteTopRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingChat.readReceiptsRow) { it.addWhiteBottomRowRippleEffect() }

            applyRippleEffectIfNeeded(bindingCommunity.discordRow) { it.addWhiteTopRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingCommunity.xRow) { it.addWhiteBottomRowRippleEffect() }

            applyRippleEffectIfNeeded(bindingOther.chatWithUsRow) { it.addWhiteTopRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingOther.tellAFriendRow) { it.addWhiteMiddleRowRippleEffect() }
            applyRippleEffectIfNeeded(bindingOther.aboutRow) { it.addWhiteBottomRowRippleEffect() }
        }
    }

    /**
     * Applies the effect and then records the view. Once a view is in the set, later calls do
     * nothing, whatever effect they pass. So myAccountRow keeps whichever ripple it got first,
     * even if refreshAndroidChannelPlus later takes the other branch.
     */
    private fun applyRippleEffectIfNeeded(view: View, applyEffect: (View) -> Unit) {
        if (view !in rippleAppliedViews) {
            applyEffect(view)
            rippleAppliedViews.add(view)
        }
    }

    /**
     * Stores true under the watermark key in the default shared preferences. It is called only
     * from the unpaid branch of initAndroidChannelPlus, so it runs on every refresh while the user
     * is unpaid.
     */
    private fun enableWatermarkSetting() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putBoolean(resources.getString(R.string.constants_watermark), true)
            .apply()
    }

    /**
     * Uses the stored paid flag to pick one of two setups for the channel-plus row. In both, the
     * click listener replaces the paywall listener set in onCreate. Paid users get a link to
     * ChannelPlusActivity and a title and tint for their tier. Unpaid users get a link to the
     * paywall, an unlock title and the watermark preference switched on. In both cases the row is
     * shown and myAccountRow is styled as a middle row below it.
     */
    private fun initAndroidChannelPlus() {
        val isPaidStatus = PreferenceUtils.isPaidStatus(this)
        if (isPaidStatus) {
            bindingAccount.channelPlusRow.setOnClickListener {
                startActivity(Intent(this, ChannelPlusActivity::class.java))
                // Called after starting the activity, so the row can accept no second tap while
                // the first launch is in progress.
                bindingAccount.channelPlusRow.debounceOnce()
            }

            // The tier may be null; in that case the when leaves the title and colours as they
            // already are.
            val type = superwallUtils.status(this)

            // Each tier fills the same format string with its own label and uses its own colour
            // for the text and icon. For example, MAX formats settings_category_channel_n with
            // R.string.max and tints both views with channel_max_color.
            when (type) {
                SubscriptionType.PLUS -> {
                    val value = getString(R.string.plus)

                    bindingAccount.channelPlusTitle.text =
                        String.format(getString(R.string.settings_category_channel_n), value)
                    bindingAccount.channelPlusTitle.setTextColor(getColor(R.color.channel_plus_color))
                    bindingAccount.channelPlusIcon.imageTintList =
                        ColorStateList.valueOf(getColor(R.color.channel_plus_color))
                }

                SubscriptionType.MAX -> {
                    val value = getString(R.string.max)

                    bindingAccount.channelPlusTitle.text =
                        String.format(getString(R.string.settings_category_channel_n), value)
                    bindingAccount.channelPlusTitle.setTextColor(getColor(R.color.channel_max_color))
                    bindingAccount.channelPlusIcon.imageTintList =
                        ColorStateList.valueOf(getColor(R.color.channel_max_color))
                }

                SubscriptionType.SUPER_MAX -> {
                    val value = getString(R.string.super_max)

                    bindingAccount.channelPlusTitle.text =
                        String.format(getString(R.string.settings_category_channel_n), value)
                    bindingAccount.channelPlusTitle.setTextColor(getColor(R.color.channel_super_max_color))
                    bindingAccount.channelPlusIcon.imageTintList =
                        ColorStateList.valueOf(getColor(R.color.channel_super_max_color))
                }

                SubscriptionType.GIGA_MAX -> {
                    val value = getString(R.string.alpha)

                    bindingAccount.channelPlusTitle.text =
                        String.format(getString(R.string.settings_category_channel_n), value)
                    bindingAccount.channelPlusTitle.setTextColor(getColor(R.color.channel_giga_max_color))
                    bindingAccount.channelPlusIcon.imageTintList =
                        ColorStateList.valueOf(getColor(R.color.channel_giga_max_color))
                }

                null -> Unit
            }
        } else {
            bindingAccount.channelPlusRow.setOnClickListener {
                startActivity(Intent(this, PaywallActivity::class.java))
                bindingAccount.channelPlusRow.debounceOnce()
            }

            // Sets the full unlock text first, because textColorFor then colours only the given
            // substring inside that text.
            bindingAccount.channelPlusTitle.setTextResource(R.string.settings_category_unlock_channel_plus)
            enableWatermarkSetting()

            bindingAccount.channelPlusTitle.textColorFor(
                str = getString(R.string.settings_category_channel_plus),
                color = getColor(R.color.channel_plus_color)
            )
        }

        bindingAccount.channelPlusRow.show()

        // A plain white background replaces the top-row drawable that the flag-off branch sets.
        // Posting the ripple waits until the row has been laid out.
        bindingAccount.myAccountRow.setBackgroundColor(Color.WHITE)
        bindingAccount.myAccountRow.post {
            applyRippleEffectIfNeeded(bindingAccount.myAccountRow) {
                it.addWhiteMiddleRowRippleEffect()
            }
        }
    }//initAndroidChannelPlus()

    /**
     * Returns quietly when there is no stored contact. Any exception is logged to Sentry, so a
     * partial update can leave the later fields showing their old values.
     */
    private fun initData() {
        try {
            val contact = MyInfo.getMyContact(this) ?: run { return }

            binding.ownName.text = contact.displayableName ?: ""

            // An empty or null username hides the line. Otherwise the username is formatted into
            // nickname_with_at and the line is shown.
            binding.nickname.apply {
                if (contact.username.isNullOrEmpty()) {
                    hide()
                } else {
                    text = getString(R.string.nickname_with_at, contact.username)
                    show()
                }
            }

            binding.joined.apply {
                if (contact.note.isNullOrEmpty()) {
                    hide()
                } else {
                    text = contact.note
                    show()
                }
            }

            // Read receipts count as on when the preference has never been written.
            val isReadReceipts =
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    resources.getString(R.string.constants_read_receipts),
                    true
                )

            bindingChat.readReceiptsOnOff.setTextResource(if (isReadReceipts) R.string.on else R.string.off)
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error initializing settings", e)
        }
    }//initData()

    /**
     * Runs on every onCreate and asks for the support account's vCard by JID. A success needs no
     * action here. An error response is logged with the packet XML.
     */
    private fun prefetchSupportContactIfNeeded() {
        val supportJid = PreferenceUtils.getChannelSupportJid()

        addXMPPAction(
            XMPPActions.LookUpVCardAction(
                null,
                supportJid,
                object : IQPacketCallback() {
                    override fun onReceiveErrorResponse(packet: Packet) {
                        SentryLogcatAdapter.e("SettingsActivity", "Failed to prefetch support contact: ${packet.toXML()}")
                    }

                    // Nothing to do on success
                    override fun onReceiveResultResponse(packet: Packet) = Unit
                },
            ),
        )
    }//prefetchSupportContactIfNeeded()

    /**
     * Runs from onStart and again from each subscription-status emission, so both branches must be
     * safe to repeat. When the flag is off, the channel-plus row is hidden and myAccountRow
     * becomes the first row in its group, with the top-row background and ripple.
     */
    internal fun refreshAndroidChannelPlus() {
        if (FeatureFlags.isVariantEnabled(Flag.AndroidChannelPlus)) {
            initAndroidChannelPlus()
        } else {
            bindingAccount.channelPlusRow.hide()
            bindingAccount.myAccountRow.setBackgroundResource(R.drawable.common_row_top_item)
            bindingAccount.myAccountRow.post {
                applyRippleEffectIfNeeded(bindingAccount.myAccountRow) {
                    it.addWhiteTopRowRippleEffect()
                }
            }
        }
    }//refreshAndroidChannelPlus()

    /**
     * Without a stored contact, this only requests the user's own vCard and leaves the avatar
     * alone until a later onStart. With a contact, it picks the first source available: the cached
     * small avatar, then the stored OAuth avatar URL loaded through Coil, then a generated
     * placeholder.
     */
    private fun refreshMyAvatar() {
        val user = MyInfo.getMyContact(this)

        if (user == null) {
            addXMPPAction(XMPPActions.LookUpMyVCardAction(null))
        } else {
            user.smallAvatar?.let {
                binding.ownAvatarIcon.setImageBitmap(it)
            } ?: run {
                val googleAvatarUrl = PreferenceUtils.getStringPreference(this, "oauth_avatar_url")

                if (googleAvatarUrl.isNullOrEmpty()) {
                    binding.ownAvatarIcon.setImageBitmap(
                        user.getPlaceholderAvatar(
                            this,
                            binding.ownAvatarIcon,
                        ),
                    )
                } else {
                    CoilImageUtils.renderUIWithoutRoundedCorners(
                        applicationContext,
                        binding.ownAvatarIcon,
                        Uri.parse(googleAvatarUrl),
                    )
                }
            }
        }
    }//refreshMyAvatar()

    private fun refreshPaidStatus() {
        // Each onResume starts a new IO-scoped collector. Each emitted status saves isActive as
        // the paid flag, which initAndroidChannelPlus reads next.
        CoroutineScope(Dispatchers.IO).launch {
            superwallUtils.instance().subscriptionStatus.collect { status ->
                PreferenceUtils.updatePaidStatus(
                    applicationContext,
                    status.isActive,
                )

                // refreshAndroidChannelPlus changes views, so it is launched on the main
                // dispatcher rather than called from the IO collector.
                CoroutineScope(Dispatchers.Main).launch {
                    refreshAndroidChannelPlus()
                }
            }
        }
    }//refreshPaidStatus()

    override fun getScreenName(): String = "Settings View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set from binding.root before the section bindings are bound to
        // that same root.
        setContentView(binding.root)

        bindingAccount = SettingsMyAccountBinding.bind(binding.root)
        bindingChat = SettingsChatBinding.bind(binding.root)
        bindingCommunity = SettingsCommunityBinding.bind(binding.root)
        bindingOther = SettingsOtherBinding.bind(binding.root)

        binding.codeBack.setOnClickListener {
            finish()
        }//back

        binding.actionButton.addBlackButtonRippleEffect()
        binding.actionButton.setOnClickListener {
            startActivity(Intent(this, EditMyProfileActivity::class.java))
        }

        prefetchSupportContactIfNeeded()

        // This is a default paywall listener. refreshAndroidChannelPlus in onStart replaces it
        // when the channel-plus flag is on and hides the row when the flag is off.
        bindingAccount.channelPlusRow.setOnClickListener {
            startActivity(Intent(this, PaywallActivity::class.java))
        }

        bindingAccount.myAccountRow.setOnClickListener {
            startActivity(Intent(this, AccountInfoActivity::class.java))
        }

        bindingAccount.notificationsRow.setOnClickListener {
            startActivity(Intent(this, NotificationPreferencesActivity::class.java))
        }

        bindingAccount.mediaStorageRow.setOnClickListener {
            startActivity(Intent(this, MediaStoragePreferencesActivity::class.java))
        }

        bindingAccount.privacyRow.setOnClickListener {
            startActivity(Intent(this, PrivacyPreferencesActivity::class.java))
        }

        bindingChat.chatBubbleRow.setOnClickListener {
            val intent = Intent(this, ChooseBubbleActivity::class.java)
            startActivity(intent)
        }

        bindingChat.readReceiptsRow.setOnClickListener {
            val intent = Intent(this, ReadReceiptsPreferencesActivity::class.java)
            startActivity(intent)
        }

        // Both social rows open a URL from a string resource and track the same event, with the
        // URL as its property.
        bindingCommunity.discordRow.setOnClickListener {
            val url = getString(R.string.constants_discord_channel_url)
            IntentHelper.openUrl(this, url)
            AnalyticsUtils.track("Social Link Opened from Settings", "url", url)
        }

        bindingCommunity.xRow.setOnClickListener {
            val url = getString(R.string.constants_x_channel_url)
            IntentHelper.openUrl(this, url)
            AnalyticsUtils.track("Social Link Opened from Settings", "url", url)
        }

        // Opens the chat with the support JID, the same one that prefetchSupportContactIfNeeded
        // looked up in onCreate.
        bindingOther.chatWithUsRow.setOnClickListener {
            val supportJid = PreferenceUtils.getChannelSupportJid()

            val intent =
                Intent(
                    this,
                    ChatViewActivity::class.java,
                )
            intent.putExtra(
                "CONTACT_JID_OR_PUBLIC_TOKEN",
                supportJid,
            )
            startActivity(intent)
        }

        // With READ_CONTACTS already granted, this opens contact selection right away. Otherwise
        // it asks for the permission with request code 9, and onRequestPermissionsResult finishes
        // the flow.
        bindingOther.tellAFriendRow.setOnClickListener {
            if (PermissionsHelper.hasPermissions(
                    this,
                    *arrayOf(Manifest.permission.READ_CONTACTS),
                )
            ) {
                val intent =
                    Intent(
                        this,
                        ContactSelectionActivity::class.java,
                    )
                intent.putExtra("choose_behavior", 18)

                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    9,
                )
            }
        }

        bindingOther.aboutRow.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    /**
     * Returns true for every item, not only home, so no menu item reaches the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }//onOptionsItemSelected()

    @Suppress("NestedBlockDepth")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // getting permissions result
        var isGranted = false
        // Counts as granted only when at least one result came back and every result is
        // PERMISSION_GRANTED. An empty array, as when the request is interrupted, counts as
        // denied.
        if (grantResults.isNotEmpty()) {
            isGranted = !grantResults.any { result -> result != PackageManager.PERMISSION_GRANTED }
        }

        // Code 9 is the tell-a-friend request. When it is granted, the contact selection screen
        // opens only after the address book observer's completion callback runs, not right away.
        if (requestCode == 9) {
            if (isGranted) {
                val completionCallback = UpdateFromAndUploadAddressBookTask.UpdateFromAddressBookCompletionCallback {
                    val intent =
                        Intent(
                            this,
                            ContactSelectionActivity::class.java,
                        )
                    intent.putExtra("choose_behavior", 18)

                    startActivity(intent)
                }

                MainActivity.setupAddressBookContactsObserver(this, completionCallback)
            } else {
                // When it is denied, the helper receives the same request code and permissions
                // that were asked for.
                PermissionsHelper.showPermissionDialog(this, requestCode, permissions)
            }
        }
    }

    public override fun onResume() {
        super.onResume()

        // Because this runs on every resume, another collector is started each time the screen
        // returns to the foreground.
        refreshPaidStatus()
    }//onResume()

    /**
     * Every call reads the section bindings, which works only because onCreate has already bound
     * them. addRippleEffectToRows runs last, after the profile and channel-plus views have been
     * refreshed.
     */
    public override fun onStart() {
        super.onStart()

        refreshMyAvatar()
        refreshAndroidChannelPlus()
        initData()
        addRippleEffectToRows()
    }//onStart()
}//SettingsActivity
