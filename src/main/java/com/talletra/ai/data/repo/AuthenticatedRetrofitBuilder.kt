package com.talletra.ai.data.repo

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.talletra.ai._legacy.auth.JwtAuthenticator
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.StateManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services whose calls carry the signed-in user's JWT as a Bearer token. When a
 * host screen is given, a 401 answer makes it ask for a new JWT over the XMPP connection; the call
 * itself is not retried.
 */
class AuthenticatedRetrofitBuilder(
    private val fragment: Fragment? = null,
    private val activity: Activity? = null,
    private val actionBarActivity: AppCompatActivity? = null,
    private val baseActivity: ComponentActivity? = null
) {
    fun <T> build(service: Class<T>, url: String): T {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val jwt = MyInfo.getJwt()
                val request = chain.request()
                chain.proceed(if (jwt.isNullOrEmpty()) request else request.newBuilder().header("Authorization", "Bearer $jwt").build())
            }
            .authenticator { _, _ ->
                refreshJwt()
                null
            }
            .build()
        return retrofit(url, client).create(service)
    }

    private fun refreshJwt() {
        val context = fragment?.context ?: activity ?: actionBarActivity ?: baseActivity ?: return
        JwtAuthenticator.refreshJwtToken(StateManager.getXMPPBinder(), context.applicationContext)
    }

    companion object {
        /**
         * The one place base URLs are read. The system property "api.url" (for example
         * "http://127.0.0.1:8080"), when set, takes the place of the scheme and host of every base
         * URL the app names, so tests and the start command reach the local stand-in.
         */
        fun retrofit(url: String, client: OkHttpClient = OkHttpClient()): Retrofit {
            val baseUrl = System.getProperty("api.url")?.let { url.replace(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
