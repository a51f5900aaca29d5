package com.talletra.ai.explore

/** The kind of bot the explore filters choose: chat bots or image generators. */
enum class BotType {
    CHATBOT, IMAGE
}
