package com.talletra.ai.utils.images

import com.talletra.ai.bot_creation.data_items.FaceBounds
import kotlin.math.max

/**
 * Utility for generating server-side cropped image URLs.
 *
 * - OSS (aliyuncs.com): uses x-oss-process=image/crop,x_,y_,w_,h_
 * - other: uses image_process=crop,x_,y_,w_,h_
 *
 * Contract:
 * - Without a detected face, the crop starts at the origin with an edge of [DEFAULT_EDGE]
 * - Retina scaling: multiply x/y/w/h by 3 on retina displays (3x density)
 */
object ImageCropUtils {

    private const val DEFAULT_EDGE = 500

    fun buildCroppedUrl(
        imageUrl: String?,
        faceBounds: FaceBounds?,
        retina: Boolean = false
    ): String? {
        if (imageUrl.isNullOrBlank()) return null

        val mult = if (retina) 3 else 1

        // Face fields are read only when faceDetected is true. Otherwise the crop uses the origin
        // and DEFAULT_EDGE.
        val validFace = faceBounds?.faceDetected == true
        val cropX = max(0, if (validFace) faceBounds?.x ?: 0 else 0) * mult
        val cropY = max(0, if (validFace) faceBounds?.y ?: 0 else 0) * mult
        // The crop is always square. For example, retina with a face at 10,20 and edge 100 gives
        // x_30,y_60,w_300,h_300.
        val cropEdge = max(1, if (validFace) faceBounds?.edgeLength ?: DEFAULT_EDGE else DEFAULT_EDGE) * mult

        val isOss = imageUrl.contains("aliyuncs.com", ignoreCase = true)
        val cropParam = if (isOss) "x-oss-process=image/crop" else "image_process=crop"
        // A URL ending in "?" takes no separator, one that already has a query takes "&", and any
        // other takes "?".
        val separator = if (imageUrl.contains("?") && imageUrl.endsWith("?")) "" else if (imageUrl.contains("?")) "&" else "?"

        return "$imageUrl${separator}$cropParam,x_${cropX},y_${cropY},w_${cropEdge},h_${cropEdge}"
    }
}
