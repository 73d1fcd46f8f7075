/*
 * Runs an IPTV panel login off the main thread. onPreExecute builds the request URL from the
 * server address and the URL-encoded credentials and shows a loading dialog. doInBackground
 * fetches text through HttpFetcher, and onPostExecute parses it as JSON. On success the account
 * fields and the channel JSON go to MainActivity, and the calling activity finishes. On failure a
 * toast is shown, or, for a public account, a blocking dialog whose only button exits.
 */
package com.evsalio.apps.ultraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginTask2 extends AsyncTask {
    /**
     * Preference store name, exposed through the static getter and Companion.getPrefsName; this
     * class itself does not read it.
     */
    private static final String prefsName = "WATHIPTVUltraPrefs3";
    public static final LoginTask2.Companion Companion = new LoginTask2.Companion(null);
    /**
     * Created in onPreExecute, so it stays null until the task is executed; handleResult hides it.
     */
    public LoadingDialog progressDialog;
    private final Activity activity;
    private final String username;
    private final String password;
    private final boolean isPublic;
    /**
     * Empty until onPreExecute fills it; the background fetch reads it, and it is set in time
     * because AsyncTask runs onPreExecute before doInBackground.
     */
    private String apiUrl;

    protected String fetchPanelJson(Object[] params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        // A null return from the fetch reaches handleResult and is reported there as a failure.
        return (new HttpFetcher(this.apiUrl, false)).fetch();
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        try {
            // The spinner is hidden before any branch, so it goes away on success, on failure and
            // on a parse error.
            this.progressDialog.hide();
            Context context;
            CharSequence message;
            if (result == null) {
                context = this.activity;
                message = "\u0641\u0634\u0644\u062a \u0627\u0644\u0639\u0645\u0644\u064a\u0629!";
            } else {
                // getJSONObject, getInt and getString throw JSONException when a key is missing or
                // has the wrong type; the catch below turns that into the generic failure toast.
                JSONObject response = new JSONObject(result);
                JSONObject userInfo = response.getJSONObject("user_info");
                int auth = userInfo.getInt("auth");
                // Only an auth value of exactly 1 counts as success; 0 or any other number goes to
                // the failure branches.
                if (auth == 1) {
                    String accountUsername = userInfo.getString("username");
                    String accountPassword = userInfo.getString("password");
                    String status = userInfo.getString("status");
                    String expiryDate = userInfo.getString("exp_date");
                    String activeConnections = userInfo.getString("active_cons");
                    JSONObject channels = response.getJSONObject("available_channels");
                    Intent intent = new Intent(this.activity, MainActivity.class);
                    intent.putExtra("username", accountUsername);
                    intent.putExtra("password", accountPassword);
                    intent.putExtra("status", status);
                    intent.putExtra("expiry_date", expiryDate);
                    intent.putExtra("active_cons", activeConnections);
                    // The channel object travels as its JSON text, because the extra is put as a
                    // string.
                    intent.putExtra("channels_array", channels.toString());
                    intent.putExtra("public_account", this.isPublic);
                    // CLEAR_TOP removes any activities above an existing MainActivity. Finishing
                    // the login activity right after means the back key does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    return;
                }
                // A failed public account login means the server is unreachable; the app exits
                if (this.isPublic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle("\u0641\u0634\u0644");
                    builder.setMessage("\u0641\u0634\u0644 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u062e\u0627\u062f\u0645 Ultra IPTV\u060c \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u062a\u0623\u0643\u062f \u0645\u0646 \u0623\u0646\u0643 \u0645\u062a\u0635\u0644 \u0639\u0644\u0649 \u0634\u0628\u0643\u0629 \u0627\u0644\u062a\u0631\u0627 \u0648\u0645\u0639\u0627\u0648\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642",
                            ExitOnClickListener.INSTANCE);
                    builder.create().show();
                    return;
                }
                // A failed login on a non-public account falls through to the shared toast at the
                // end.
                context = this.activity;
                message = "\u0641\u0634\u0644 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644! \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u062a\u0623\u0643\u062f \u0645\u0646 \u0635\u062d\u0629 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a!";
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception, such as malformed JSON or a missing field, shows the same fixed
            // message used for a null result.
            Toast.makeText(this.activity, "\u0641\u0634\u0644\u062a \u0627\u0644\u0639\u0645\u0644\u064a\u0629!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public Object doInBackground(Object[] params) {
        return fetchPanelJson(params);
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast holds because doInBackground returns the String from fetchPanelJson.
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // "panel_api.php" is appended straight after the server URL with no separator. Uri.encode
        // percent-encodes reserved characters, so a password like "a&b" becomes "a%26b" and cannot
        // split the query.
        apiUrl = LoginActivity.Companion.getServerUrl()+"panel_api.php?username="+Uri.encode(this.username)+"&password="+Uri.encode(this.password);
        // onPreExecute runs on the UI thread, which is why the dialog is built and shown here
        // rather than in the constructor or the background step.
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();
    }

    public LoginTask2(Activity activity, String iptv_username, String iptv_password, boolean isPublic) {
        super();
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(iptv_username, "iptv_username");
        Intrinsics.checkParameterIsNotNull(iptv_password, "iptv_password");
        this.activity = activity;
        this.username = iptv_username;
        this.password = iptv_password;
        this.isPublic = isPublic;
        this.apiUrl = "";
    }

    public static final String getPrefsName() {
        return prefsName;
    }

    /**
     * Gives Kotlin-style static access: getPrefsName delegates to the outer static getter, and the
     * marker constructor only forwards to the private one.
     */
    public static final class Companion {
        public final String getPrefsName() {
            return LoginTask2.getPrefsName();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
