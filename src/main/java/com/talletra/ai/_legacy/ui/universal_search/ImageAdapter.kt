/*
 * Shows a fixed list of image URLs as square cells. Each cell is sized to small_avatar_size when
 * it is created. On bind, each cell is loaded blurred or with rounded corners, and a tap on any
 * cell calls the same onClick. No method changes urls after construction. getDimen reads a
 * dimension from a view's resources in pixels as an unrounded Float.
 */
package com.talletra.ai._legacy.ui.universal_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai.databinding.ImageItemSmallBinding
import com.talletra.ai.utils.images.CoilImageUtils

fun getDimen(view: View, @DimenRes id: Int): Float = view.resources.getDimension(id)

/**
 * The row of small preview images under an AI search result; blurred when blur is set, and any
 * tap acts as a tap on the result.
 */
class ImageAdapter(
    private val urls: List<String>,
    private val blur: Boolean,
    private val onClick: () -> Unit
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(val binding: ImageItemSmallBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ImageItemSmallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val size = parent.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
        // These square params replace the ones inflated from the layout, so every cell has the
        // same size.
        binding.root.layoutParams = RecyclerView.LayoutParams(size, size)
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageView = holder.binding.imageItem
        if (blur) {
            CoilImageUtils.loadImageWithBlur(imageView.context, imageView, urls[position])
        } else {
            CoilImageUtils.renderImageWithRoundedCorners(
                imageView.context, imageView, urls[position],
                getDimen(imageView, R.dimen.image_preview_corner_radius_10)
            )
        }
        // The position is not passed on, so a tap on any image gives the same callback.
        imageView.setOnClickListener { onClick() }
    }
}
