/*
 * Handles the IPTV login form and auto-login. onCreate opens the shared preferences and fills both
 * fields from the stored account. If both are non-empty and Loggedout is not set, it starts
 * LoginTask2 at once. The button checks the input, records the account and the flag, then starts
 * the same task.
 */
package com.evsalio.apps.ultraiptv

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Switch
import android.widget.Toast

/**
 * IPTV account login: the form hands the account to LoginTask2, which opens MainActivity.
 * A stored account logs in on open unless the user logged out.
 */
class LoginActivity : AppCompatActivity() {
    lateinit var sharedpreferences: SharedPreferences

    /**
     * Both fields must be non-empty. Otherwise only the toast appears, and nothing is written or
     * started.
     */
    fun btnLogin_Click(view: View) {
        val username = findViewById<TextInputEditText>(R.id.txtUsername).getText().toString()
        val password = findViewById<TextInputEditText>(R.id.txtPassword).getText().toString()
        if (username != "" && password != "") {
            val editor = sharedpreferences.edit()
            // With the switch off, an account saved earlier is left as it is, not cleared.
            if (findViewById<Switch>(R.id.swcSavePassword).isChecked()) {
                editor.putString("UserName", username)
                editor.putString("Pass", password)
            }
            editor.putBoolean("Loggedout", false)
            // commit writes synchronously, so Loggedout is false on disk before the task starts.
            // onCreate reads this flag to decide on auto-login.
            editor.commit()
            LoginTask2(this, username, password, false).execute()
        } else {
            Toast.makeText(this, "الرجاء التأكد من صحة المدخلات!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        sharedpreferences = this.getSharedPreferences(LoginTask2.getPrefsName(), Context.MODE_PRIVATE)
        val username = sharedpreferences.getString("UserName", "")!!
        val password = sharedpreferences.getString("Pass", "")!!
        findViewById<TextInputEditText>(R.id.txtUsername).setText(username)
        findViewById<TextInputEditText>(R.id.txtPassword).setText(password)
        if (username != "" && password != "" && !sharedpreferences.getBoolean("Loggedout", false)) {
            LoginTask2(this, username, password, false).execute()
        }
    }

    /**
     * The URLs are mutable so they can be repointed at runtime, as AppHost.startServers does
     * before each test.
     */
    companion object {
        /** Base URLs, each ending in "/": the config server, the hotspot and the IPTV panel. */
        var localUrl = "http://iptv-conf.lan/"
        var remoteUrl = "http://hotspot.lan/"
        var serverUrl = "http://iptv-panel.lan/"
    }
}
