package com.talletra.ai.main_screen.tabs.configurations

import android.content.Context
import com.talletra.ai.main_screen.tabs.MainActivityTabsConfiguration
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant

object MainActivityTabsConfigurationFactory {
    /**
     * @param context
     * @param flagVariant possible configurations of main Activity tabs:
     *      'DEFAULT' = default tabs configuration
     *      'IMAGE_SEARCH_AND_CREATION' = creation tabs configuration
     *      'CHARACTER' = character tabs configuration
     *      null = default tabs configuration
     * @return instance of main tabs configuration
     */
    fun getConfiguration(
        context: Context,
        flagVariant: MainActivityTabsVariant? = null
    ): MainActivityTabsConfiguration {
        // The `when` covers every enum value plus null, so adding a new variant will not compile
        // until it is mapped here.
        return when (flagVariant) {
            MainActivityTabsVariant.DEFAULT ->
                MainActivityTabsConfigurationDefault(context)

            MainActivityTabsVariant.IMAGE_SEARCH_AND_CREATION ->
                MainActivityTabsConfigurationCreation(context)

            MainActivityTabsVariant.CHARACTER ->
                MainActivityTabsConfigurationCharacter(context)

            // A null variant gets the same default tabs as DEFAULT.
            null -> {
                MainActivityTabsConfigurationDefault(context)
            }
        }
    }
}
