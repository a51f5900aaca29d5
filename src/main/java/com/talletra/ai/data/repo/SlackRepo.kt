package com.talletra.ai.data.repo

import com.talletra.ai.data.network.SlackApi

/**
 * Slack incoming webhooks. The user's JWT is not sent there.
 */
class SlackRepo {
    private val slackApi: SlackApi = AuthenticatedRetrofitBuilder.retrofit("https://hooks.slack.example/services/")
        .create(SlackApi::class.java)

    fun getSlackApi(): SlackApi = slackApi
}
