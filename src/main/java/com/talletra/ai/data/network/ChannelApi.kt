/*
 * Declares the Retrofit endpoints for the app's main backend, covering sidekick browsing and
 * search, character and chat management, message reroll and replace, balances and account
 * deletion. Every method is a suspend function returning a Retrofit Response, so HTTP error
 * statuses come back as values rather than exceptions, and callers must check isSuccessful before
 * reading the body. Kotlin default arguments fill any query values the caller omits.
 */
package com.talletra.ai.data.network

import com.talletra.ai.bot_creation.data_items.FaceBounds
import com.talletra.ai.bot_creation.data_items.GenerateBotItem
import com.talletra.ai.bot_creation.data_items.RecommendedImageGeneratorsItem
import com.talletra.ai.bot_creation.data_items.RecommendedImageGeneratorsItems
import com.talletra.ai.creations.BotCreationsItem
import com.talletra.ai.data.models.CategoryItem
import com.talletra.ai.data.models.FaceBoundRequest
import com.talletra.ai.data.models.ImageItem
import com.talletra.ai.data.models.ReplaceTextMessageRequest
import com.talletra.ai.data.models.RerollTextMessageRequest
import com.talletra.ai.data.models.SidekickDeleteRequest
import com.talletra.ai.data.models.SidekickDeleteResponse
import com.talletra.ai.data.models.WelcomeItem
import com.talletra.ai.data.models.responses.BalanceResponse
import com.talletra.ai.data.models.responses.GeneratedCharacterDetails
import com.talletra.ai.data.models.responses.RerollTextMessageResponse
import com.talletra.ai.explore.data.models.ExploreCategoryItem
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL's path. This is
 * why some paths carry an api/v2 prefix and others only v2 or nothing.
 */
interface ChannelApi {
    @GET("sidekick/showcase")
    suspend fun getShowcase(
        @Query("allow_nsfw") allowNsfw: Boolean = false
    ): Response<List<ImageItem>>

    /**
     * The category string is placed into the path segment. The empty default for type still sends
     * limit_to_config_type, with an empty value.
     */
    @GET("v2/category/{category}")
    suspend fun getBotsByCategory(
        @Path("category") category: String,
        @Query("limit") limit: Int,
        @Query("limit_to_config_type") type: String = "",
    ): Response<ExploreCategoryItem>

    @GET("sidekick/category/allnames")
    suspend fun getExploreCategories(
        @Query("version") version: Int = 1
    ): Response<List<CategoryItem>>

    /**
     * This calls the same path as searchV2 but sends no limit parameter and decodes the body as a
     * bare list instead of the wrapper type.
     */
    @Deprecated("For next release remove")
    @GET("v2/sidekick/search")
    suspend fun deprecatedSearchV2(
        @Query("search_term") searchTerm: String,
        @Query("include_nsfw") includeNsfw: Boolean,
        @Query("limit_to_config_type") type: String = "",
    ): Response<List<RecommendedImageGeneratorsItem>>

    /**
     * Passing null for limit drops the parameter from the query. Omitting it sends limit=50.
     */
    @GET("v2/sidekick/search")
    suspend fun searchV2(
        @Query("search_term") searchTerm: String,
        @Query("include_nsfw") includeNsfw: Boolean,
        @Query("limit")limit: Int? = 50,
        @Query("limit_to_config_type") type: String = "",
    ): Response<RecommendedImageGeneratorsItems>

    @GET("v2/sidekick/recommended-imagebots")
    suspend fun getRecommendedBots(): Response<List<RecommendedImageGeneratorsItem>>

    @POST("api/v2/avatar/locate-face")
    suspend fun getFaceBoundsForAnImage(
        @Body faceBoundRequest: FaceBoundRequest
    ): Response<FaceBounds>

    @POST("api/v2/character/auto-fill")
    suspend fun autoFillCharacterDetails(
        @Body generateBotItem: GenerateBotItem
    ): Response<GeneratedCharacterDetails>

    /**
     * The response body reports the deletion result, unlike deleteChat, which reuses the same
     * request type but returns no body.
     */
    @POST("api/v2/character/delete")
    suspend fun deleteSideKick(
        @Body sidekickDeleteRequest: SidekickDeleteRequest
    ): Response<SidekickDeleteResponse>

    @GET("api/v2/sidekick/{sidekick_jid}")
    suspend fun getSideKickData(
        @Path("sidekick_jid") sidekickJid: String
    ): Response<BotCreationsItem>

    @GET("api/v2/character/my-characters")
    suspend fun getMySideKicks(): Response<List<BotCreationsItem>>

    @GET("welcome")
    suspend fun getWelcomeChats(): Response<List<WelcomeItem>>

    /**
     * With Response<Void> there is no body, so success can be judged only from the status code.
     */
    @POST("api/v2/chat/delete")
    suspend fun deleteChat(@Body request: SidekickDeleteRequest): Response<Void>

    @GET("api/v2/currency/balances")
    suspend fun getBalances(): Response<BalanceResponse>

    @POST("api/v2/message/reroll")
    suspend fun rerollTextMessage(@Body request: RerollTextMessageRequest): Response<RerollTextMessageResponse>

    @POST("api/v2/message/replace")
    suspend fun replaceTextMessage(@Body request: ReplaceTextMessageRequest): Response<Void>

    /**
     * The request carries no body or parameters of its own.
     */
    @POST("api/v2/user/delete")
    suspend fun deleteUserAccount(): Response<Void>
}
