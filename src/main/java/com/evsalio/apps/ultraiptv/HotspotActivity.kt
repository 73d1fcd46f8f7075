/*
 * Collects hotspot credentials, optionally stores them, and starts a LoginTask with them, either
 * by hand or automatically. onCreate fills both fields from private shared preferences. It then
 * restores the IPTV credentials and requireIptvLogin, from the intent extras on first creation or
 * from the state bundle on recreation. If the default preferences allow auto-login and both fields
 * are filled, it logs in at once. The click handler follows the same path, and onSaveInstanceState
 * writes the three keys that onCreate reads back.
 */
package com.evsalio.apps.ultraiptv

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Switch
import android.widget.Toast

class HotspotActivity : AppCompatActivity() {
    /**
     * These IPTV credentials reach LoginTask only when requireIptvLogin is false; onCreate fills
     * them from the extras or the saved state.
     */
    private var iptvUsername: String = ""
    private var iptvPassword: String = ""
    /**
     * Starts true, and onCreate forces it back to true whenever restored credentials are missing.
     */
    private var requireIptvLogin: Boolean = true
    /**
     * Both preference handles are assigned in onCreate, so the click handler works only after
     * onCreate has run.
     */
    lateinit var sharedpreferences: SharedPreferences
    lateinit var defaultsharedpreferences: SharedPreferences
    /**
     * Saving comes before validation, so with the switch on even empty field values are written to
     * preferences.
     */
    fun btnLogin_hotspot_Click(view: View){
        if (findViewById<Switch>(R.id.swcSavePassword_hotspot).isChecked()){
            val editor = sharedpreferences.edit()
            editor.putString("HotspotUserName", findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString())
            editor.putString("HotspotPass", findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString())
            editor.commit()
        }

        // Both fields must hold non-empty text, or only a toast is shown and no task starts.
        if (findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText() != null
                && findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText() != null
                && findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString() != ""
                && findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString() != "") {
            // The IPTV flag and credentials are passed only in the else branch; otherwise
            // LoginTask gets just the hotspot pair.
            if (requireIptvLogin) {
                LoginTask(
                        this,
                        findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString(),
                        findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString()).execute()
            } else {
                LoginTask(
                        this,
                        findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString(),
                        findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString(),
                        false,
                        iptvUsername,
                        iptvPassword
                ).execute()
            }
        } else {
            Toast.makeText(this, "الرجاء التأكد من صحة المدخلات!", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * These keys are the same ones onCreate reads in its recreation branch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("iptv_username", iptvUsername)
        outState.putString("iptv_password", iptvPassword)
        outState.putBoolean("require_iptv_login", requireIptvLogin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotspot)

        // The named preferences hold the hotspot credentials, and the default preferences hold the
        // auto-login switch.
        sharedpreferences = this.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE)
        defaultsharedpreferences = PreferenceManager.getDefaultSharedPreferences(this)
        findViewById<TextInputEditText>(R.id.txtUsername_hotspot).setText(sharedpreferences.getString("HotspotUserName", ""))
        findViewById<TextInputEditText>(R.id.txtPassword_hotspot).setText(sharedpreferences.getString("HotspotPass", ""))
        // Auto-login counts as on until the user turns that preference off.
        val isEnableAutoLogin = defaultsharedpreferences.getBoolean("auto_login_switch_hotspot",true)
        // On first creation the values come from the launching intent, with missing extras giving
        // "" and true. On recreation they come from the bundle.
        if (savedInstanceState == null) {
            val extras = intent.extras
            if (extras == null) {
                iptvUsername = ""
                iptvPassword = ""
                requireIptvLogin = true
            }
            else {
                iptvUsername = extras.getString("iptv_username", "")
                iptvPassword = extras.getString("iptv_password", "")
                requireIptvLogin = extras.getBoolean("require_iptv_login", true)
            }
        }
        else {
            var localUsername  = savedInstanceState.getSerializable("iptv_username") as? String
            var localPassword  = savedInstanceState.getSerializable("iptv_password") as? String
            requireIptvLogin  = savedInstanceState.getSerializable("require_iptv_login") as Boolean
            // If the saved flag is false but either credential is missing, the flag is set back to
            // true. The fields then keep "" and LoginTask gets the short form.
            if (requireIptvLogin || localUsername == null || localPassword == null) {
                requireIptvLogin = true
            } else {
                iptvUsername = localUsername
                iptvPassword = localPassword
            }
        }

        // This runs on every creation, including recreation from saved state, so with auto-login
        // on each recreation starts a new LoginTask.
        if (isEnableAutoLogin && findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText() != null
                && findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText() != null
                && findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString() != ""
                && findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString() != ""){
            if (requireIptvLogin){
                LoginTask(
                        this,
                        findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString(),
                        findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString()).execute()
            } else {
                LoginTask(
                        this,
                        findViewById<TextInputEditText>(R.id.txtUsername_hotspot).getText().toString(),
                        findViewById<TextInputEditText>(R.id.txtPassword_hotspot).getText().toString(),
                        false,
                        iptvUsername,
                        iptvPassword
                ).execute()
            }
        }
    }
}
