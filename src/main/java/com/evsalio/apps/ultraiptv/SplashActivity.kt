/*
 * Shows the splash layout, then loads a JSON configuration and a logo image from the local server
 * and decides which screen comes next. onCreate posts a LoadTask after a delay. The task's
 * background step downloads the logo and the config text. Its main-thread step checks the app
 * name, two string resources and the logo against expected values, then reads the login flags from
 * the config. Every failure shows a non-cancelable dialog whose button ends the process; onResume
 * shows one when Wi-Fi is off, and the back button also exits.
 */
package com.evsalio.apps.ultraiptv

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import org.json.JSONObject
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class SplashActivity : AppCompatActivity() {
    /**
     * Read later by LoadTask on its background thread and built once per activity from the local
     * server base.
     */
    private val configUrl = LoginActivity.localUrl + "iptv-conf/iptvconf.txt";

    /**
     * This and the other exit listeners below dismiss the dialog and end the whole process with
     * System.exit(0). They differ only in which dialog uses them, and each is a single shared
     * instance.
     */
    private class ConnectionFailExitListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
            System.exit(0)
        }

        companion object {
            val instance = ConnectionFailExitListener()
        }
    }

    private class UnofficialCopyExitListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
            System.exit(0)
        }

        companion object {
            val instance = UnofficialCopyExitListener()
        }
    }

    private class ExceptionExitListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
            System.exit(0)
        }

        companion object {
            val instance = ExceptionExitListener()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Lets the activity finish first, then ends the process outright instead of returning to
        // any earlier screen.
        System.exit(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The 1200 ms delay keeps the splash layout on screen before loading starts. The Handler
        // is bound to the main thread's looper, so execute() is called on the main thread.
        Handler().postDelayed({
            LoadTask().execute()
        }, 1200)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate. The dialog can
        // therefore appear while the delayed LoadTask is still pending, and this check does not
        // cancel that task.
        if (!NetworkUtils.isWifiConnected(this@SplashActivity)) {
            run {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("فشل")
                builder.setMessage("فشل الاتصال بخادم Ultra IPTV، الرجاء التأكد من أنك متصل على شبكة ألترا ومعاودة المحاولة مرة أخرى!")
                builder.setCancelable(false)
                builder.setPositiveButton("موافق", ExitOnClickListener.instance)
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }
    }

    private class ExitOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            System.exit(0)
        }

        companion object {
            val instance = ExitOnClickListener()
        }

    }

    /**
     * Declared inner so it can read configUrl and start activities from the splash. The result
     * string is the raw config text, and bmpLogo carries the decoded logo from the background step
     * to onPostExecute.
     */
    inner class LoadTask() : AsyncTask<String, Void, String>() {

        lateinit var prgDlg : LoadingDialog
        private var bmpLogo: Bitmap? = null

        override fun onPreExecute() {
            super.onPreExecute()
            prgDlg = LoadingDialog(this@SplashActivity)
            // The back key can dismiss the dialog but taps outside it cannot. Hiding it otherwise
            // is left to onPostExecute.
            prgDlg.setCancelable(true)
            prgDlg.setCanceledOnTouchOutside(false)
            prgDlg.show()
        }
        override fun doInBackground(vararg urls: String): String? {
            // The logo is downloaded before the config. An exception in either step, such as a
            // failed cast of the connection content, makes the whole result null, which
            // onPostExecute treats as a connection failure.
            try {
                val fetcher = HttpFetcher(configUrl)
                val url =  URL(LoginActivity.localUrl + "iptv-conf/logo.png")
                val connection: URLConnection = url.openConnection()
                val content: InputStream = connection.content as InputStream
                bmpLogo = BitmapFactory.decodeStream(content)
                return fetcher.fetch()
            }
            catch(e: java.lang.Exception) {
                return null
            }
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                when {
                    result != null -> {
                        // A malformed body or a missing key makes JSONObject or getString throw.
                        // Control then reaches the catch at the end and shows the
                        // connection-failure dialog.
                        val json = JSONObject(result)
                        val appName = NetworkUtils.getAppName(this@SplashActivity)
                        // Only the official build (matching name, texts and logo) may continue.
                        if(appName == "ULTRA TV" &&
                            getString(R.string.app_name) == "ULTRA TV") {
                            // The installed app name must contain the config's iptv_name. For
                            // example, with the app name "AB TV", an iptv_name of "TV" passes and
                            // "TV2" fails.
                            if(appName.contains(
                                    json.getString("iptv_name")
                                )) {
                                // This check and the next look for fixed words inside string
                                // resources, so editing those texts fails the check just as a
                                // wrong name does.
                                if(getString(R.string.iptv_tenno_net_about).contains("ألترا")) {
                                    if(getString(R.string.developed_evsalio).contains("وثيق")) {
                                        when {
                                            // Compares the logo decoded in doInBackground with a
                                            // bundled drawable. Only a match reaches the routing
                                            // below.
                                            NetworkUtils.isIconMatching(this@SplashActivity, bmpLogo, R.drawable.ultra_splash_logo) -> {
                                                // Cleared only when the hotspot branch starts its
                                                // own screen, which skips the login step that
                                                // follows.
                                                var mustLogin = true
                                                when {
                                                    // The hotspot screen is chosen only when
                                                    // require_hotspot_login is "1", isLoginRedirected()
                                                    // is true and no session is active. The IPTV login
                                                    // flag goes along as an extra, plus the public
                                                    // credentials when login is not required.
                                                    json.getString("require_hotspot_login") == "1" &&
                                                            NetworkUtils.isLoginRedirected() &&
                                                            !NetworkUtils.isSessionActive() -> {
                                                        val intent = Intent(
                                                            this@SplashActivity,
                                                            HotspotActivity::class.java
                                                        )
                                                        mustLogin = false
                                                        if (json.getString("require_login") == "1") {
                                                            intent.putExtra("require_iptv_login", true)
                                                        } else {
                                                            intent.putExtra("require_iptv_login", false)
                                                            intent.putExtra(
                                                                "iptv_username",
                                                                json.getString("public_username")
                                                            )
                                                            intent.putExtra(
                                                                "iptv_password",
                                                                json.getString("public_password")
                                                            )
                                                        }
                                                        // Assigning flags replaces any earlier ones instead
                                                        // of adding to them.
                                                        intent.flags =
                                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        startActivity(intent)
                                                        finish()
                                                    }
                                                }
                                                when {
                                                    mustLogin -> {
                                                        // A require_login of "1" opens the login screen and
                                                        // finishes the splash. Any other value logs in at
                                                        // once with the public credentials through the
                                                        // second login task and leaves the splash in place.
                                                        if(json.getString("require_login") == "1")
                                                        {
                                                            val intent = Intent(
                                                                this@SplashActivity,
                                                                LoginActivity::class.java
                                                            )
                                                            intent.flags =
                                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                            startActivity(intent)
                                                            finish()
                                                        } else
                                                        {
                                                            LoginTask2(
                                                                this@SplashActivity,
                                                                json.getString("public_username"),
                                                                json.getString("public_password"),
                                                                true
                                                            ).execute()
                                                        }
                                                    }
                                                }
                                            }
                                            else -> {
                                                // Each failed check shows the same non-cancelable
                                                // dialog and then returns from onPostExecute, since
                                                // run is inline. On these paths the prgDlg.hide()
                                                // after the when block is skipped.
                                                run {
                                                    val builder = AlertDialog.Builder(this@SplashActivity)
                                                    builder.setTitle("فشل")
                                                    builder.setMessage("حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example")
                                                    builder.setCancelable(false)
                                                    builder.setPositiveButton(
                                                        "موافق",
                                                        UnofficialCopyExitListener.instance
                                                    )
                                                    val dialog: AlertDialog = builder.create()
                                                    dialog.show()
                                                    return
                                                }
                                            }
                                        }
                                    } else
                                    {
                                        // Reached when the developer text lacks its expected word.
                                        run {
                                            val builder = AlertDialog.Builder(this@SplashActivity)
                                            builder.setTitle("فشل")
                                            builder.setMessage("حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example")
                                            builder.setCancelable(false)
                                            builder.setPositiveButton(
                                                "موافق",
                                                UnofficialCopyExitListener.instance
                                            )
                                            val dialog: AlertDialog = builder.create()
                                            dialog.show()
                                            return
                                        }
                                    }
                                } else
                                {
                                    // Reached when the about text lacks its expected word.
                                    run {
                                        val builder = AlertDialog.Builder(this@SplashActivity)
                                        builder.setTitle("فشل")
                                        builder.setMessage("حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example")
                                        builder.setCancelable(false)
                                        builder.setPositiveButton(
                                            "موافق",
                                            UnofficialCopyExitListener.instance
                                        )
                                        val dialog: AlertDialog = builder.create()
                                        dialog.show()
                                        return
                                    }
                                }
                            } else
                            {
                                // Reached when the config's iptv_name is not part of the installed
                                // app name.
                                run {
                                    val builder = AlertDialog.Builder(this@SplashActivity)
                                    builder.setTitle("فشل")
                                    builder.setMessage("حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example")
                                    builder.setCancelable(false)
                                    builder.setPositiveButton(
                                        "موافق",
                                        UnofficialCopyExitListener.instance
                                    )
                                    val dialog: AlertDialog = builder.create()
                                    dialog.show()
                                    return
                                }
                            }
                        } else
                        {
                            // Reached when either the installed app name or the app_name resource
                            // differs from the expected fixed name.
                            run {
                                val builder = AlertDialog.Builder(this@SplashActivity)
                                builder.setTitle("فشل")
                                builder.setMessage("حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example")
                                builder.setCancelable(false)
                                builder.setPositiveButton(
                                    "موافق",
                                    UnofficialCopyExitListener.instance
                                )
                                val dialog: AlertDialog = builder.create()
                                dialog.show()
                                return
                            }
                        }
                    }
                    else -> run {
                        val builder = AlertDialog.Builder(this@SplashActivity)
                        builder.setTitle("فشل")
                        builder.setMessage("فشل الاتصال بخادم Ultra IPTV، الرجاء التأكد من أنك متصل على شبكة ألترا ومعاودة المحاولة مرة أخرى!")
                        builder.setCancelable(false)
                        builder.setPositiveButton("موافق", ConnectionFailExitListener.instance)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                    }
                }

                // Runs after routing has started the next screen or task, and after the
                // connection-failure dialog, on every path that does not return early.
                prgDlg.hide()
            }
            catch (e: Exception) {
                // Any exception during parsing or routing hides the loading dialog first, then
                // shows the connection-failure dialog whose button exits.
                prgDlg.hide()
                run {
                    val builder = AlertDialog.Builder(this@SplashActivity)
                    builder.setTitle("فشل")
                    builder.setMessage("فشل الاتصال بخادم Ultra IPTV، الرجاء التأكد من أنك متصل على شبكة الترا ومعاودة المحاولة مرة أخرى!")
                    builder.setCancelable(false)
                    builder.setPositiveButton("موافق", ExceptionExitListener.instance)
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
        }
    }
}
