package com.talletra.ai.bot_creation

import android.os.Bundle
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityBotCreationBinding

/**
 * Hosts BotCreationFragment in R.id.content. The intent extras ("edit", "botDetails",
 * "character_gen_from_image", "visibility") become the fragment's arguments.
 */
class BotCreationActivity : BaseProximityActionBarActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBotCreationBinding.inflate(layoutInflater) }

    override fun getScreenName(): String = "Bot Creation Activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // A restored instance already holds its fragment (and back stack) in R.id.content.
        if (savedInstanceState == null) {
            val fragment = BotCreationFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commit()
        }
    }
}
