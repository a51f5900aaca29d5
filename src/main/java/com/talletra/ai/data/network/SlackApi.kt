/*
 * Posts SlackData messages to three incoming webhooks, one each for urgent crashes, general
 * reports and chat reports. The method called decides the destination.
 */
package com.talletra.ai.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

// Paths are incoming-webhook routes relative to the webhook base URL
interface SlackApi {
    /**
     * With Response<Void>, only the status code tells whether the webhook accepted the post.
     */
    @POST("SLACK_TEAM_ID/SLACK_CRASH_HOOK_ID/SLACK_CRASH_HOOK_TOKEN")
    suspend fun urgentCrash(@Body data: SlackData): Response<Void>
    @POST("SLACK_TEAM_ID/SLACK_REPORT_HOOK_ID/SLACK_REPORT_HOOK_TOKEN")
    suspend fun report(@Body data: SlackData): Response<Void>
    @POST("SLACK_TEAM_ID/SLACK_CHAT_REPORT_HOOK_ID/SLACK_CHAT_REPORT_HOOK_TOKEN")
    suspend fun reportChat(@Body data: SlackData): Response<Void>

}
