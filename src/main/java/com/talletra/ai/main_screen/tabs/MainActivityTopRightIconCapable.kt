/*
 * Describes what fills the top-right toolbar slot for a given tabs variant. An implementer returns
 * a config whose icon is null, the shared Avatar object, or a Custom icon (text or drawable) that
 * carries its own click handler.
 */
package com.talletra.ai.main_screen.tabs

interface MainActivityTopRightIconCapable {

    fun getTopRightIconConfig(variant: MainActivityTabsVariant): MainActivityTopRightIconConfig

    data class MainActivityTopRightIconConfig(
        val toolbarIcon: MainActivityTopRightIcon?
    )

    sealed class MainActivityTopRightIcon {

        enum class IconType {
            DRAWABLE,
            TEXT
        }

        sealed class Custom : MainActivityTopRightIcon() {
            abstract val iconType: IconType
            /**
             * Data-class equality includes this lambda, and lambdas compare by reference, so two
             * TextIcons with the same text are equal only if they share one handler instance.
             */
            abstract val clickHandler: () -> Unit

            data class TextIcon(
                val text: String,
                override val clickHandler: () -> Unit
            ) : Custom() {
                /**
                 * Fixed by each subclass: TextIcon reports TEXT and DrawableResource reports
                 * DRAWABLE, so callers can switch on iconType instead of checking the type.
                 */
                override val iconType: IconType = IconType.TEXT
            }

            data class DrawableResource(
                val iconResId: Int,
                override val clickHandler: () -> Unit
            ) : Custom() {
                override val iconType: IconType =
                    IconType.DRAWABLE
            }
        }

        object Avatar : MainActivityTopRightIcon()
    }
}
