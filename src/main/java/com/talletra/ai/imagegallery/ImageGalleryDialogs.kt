/*
 * Dialog and toast helpers for the image gallery: an energy shortfall alert that can open
 * ChannelEnergyActivity, and save result toasts.
 */
package com.talletra.ai.imagegallery

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talletra.ai.R
import com.talletra.ai.settings.ChannelEnergyActivity

/**
 * Tells the user that the action costs more energy than they have, and offers the energy screen.
 */
fun showNoEnoughEnergyDialogBody(energy: Int, activity: Activity, energyPrice: Int, variation: String) {
    // A finishing activity is about to lose its window, so no dialog is built for it.
    if (activity.isFinishing) return
    AlertDialog.Builder(activity)
        .setTitle(R.string.not_enough_energy)
        .setMessage(activity.getString(R.string.not_enough_energy_message, variation, energyPrice, energy))
        .setPositiveButton(R.string.get_energy) { _, _ ->
            activity.startActivity(Intent(activity, ChannelEnergyActivity::class.java))
        }
        .setNegativeButton(R.string.cancel, null)
        .create()
        .show()
}

fun downloadImageSaved(activity: Activity) {
    Toast.makeText(activity, R.string.image_saved, Toast.LENGTH_SHORT).show()
}

/**
 * The toast shows the exception's message, which reads "null" when the exception has none.
 */
fun downloadImageFailed(activity: Activity, e: Exception) {
    Toast.makeText(activity, "Failed to save image: ${e.message}", Toast.LENGTH_SHORT).show()
}
