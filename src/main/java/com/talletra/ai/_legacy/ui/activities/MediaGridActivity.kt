package com.talletra.ai._legacy.ui.activities

import android.content.Intent
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.fragments.MediaGridFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityMediaGridBinding

import kotlin.LazyThreadSafetyMode

import org.jivesoftware.smackx.vcardtemp.packet.VCard

@StabilityInferred(parameters = 0)
class MediaGridActivity : BaseProximityActionBarActivity() {
    private var mVCard: VCard? = null

    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) { ActivityMediaGridBinding.inflate(layoutInflater) }
    private var mContactID = 0
    private var contact: ContactObj? = null

    private var mediaGridFragment : MediaGridFragment? = null

    override fun getScreenName(): String {
        return "Media Grid View"
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request IMAGE_GALLERY_RESULT is handled; any other result leaves the screen open.
        if (resultCode == RESULT_OK) {
            // result of the image gallery view
            if (requestCode == MediaGridFragment.IMAGE_GALLERY_RESULT) {
                // A fresh intent carries just the extras back to this screen's caller, not the
                // action or data of the returned intent.
                val copiedIntent = Intent()

                val copiedExtras = data!!.extras
                if (copiedExtras != null) {
                    copiedIntent.putExtras(copiedExtras)
                }

                setResult(RESULT_OK, copiedIntent)
                finish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }

        // The contact ID falls back to -1 when the intent has no "CONTACT_ID" int extra.
        this.mContactID = this.intent.getIntExtra("CONTACT_ID", -1)
        this.contact = getContactsStateManager().getContactByID(this.mContactID)

        binding.title.text = getString(R.string.media_count, getChatViewStateManager().getImagesCount(contact).toString())

        mediaGridFragment = MediaGridFragment()
        // activity -> fragment
        val extras = Bundle()
        // The fragment gets the ID as a Long under CONTACT_ID_EXTRA, although it arrived as an Int
        // under a different key.
        extras.putLong(CONTACT_ID_EXTRA, this.mContactID.toLong())
        mediaGridFragment!!.arguments = extras
        // add the fragment as the specific target view
        val ft = supportFragmentManager.beginTransaction()
        // Replace swaps out any fragment already in R.id.fragment instead of stacking another one.
        ft.replace(R.id.fragment, mediaGridFragment!!)
        ft.commit()
    }

    override fun triggerUpdate() {
        if (getUIUpdater() != null) {
            // The contact is reloaded before super runs, so the base update sees fresh data. This
            // happens only once a UI updater is set.
            this.contact = getContactsStateManager().reload(contact)
        }
        super.triggerUpdate()
    }

    companion object {
        const val CONTACT_CARD_EXTRA = "contactcard"

        const val CONTACT_ID_EXTRA = "contactID"
    }
}
