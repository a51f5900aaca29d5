/*
 * Shows account details (the linked account name or formatted phone number, and the JID with
 * tap-to-copy) plus rows to open app settings and delete the account. Deletion runs on a timed
 * sequence: a spinner appears, after two seconds a non-cancelable closing notice opens and a
 * coroutine calls deleteUserAccount on the IO dispatcher through the lazily created repository. On
 * failure both dialogs close and an error is shown; on success the spinner closes and, two seconds
 * later, ActivityManager.clearApplicationUserData wipes local data. All dialog and view changes
 * happen on the main thread via postDelayed callbacks and lifecycleScope.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.databinding.ActivityAccountInfoBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode

class AccountInfoActivity : BaseProximityActionBarActivity() {
    override fun getScreenName(): String = "My Info View"

    /**
     * Built with the activity as context on first use, which here is only the deletion call.
     */
    internal val authenticatedSideKickRepo by lazy { AuthenticatedSideKickRepo(null, null, this) }

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAccountInfoBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.codeBack.setOnClickListener { finish() }

        // Switch phone number display based on OAuth mode
        if (PreferenceUtils.isInOAuthGuestMode(this)) {
            binding.phoneNumberTitle.setTextResource(R.string.linked_account)
            // In guest mode the title becomes linked account and the stored OAuth username
            // replaces the phone number.
            val accountName = PreferenceUtils.getStringPreference(this, "oauth_avatar_username")
            binding.phoneNumber.text = accountName
        } else {
            binding.phoneNumber.text = MyInfo.getMyPhoneNumberFormatted(this)
        }

        binding.editAppPermissionsRow.setOnClickListener {
            IntentHelper.openAppSettings(this)
        }

        binding.deleteMyAccountRow.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.delete_account_title)
                .setMessage(R.string.delete_account_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    val progressBar = ProgressDialog(this@AccountInfoActivity)
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressBar.setMessage(getString(R.string.deleting_data))
                    progressBar.isIndeterminate = true
                    // Only outside taps are blocked; the back key can still cancel the spinner.
                    progressBar.setCanceledOnTouchOutside(false)
                    progressBar.show()

                    // Timeline after confirming: at 2 s the closing dialog appears and deletion
                    // starts; once it succeeds the spinner closes 100 ms later and the local wipe
                    // runs 2 s later.
                    binding.deleteMyAccountRow.postDelayed({
                        val dialog = AlertDialog.Builder(this)
                            .setMessage(getString(R.string.look_will_now_close))
                            .setCancelable(false)
                            .create()
                        dialog.show()
                        // Looked up after show() so the dialog's layout exists; the safe call
                        // skips centering if the view is not found.
                        val msg = dialog.findViewById<TextView>(android.R.id.message)
                        msg?.gravity = Gravity.CENTER

                        // Launch the suspend function in a coroutine scope
                        lifecycleScope.launch {
                            // True only for a successful response; any exception other than
                            // cancellation counts as a failed deletion.
                            val deleted = try {
                                withContext(Dispatchers.IO) { authenticatedSideKickRepo.deleteUserAccount() }.isSuccessful
                            } catch (e: CancellationException) {
                                // Rethrown so that leaving the screen stops the coroutine instead
                                // of being reported as a deletion error.
                                throw e
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }
                            // Both dialogs close so the user stays on this screen with the error,
                            // and nothing local is wiped.
                            if (!deleted) {
                                progressBar.dismiss()
                                dialog.dismiss()
                                AndroidUtil.showErrorMessage(this@AccountInfoActivity, getString(R.string.issue_deleting_your_account))
                                return@launch
                            }

                        // Runs 100 ms after the successful response; the closing notice stays up.
                        binding.deleteMyAccountRow.postDelayed({
                            progressBar.dismiss()
                        }, 100)

                        // Fires 2000 ms after success; when clearApplicationUserData works the app
                        // process is killed, so the notice is never dismissed on that path.
                        binding.deleteMyAccountRow.postDelayed({
                            var cleared = false
                            try {
                                // Wipe all local app data
                                val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                cleared = am.clearApplicationUserData()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Only when the wipe fails is the notice removed, 100 ms after the
                            // error message appears.
                            if (!cleared) {
                                AndroidUtil.showErrorMessage(this@AccountInfoActivity, getString(R.string.issue_deleting_your_account))
                                binding.deleteMyAccountRow.postDelayed({
                                    dialog.dismiss()
                                }, 100)
                            }
                        }, 2000)
                        }

                    }, 2000)
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        }

        setupUserIdField()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen; returning true for every item marks all menu items as handled
        // here.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }



    private fun setupUserIdField() {
        // Shows the JID from MyInfo; a null value leaves the field blank.
        binding.jid.text = MyInfo.getMyJID()

        binding.myJidRow.setOnClickListener {
            // A null JID copies an empty string rather than failing.
            val id = MyInfo.getMyJID() ?: ""
            copyToClipboard(id)
        }
    }

    /**
     * Puts plain text on the clipboard under labelText, which defaults to "JID", then confirms
     * with a short toast.
     */
    private fun copyToClipboard(text: String, labelText: String = "JID") {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(labelText, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }
}
