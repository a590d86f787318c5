/*
 * Builds one network stack and shares it. A lazily created OkHttp client backs two Retrofit
 * services, one converting JSON bodies with Gson and one returning raw strings, and it also backs
 * the media downloader and Glide's URL loading. onCreate passes the client to
 * MediaContentDownloader and to Glide, so downloads and image loads go through the same
 * interceptor as API calls.
 */
package com.app.postermaker

import android.app.Application
import com.app.postermaker.downloader.MediaContentDownloader
import com.app.postermaker.helper.SharedPrefHelper
import com.app.postermaker.network.WebService
import com.app.postermaker.network.WebUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.InputStream

class PosterMakerApplication : Application() {

    val sharedPrefInstance: SharedPrefHelper by lazy { SharedPrefHelper.getInstance(this) }

    val okHttpClient: OkHttpClient by lazy { createOkHttpClient() }

    /**
     * Both services share the base URL, the client and the RxJava2 call adapter; they differ only
     * in how response bodies are converted.
     */
    val jsonWebService: WebService by lazy {
        createRetrofit(GsonConverterFactory.create()).create(WebService::class.java)
    }

    val stringWebService: WebService by lazy {
        createRetrofit(ScalarsConverterFactory.create()).create(WebService::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        // This must run before any download, because reading the downloader's lateinit client
        // while it is unset throws.
        MediaContentDownloader.okHttpClient = okHttpClient
        // Replacing the GlideUrl-to-InputStream loader makes Glide fetch images through this
        // client, so the server redirect applies to images too.
        Glide.get(this).registry.replace(
            GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient)
        )
    }

    private fun createRetrofit(converterFactory: retrofit2.Converter.Factory): Retrofit {
        return Retrofit.Builder()
            .baseUrl(WebUrl.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * The system property postermaker.server (for example http://127.0.0.1:8080/) sends every
     * request for the content server's host to that server instead; without it nothing changes.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // HttpUrl.get throws on a malformed value, so a bad property makes building the client
        // fail rather than being ignored.
        val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.get(it) }
        if (server != null) {
            val contentHost = HttpUrl.get(WebUrl.BASE_URL).host()
            builder.addInterceptor { chain ->
                val request = chain.request()
                if (request.url().host() == contentHost) {
                    val url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build()
                    chain.proceed(request.newBuilder().url(url).build())
                } else {
                    chain.proceed(request)
                }
            }
        }
        return builder.build()
    }

    companion object {
        const val SERVER_PROPERTY = "postermaker.server"
    }
}
