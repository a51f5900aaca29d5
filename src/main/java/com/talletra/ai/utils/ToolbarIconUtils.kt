package com.talletra.ai.utils

import android.app.Activity
import android.widget.TextView

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show

/**
 * Utility class to manage toolbar icons
 */
object ToolbarIconUtils {

    /**
     * Shows the search toolbar with a category icon
     *
     * @param activity The activity containing the toolbar
     * @param categoryName The name of the category to display
     * @return True if successful, false otherwise
     */
    fun showSearchToolbarWithCategoryIcon(activity: Activity?, categoryName: String?): Boolean {
        // Same as updateCategoryText.
        return updateCategoryText(activity, categoryName)
    }

    /**
     * Shows the given emoji as the category text
     *
     * @param activity The activity containing the toolbar
     * @return True if successful, false otherwise
     */
    fun setDefaultTextIcon(activity: Activity?, defaultEmoji: String = "🎯"): Boolean {
        // With no argument, the target emoji is shown as the category text.
        return updateCategoryText(activity, defaultEmoji)
    }

    /**
     * Updates the category text in the toolbar
     *
     * @param activity The activity containing the toolbar
     * @param categoryName The name of the category to display
     * @return True if successful, false otherwise
     */
    fun updateCategoryText(activity: Activity?, categoryName: String?): Boolean {
        // Null or empty input returns false before any view is touched.
        if (activity == null || categoryName == null || categoryName.isEmpty()) {
            return false
        }

        // Make the search toolbar visible
        showSearchToolbar(activity)

        // Get the reference to the category text view
        val iconText = activity.findViewById<TextView>(R.id.custom_icon_text)

        // findViewById gives null when the current layout has no custom_icon_text.
        if (iconText != null) {
            iconText.text = categoryName
            iconText.show()
            return true
        }

        return false
    }

    /**
     * Shows the default toolbar
     *
     * @param activity The activity containing the toolbar
     * @return True if successful, false otherwise
     */
    fun showDefaultToolbar(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        // Get reference to both toolbar layouts
        val defaultLayout = activity.findViewById<android.view.View>(R.id.default_toolbar_layout)
        val searchLayout = activity.findViewById<android.view.View>(R.id.search_toolbar_layout)
        // The default toolbar carries the custom icon image, which is shown again each time it
        // returns.
        val defaultIconImage = activity.findViewById<android.view.View>(R.id.custom_icon_image)

        // Show default toolbar
        if (defaultLayout != null) {
            defaultLayout.show()
        }

        // Hide search toolbar
        if (searchLayout != null) {
            searchLayout.hide()
        }

        // Always show the custom icon image
        if (defaultIconImage != null) {
            defaultIconImage.show()
        }

        // Only a null activity gives false. Missing views are skipped and still count as success.
        return true
    }

    /**
     * Shows the default toolbar with a search icon
     * Same as showDefaultToolbar
     *
     * @param activity The activity containing the toolbar
     * @return True if successful, false otherwise
     */
    fun showDefaultToolbarWithSearchIcon(activity: Activity?): Boolean {
        // Alias kept for callers that use this name.
        return showDefaultToolbar(activity)
    }

    /**
     * Shows the search toolbar
     *
     * @param activity The activity containing the toolbar
     * @return True if successful, false otherwise
     */
    fun showSearchToolbar(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        // Get reference to both toolbar layouts
        val searchLayout = activity.findViewById<android.view.View>(R.id.search_toolbar_layout)
        val defaultLayout = activity.findViewById<android.view.View>(R.id.default_toolbar_layout)

        // Show search toolbar
        if (searchLayout != null) {
            searchLayout.show()
        }

        // Hide default toolbar
        if (defaultLayout != null) {
            // custom_icon_text and custom_icon_image are left as they are. Only updateCategoryText
            // and showDefaultToolbar change them.
            defaultLayout.hide()
        }

        // Returns true even if neither layout was found.
        return true
    }
}
