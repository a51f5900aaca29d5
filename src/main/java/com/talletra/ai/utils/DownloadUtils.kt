/*
 * Downloads a URL to a file path asynchronously with OkHttp, streaming the response body to disk
 * through a Sentry-instrumented file stream. downloadVideoFile builds a client with 30-second
 * connect and read timeouts, queues the request and reports the outcome only through onSuccess or
 * onError. These callbacks run on OkHttp's background thread, not the caller's. Network failures,
 * non-2xx statuses and I/O errors while writing are each logged under TAG before onError is
 * called.
 */
package com.talletra.ai.utils

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadUtils {
    private val TAG = "DOWNLOAD UTILS"

    fun downloadVideoFile(
        url: String,
        filePath: String,
        onSuccess: () -> Unit = {},
        onError: (msg: String) -> Unit = {}
    ) {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue returns at once, so the file is not ready when downloadVideoFile returns and
        // callers must wait for onSuccess.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SentryLogcatAdapter.e(TAG, "Download failed: ${e.message}")
                onError(e.localizedMessage)
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status is reported with the HTTP reason phrase and nothing is written
                // to disk.
                if (!response.isSuccessful) {
                    SentryLogcatAdapter.e(TAG, "HTTP ${response.code}: ${response.message}")
                    onError(response.message)
                    return
                }

                try {
                    val file = File(filePath)
                    // Creates any missing parent directories so FileOutputStream can open the
                    // path; an existing file is truncated, not appended to.
                    file.parentFile?.mkdirs()

                    val inputStream: InputStream = response.body!!.byteStream()
                    val outputStream: FileOutputStream =
                        SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead: Int

                    // Copies in 8 KB chunks until read returns -1 at end of stream, so the whole
                    // body is never held in memory at once.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                    onSuccess()
                } catch (e: IOException) {
                    SentryLogcatAdapter.e(TAG, "File write failed: ${e.message}")
                    onError(e.localizedMessage)
                }
            }
        })
    }

}
