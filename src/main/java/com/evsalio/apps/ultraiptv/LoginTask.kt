/*
 * Logs in against the remote server on a background thread while a loading dialog is shown, then
 * routes the user by session state. onPreExecute builds the POST URL with encoded credentials and
 * shows the dialog. doInBackground fetches the page and turns its error line into a message, or
 * null if the request failed. onPostExecute hides the dialog and then does one of three things:
 * reopens the login screen, chains a second login with the stored IPTV credentials, or shows the
 * message.
 */
package com.evsalio.apps.ultraiptv

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.widget.Toast
import java.net.URLEncoder
import java.util.Scanner

class LoginTask(private val activity: Activity, private val username:String, private val password:String,
                private val loginRedirect:Boolean = true, private val iptvUsername:String = "", private val iptvPassword:String = "") : AsyncTask<String, Void, String>() {

    /**
     * Created in onPreExecute and hidden in onPostExecute, so the two must run as a pair through
     * execute().
     */
    lateinit var prgDlg: LoadingDialog
    private var url: String = ""

    override fun onPreExecute() {
        super.onPreExecute()
        // Built on the main thread before doInBackground reads it. The URL encoding keeps
        // characters such as & or = inside credentials from splitting the form body that the
        // fetcher cuts from this query.
        url = LoginActivity.remoteUrl + "login?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        prgDlg = LoadingDialog(activity)
        prgDlg.show()
    }

    override fun doInBackground(vararg arg0: String): String? {
        val fetcher = HttpFetcher(url, true)
        val result = fetcher.fetch()
        if (result == null) {
            return null
        }
        var errCode = "1"
        // The server reports the outcome in a "var error = ..." line of the page.
        val scanner = Scanner(result)
        // Keeps the trimmed current line in errCode and stops at the first line holding the
        // marker. If no line has it, errCode ends as the last line, or stays "1" for a page with
        // no lines.
        while(scanner.hasNextLine()) {
            val line = scanner.nextLine()
            errCode = line.trim()
            if(errCode.contains("var error = ")) {
                break
            }
        }
        scanner.close()
        // Checks run in this order, so a line containing both "invalid" and "session" gives the
        // invalid-credentials message.
        errCode = when {
            errCode.contains("invalid") -> {
                activity.getString(R.string.invalid_user_pass)
            }
            errCode.contains("limit reached") -> {
                activity.getString(R.string.limit_reached)
            }
            errCode.contains("expired") -> {
                activity.getString(R.string.expired_card)
            }
            errCode.contains("session") -> {
                activity.getString(R.string.session_limit)
            }
            // Strips the 13-character marker prefix and the last two characters. For example, var
            // error = 'x'; gives x. Shorter lines, with no room for both, are kept as they are.
            errCode.length > 14 -> {
                errCode.substring(13, errCode.length - 2)
            }
            else -> {
                return errCode
            }
        }
        return errCode
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        try {
            prgDlg.hide()
            when {
                result != null -> {
                    when {
                        // A non-null result alone does not mean failure. The session check decides
                        // the outcome, and the parsed message is shown only when no session is
                        // active.
                        NetworkUtils.isSessionActive() -> {
                            if(loginRedirect) {
                                val intent = Intent(activity, LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            else
                            {
                                // With redirect turned off, success goes straight to the second
                                // login with the IPTV credentials given to the constructor,
                                // instead of reopening the login screen.
                                LoginTask2(activity, iptvUsername, iptvPassword, true).execute()
                            }
                        }
                        else -> {
                            run {
                                val builder = AlertDialog.Builder(activity)
                                builder.setMessage(result)
                                builder.setTitle("فشل تسجيل الدخول")
                                builder.setCancelable(true)
                                builder.setPositiveButton("Ok", NoOpClickListener.instance)
                                val dialog: AlertDialog = builder.create()
                                dialog.show()
                            }
                        }
                    }
                }
                else -> {
                    Toast.makeText(activity, "فشلت العملية!", Toast.LENGTH_SHORT).show()
                }
            }
        }
        catch (_: java.lang.Exception) {
            Toast.makeText(activity, "فشلت العملية!", Toast.LENGTH_SHORT).show()
        }
    }

    // Button listener that does nothing beyond the dialog's default dismissal.
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
        companion object {
            val instance = NoOpClickListener()
        }
    }

}
