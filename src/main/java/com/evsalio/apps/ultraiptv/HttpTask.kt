/*
 * Sends the same split-URL GET or POST request as the blocking fetcher, but on an AsyncTask
 * background thread. The body of a 200 response, or null, is handed to onPostExecute on the main
 * thread, which marks the task done.
 */
package com.evsalio.apps.ultraiptv

import android.os.AsyncTask
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class HttpTask : AsyncTask<Void, Void, String> {

    private var url: String? = null
    private var post: Boolean = false

    private var body = ""
    /**
     * False from construction until onPostExecute runs on the main thread after the request has
     * finished.
     */
    private var done = false

    constructor() : super()
    constructor(urlStr: String, post: Boolean = false) : this() {
        this.url = urlStr
        this.post = post
        done = false
    }

    override fun doInBackground(vararg args: Void): String? {
        var connection: HttpURLConnection? = null
        var param = ""
        // Rewrites the url field itself to the part before "?" and keeps the query as the POST
        // body, following the same split rules as the blocking fetcher.
        if (post) {
            param = url!!.substringAfter("?", "")
            url = url!!.substringBefore("?", "")
        }

        return try {
            connection = (URL(url).openConnection() as HttpURLConnection)
            if (post) {
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.setRequestProperty("charset", "utf-8")
                connection.doOutput = true
                val writer = OutputStreamWriter(connection.outputStream)
                writer.write(param)
                writer.flush()
            } else {
                connection.requestMethod = "GET"
            }
            // Only a 200 status yields a body. Any other status, or any IOException from
            // connecting, writing the body or reading, passes null to onPostExecute.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val targetReader = connection.inputStream.bufferedReader()
                targetReader.readText()
            } else {
                null
            }
        } catch (e: IOException) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        done = true
    }

}
