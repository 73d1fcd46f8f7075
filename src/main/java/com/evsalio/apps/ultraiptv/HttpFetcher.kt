/*
 * Performs one blocking HTTP request and returns the response body as text, or null on a non-200
 * status or any I/O failure. For POST, the query after the first "?" goes out as a form-encoded
 * body to the address before it, so callers put POST parameters into the URL string.
 */
package com.evsalio.apps.ultraiptv

import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class HttpFetcher(urlString: String, post: Boolean = false) {
    private var url:String = ""
    private var post:Boolean = true

    init {
        this.url = urlString
        this.post = post
    }

    fun fetch() : String? {
        var connection: HttpURLConnection? = null
        var param = ""
        val u = when {
            post -> {
                param = url.substringAfter("?", "")
                url.substringBefore("?", "")
            }
            else -> {
                url
            }
        }
        return try {
            connection = (URL(u).openConnection() as HttpURLConnection)
            when {
                post -> {
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    connection.setRequestProperty("charset", "utf-8")
                    connection.doOutput = true
                    val writer = OutputStreamWriter(connection.outputStream)
                    writer.write(param)
                    writer.flush()
                }
                else -> {
                    connection.requestMethod = "GET"
                }
            }
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val targetReader = connection.inputStream.bufferedReader()
                targetReader.readText()
            } else {
                null
            }
        } catch (e:IOException) {
            null
        }
        finally {
            // Runs on every path, including the null returns and the caught exceptions, so the
            // connection is released before the result leaves the method.
            connection?.disconnect()
        }
    }
}
