package com.talletra.ai.imagegallery

import android.app.Activity
import android.content.Intent
import com.talletra.ai.R
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.bottomsheet.VideoEnhancementPopupBottomSheetDialog
import com.talletra.ai.utils.unleash.FeatureFlags

/**
 * Turns a choice in the enhancement sheet into a video variation request for the chat, or shows
 * the energy dialog when the cached energy is below the price. The price is the flag's price (the
 * sheet's defaults when unset) times costMultiplier, as the sheet shows it.
 */
class VideoEnhancementSelectedListener(
    private val costMultiplier: Int,
    private val activity: ImageGalleryActivity
) : VideoEnhancementPopupBottomSheetDialog.OnVideoEnhancementSelectedListener {

    override fun onVideoUpscaleSelected() {
        val enhancements = FeatureFlags.getAndroidVideoCreation()?.enhancements
        requestEnhancement("upscalevideo", R.string.upscale, (enhancements?.upscaleVideo?.energyPrice ?: 5) * costMultiplier)
    }

    override fun onVideoInterpolateSelected() {
        val enhancements = FeatureFlags.getAndroidVideoCreation()?.enhancements
        requestEnhancement("interpolate", R.string.interpolate, (enhancements?.interpolate?.energyPrice ?: 5) * costMultiplier)
    }

    override fun onVideoUpscaleInterpolateSelected() {
        val enhancements = FeatureFlags.getAndroidVideoCreation()?.enhancements
        requestEnhancement("upscaleandinterpolate", R.string.upscale_and_interpolate, (enhancements?.upscaleAndInterpolate?.energyPrice ?: 10) * costMultiplier)
    }

    private fun requestEnhancement(variation: String, labelRes: Int, energyPrice: Int) {
        val currentEnergy = PreferenceUtils.getCurrentEnergyValue(activity)
        if (currentEnergy < energyPrice) {
            activity.showNoEnoughEnergyDialog(currentEnergy, energyPrice, activity.getString(labelRes))
            return
        }
        val row = activity.getHistoryRowByPhotoUrl(activity.mPagerAdapter!!.getCurrentImagePath())
        val resultIntent = Intent()
        resultIntent.putExtra("message_id", row.getXMPPID())
        resultIntent.putExtra("message_to", activity.contact!!.jid)
        resultIntent.putExtra("message_variation", variation)
        resultIntent.putExtra("message_video_thumb", row.fullImgURL)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }
}
