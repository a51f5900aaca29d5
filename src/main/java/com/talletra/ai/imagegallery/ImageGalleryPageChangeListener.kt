package com.talletra.ai.imagegallery

import androidx.viewpager.widget.ViewPager
import com.talletra.ai._legacy.extensions.hide

/**
 * Keeps the gallery in step with the page shown: the adapter's current position, the message id
 * of the page, its bottom actions and its video.
 */
class ImageGalleryPageChangeListener(
    private val startingId: Int,
    private val activity: ImageGalleryActivity
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val adapter = activity.mPagerAdapter ?: return
        adapter.setCurrentPosition(position)

        // The preview overlay shows the starting image only.
        if (position != startingId) {
            activity.binding.imagePreview.hide()
        }

        // Only chat galleries have a message row per page.
        if (adapter.galleryType == ImageGalleryActivity.GALLERY_TYPE_CHAT_PHOTOS) {
            try {
                activity.currentMsgXmppId = activity.getHistoryRowByPhotoUrl(adapter.getCurrentImagePath()).xmppid
            } catch (e: Exception) {
                // No row for this page: keep the previous id.
            }
        }

        activity.player?.stop()
        activity.initializeBottomActions(activity.currentMsgXmppId)
        activity.initVideoIfNeeded()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
