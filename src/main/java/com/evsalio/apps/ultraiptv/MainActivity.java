/*
 * Keeps the logged-in session in static fields: onCreate fills them from the launching intent's
 * extras, and onResume refreshes the player settings from the default shared preferences. A
 * two-page pager shows a categories page, built from categories parsed out of the channel JSON,
 * and an account page. SessionState.loadChannels filters the same JSON by category into the shared
 * channel list, which ChannelAdapter renders as cards. Tapping a card builds a stream URL and
 * plays it in the built-in player or hands it to an external player app, as the player_list
 * setting chooses. ImageLoadTask fetches each card's logo off the main thread, and the options
 * menu opens settings or contact, or logs out.
 */
package com.evsalio.apps.ultraiptv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalio.apps.ultraiptv.fragments.AccountFragment;
import com.evsalio.apps.ultraiptv.fragments.CategoriesFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

/**
 * The static fields below are shared by every instance and by SessionState, so they outlive any
 * one activity and keep the last session's values until they are overwritten.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Single instance through which the adapters read the static fields; null is passed because
     * the constructor argument is not used.
     */
    public static final SessionState state = new SessionState(null);
    /**
     * Assigned at the end of onCreate, so callers of getChannelAdapter get null, or the previous
     * activity's adapter, before that point.
     */
    private static ChannelAdapter channelAdapter;
    /**
     * These session values are copied from intent extras in onCreate and stay empty strings until
     * then.
     */
    private static String username = "";
    private static String password = "";
    private static String status = "";
    private static String expiryDate = "";
    private static String activeCons = "";
    /**
     * JSON object text whose values are channel objects; parseCategories and loadChannels each
     * re-parse it on every call.
     */
    private static String channelsJson = "";
    /**
     * Both lists are cleared and refilled in place, so references handed out by the getters stay
     * valid and see the new contents.
     */
    private static ArrayList<Categories> categories = new ArrayList<>();
    private static ArrayList<ChannelItem> channels = new ArrayList<>();
    /**
     * "0" selects the built-in player, "1" one external player package, and any other value
     * another; reread in onResume.
     */
    private static String playerList = "0";
    private static boolean autoReplay = false;
    /**
     * Setting value mapped to an aspect-ratio code in the card click handler; values outside "0"
     * to "4" fall back to code 3.
     */
    private static String playerResolution = "0";
    private static boolean publicAccount = false;
    /**
     * Id-to-view map created lazily by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Holds the pager adapter so it stays referenced for the activity's life.
     */
    private TabsPagerAdapter pagerAdapter;

    public static final ChannelAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public static final boolean getPublicAccount() {
        return publicAccount;
    }

    public static final String getPlayerList() {
        return playerList;
    }

    public static final boolean getAutoReplay() {
        return autoReplay;
    }

    public static final String getPlayerResolution() {
        return playerResolution;
    }

    public static final String getUsername() {
        return username;
    }

    public static final String getPassword() {
        return password;
    }

    public static final String getStatus() {
        return status;
    }

    public static final String getExpiryDate() {
        return expiryDate;
    }

    public static final String getActiveCons() {
        return activeCons;
    }

    public static final String getChannelsJson() {
        return channelsJson;
    }

    public static final ArrayList getCategories() {
        return categories;
    }

    public static final ArrayList getChannels() {
        return channels;
    }

    /**
     * Builds a dialog with one OK button whose listener is empty, so pressing it only dismisses
     * the dialog.
     */
    private final void showDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, DismissListener.instance);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Static entry point used by the card click listener; the first argument supplies the instance
     * and the second the context given to the dialog builder.
     */
    public static final void showDialog(MainActivity activity, Context context, String title, String message) {
        activity.showDialog(context, title, message);
    }

    /**
     * Rebuilds categories from channelsJson, keeping one entry per distinct category_id in key
     * iteration order, named by the first channel seen with that id. Any exception ends parsing
     * silently and leaves categories holding whatever was added so far; an empty or malformed JSON
     * string leaves it empty.
     */
    public final void parseCategories() {
        try {
            ArrayList categoryIDs = new ArrayList<>();
            categoryIDs.clear();
            categories.clear();
            JSONObject channelsArray = new JSONObject(channelsJson);
            Iterator<String> channelsKeys = channelsArray.keys();
            Intrinsics.checkExpressionValueIsNotNull(channelsKeys, "channelsJson.keys()");
            while (channelsKeys.hasNext()) {
                String key = channelsKeys.next();
                // Only object values count as channels; values of any other type are skipped.
                if (channelsArray.get(key) instanceof JSONObject) {
                    // getString throws if category_id or category_name is missing, which ends the
                    // whole parse, not just this channel.
                    JSONObject channel = new JSONObject(channelsArray.get(key).toString());
                    String categoryID = channel.getString("category_id");
                    String categoryName = channel.getString("category_name");
                    // A category_name read as the text null is replaced by a fixed fallback name.
                    if (Intrinsics.areEqual(categoryName, "null")) {
                        categoryName = "عام";
                    }
                    Categories category = new Categories(categoryID, categoryName);
                    // Duplicates are found by id only, so two ids that share a name both appear;
                    // channels with ids 5, 5 and 7 give two categories, 5 and 7.
                    if (!categoryIDs.contains(categoryID)) {
                        categories.add(category);
                        categoryIDs.add(categoryID);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Instance view over the outer class's static fields, reached through the state field; it
     * holds no state of its own.
     */
    public static final class SessionState {
        private SessionState() {
        }

        public SessionState(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean getPublicAccount() {
            return publicAccount;
        }

        public final String getPlayerList() {
            return playerList;
        }

        public final boolean getAutoReplay() {
            return autoReplay;
        }

        public final String getPlayerResolution() {
            return playerResolution;
        }

        public final String getUsername() {
            return username;
        }

        public final String getPassword() {
            return password;
        }

        public final String getStatus() {
            return status;
        }

        public final String getExpiryDate() {
            return expiryDate;
        }

        public final String getActiveCons() {
            return activeCons;
        }

        public final String getChannelsJson() {
            return channelsJson;
        }

        public final ArrayList<Categories> getCategories() {
            return categories;
        }

        public final ArrayList<ChannelItem> getChannels() {
            return channels;
        }

        /**
         * Returns null until an activity has finished onCreate.
         */
        public final ChannelAdapter getChannelAdapter() {
            return MainActivity.getChannelAdapter();
        }

        /**
         * Replaces the shared channel list with the channels whose category_id equals
         * selectedCategoryID, in key iteration order, while a loading dialog is shown. It runs
         * synchronously on the caller's thread, and any exception stops filling silently, keeping
         * the channels added so far.
         */
        public final void loadChannels(final String selectedCategoryID, Context context) {
            LoadingDialog loadingDialog = new LoadingDialog(context);
            try {
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // Cleared before parsing, so a failed parse leaves an empty or partial list rather
                // than the previous category's channels.
                MainActivity.getChannels().clear();
                JSONObject channelsArray = new JSONObject(MainActivity.getChannelsJson());
                Iterator<String> channelsKeys = channelsArray.keys();
                Intrinsics.checkExpressionValueIsNotNull(channelsKeys, "channelsJson.keys()");
                while (channelsKeys.hasNext()) {
                    String key = channelsKeys.next();
                    if (channelsArray.get(key) instanceof JSONObject) {
                        JSONObject channel = new JSONObject(channelsArray.get(key).toString());
                        if (Intrinsics.areEqual(channel.getString("category_id"), selectedCategoryID)) {
                            String img = channel.getString("stream_icon");
                            Intrinsics.checkExpressionValueIsNotNull(img, "channel.getString(\"stream_icon\")");
                            img = StringsKt.replace(img, "\\", "", false);
                            String channelType = channel.getString("live");
                            // A live value of "0" marks an on-demand item, which takes its file
                            // extension from container_extension; any other live value uses ts.
                            boolean isMovie = Intrinsics.areEqual(channelType, "0");
                            String extensions = isMovie ? channel.getString("container_extension") : "ts";
                            Intrinsics.checkExpressionValueIsNotNull(extensions, "channel.getString(\"container_extension\")");
                            // This is the same list that MainActivity.getChannels returns, so
                            // ChannelAdapter sees these additions.
                            ArrayList<ChannelItem> channelList = getChannels();
                            String name = channel.getString("name");
                            Intrinsics.checkExpressionValueIsNotNull(name, "channel.getString(\"name\")");
                            String streamId = channel.getString("stream_id");
                            Intrinsics.checkExpressionValueIsNotNull(streamId, "channel.getString(\"stream_id\")");
                            Intrinsics.checkExpressionValueIsNotNull(channelType, "channelType");
                            channelList.add(new ChannelItem(name, img, streamId, channelType, extensions));
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Runs after the try block, so the dialog is hidden whether parsing succeeded or
            // failed.
            loadingDialog.hide();
        }
    }

    /**
     * Inner class so that getItem can call the activity's parseCategories.
     */
    public final class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Page 0 re-parses categories each time the pager creates it and passes the shared
            // list; any other position gets an AccountFragment, and getCount fixes the page count
            // at two.
            if (position == 0) {
                parseCategories();
                fragment = CategoriesFragment.Companion.newInstance(0, state.getCategories());
            } else {
                fragment = new AccountFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Fetches one bitmap on a background thread and sets it on the given view once finished; if
     * the fetch fails, the view keeps its current image.
     */
    public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        public ImageLoadTask(ImageView bmImage) {
            super();
            Intrinsics.checkParameterIsNotNull(bmImage, "bmImage");
            imageView = bmImage;
        }

        /**
         * Uses only the first URL. Open or decode failures are logged and yield null, decodeStream
         * also returns null for data it cannot decode, and try-with-resources closes the stream
         * afterwards.
         */
        protected Bitmap downloadBitmap(String... urls) {
            Intrinsics.checkParameterIsNotNull(urls, "urls");
            String url = urls[0];
            Bitmap icon = null;
            try (InputStream stream = new URL(url).openStream()) {
                icon = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                // e.getMessage() can be null, which Log.e rejects, so it is logged as text.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return icon;
        }

        protected void showBitmap(Bitmap result) {
            // The null check leaves the view unchanged when the fetch failed.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // Runs on the background thread, while onPostExecute runs on the main thread, which is
            // where the view may be touched.
            return downloadBitmap(params);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

    }

    /**
     * Backed by the shared channel list, so it shows whatever loadChannels last filled; item ids
     * are simply positions.
     */
    public final class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            ArrayList channelList = state.getChannels();
            if (channelList == null) {
                Intrinsics.throwNpe();
            }
            return channelList.size();
        }

        @Override
        public Object getItem(int position) {
            ArrayList listOfChannels = state.getChannels();
            if (listOfChannels == null) {
                Intrinsics.throwNpe();
            }
            Object item = listOfChannels.get(position);
            Intrinsics.checkExpressionValueIsNotNull(item, "listOfChannels!![position]");
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArrayList listOfChannels = state.getChannels();
            if (listOfChannels == null) {
                Intrinsics.throwNpe();
            }
            ChannelItem channel = (ChannelItem) listOfChannels.get(position);
            // convertView is not reused: each call inflates a fresh card and starts a new logo
            // download for it.
            View channelView = getLayoutInflater().inflate(R.layout.channel_card, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(channelView, "channelView");
            TextView txtName = (TextView) channelView.findViewById(R.id.txtName);
            Intrinsics.checkExpressionValueIsNotNull(txtName, "channelView.txtName");
            txtName.setText(channel.getName());
            ImageView imgLogo = (ImageView) channelView.findViewById(R.id.imgLogo);
            Intrinsics.checkExpressionValueIsNotNull(imgLogo, "channelView.imgLogo");
            (new MainActivity.ImageLoadTask(imgLogo)).execute(new String[]{channel.getImg()});
            // A channel type of "0" uses the movie/ path segment; every other type uses live/.
            String channelType = Intrinsics.areEqual(channel.getCtype(), "0") ? "movie/" : "live/";
            final String path = LoginActivity.Companion.getServerUrl() + channelType + state.getUsername() + "/" + state.getPassword() + "/" + channel.getCid() + "." + channel.getExtens();
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    try {
                        Intent intent;
                        String title;
                        String msg;
                        // With "0" the built-in player plays the URL, looping if auto replay is on
                        // and using the configured aspect ratio.
                        if (Intrinsics.areEqual(state.getPlayerList(), "0")) {
                            Uri content_url = Uri.parse(path);
                            VideoInfo info = new VideoInfo(content_url);
                            if (state.getAutoReplay()) {
                                info.setLooping(true);
                            }

                            // Settings "0", "1" and "2" map to the same codes, "3" to 4, "4" to 5
                            // and anything else to 3, so "3" gives aspect ratio 4.
                            if (Intrinsics.areEqual(state.getPlayerResolution(), "0")) {
                                info.setAspectRatio(0);
                            } else if (Intrinsics.areEqual(state.getPlayerResolution(), "1")) {
                                info.setAspectRatio(1);
                            } else if (Intrinsics.areEqual(state.getPlayerResolution(), "2")) {
                                info.setAspectRatio(2);
                            } else if (Intrinsics.areEqual(state.getPlayerResolution(), "3")) {
                                info.setAspectRatio(4);
                            } else if (Intrinsics.areEqual(state.getPlayerResolution(), "4")) {
                                info.setAspectRatio(5);
                            } else {
                                info.setAspectRatio(3);
                            }

                            GiraffePlayer.play(MainActivity.this, info);
                            return;
                        }

                        // Values other than "0" and "1" go to the first external package and "1"
                        // to the second; both branches check that the package is installed before
                        // sending the intent.
                        if (!Intrinsics.areEqual(state.getPlayerList(), "1")) {
                            PackageManager pm = MainActivity.this.getPackageManager();
                            MainActivity activity = MainActivity.this;
                            Intrinsics.checkExpressionValueIsNotNull(pm, "pm");
                            // When the package is installed, a VIEW intent restricted to it
                            // carries the stream URL with a fixed MIME type; otherwise an error
                            // dialog is shown.
                            if (activity.isPackageInstalled("org.videolan.vlc", pm)) {
                                intent = new Intent("android.intent.action.VIEW");
                                intent.setPackage("org.videolan.vlc");
                                intent.setDataAndType(Uri.parse(path), "application/mp4");
                                MainActivity.this.startActivity(intent);
                                return;
                            }

                            title = "فشل التشغيل";
                            msg = "يبدو أن تطبيق VLC غير مثبت على جهازك، للاستمرار إما قم بتثبيت التطبيق أو قم بتبديل هذا الخيار من الإعدادت";
                            MainActivity.showDialog(MainActivity.this, MainActivity.this, title, msg);
                            return;
                        } else {
                            PackageManager pm = MainActivity.this.getPackageManager();
                            MainActivity activity = MainActivity.this;
                            Intrinsics.checkExpressionValueIsNotNull(pm, "pm");
                            if (activity.isPackageInstalled("com.mxtech.videoplayer.ad", pm)) {
                                intent = new Intent("android.intent.action.VIEW");
                                intent.setPackage("com.mxtech.videoplayer.ad");
                                // This package receives a different MIME type from the first
                                // external branch.
                                intent.setDataAndType(Uri.parse(path), "application/x-mpegURL");
                                MainActivity.this.startActivity(intent);
                                return;
                            }

                            title = "فشل التشغيل";
                            msg = "يبدو أن تطبيق MX player غير مثبت على جهازك، للاستمرار إما قم بتثبيت التطبيق أو قم بتبديل هذا الخيار من الإعدادت";
                            MainActivity.showDialog(MainActivity.this, MainActivity.this, title, msg);
                            return;
                        }
                    } catch (Exception e) {
                        // Any other failure while starting playback becomes a generic toast.
                        Toast.makeText(MainActivity.this, "حدث خطأ غير متوقع!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            return channelView;
        }
    }

    /**
     * Looks each id up once and caches the result. A null result is stored too, but it is treated
     * as missing, so that id is looked up again on the next call. Nothing in this class clears the
     * cache.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * A successful getPackageInfo lookup means installed and NameNotFoundException means not
     * installed; any other exception propagates to the caller, which in the click handler becomes
     * a toast.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        Intrinsics.checkParameterIsNotNull(packageName, "packagename");
        Intrinsics.checkParameterIsNotNull(packageManager, "packageManager");

        boolean installed;
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is chosen before super.onCreate and setContentView so that it applies to the
        // inflated views.
        this.setTheme(prefs.getBoolean("dark_theme_switch", false) ? R.style.AppThemeDark_NoActionBar : R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // Extras are copied in order, and each null check throws on a missing extra, as does a
        // missing bundle. The exception is swallowed, so fields before the failure are updated and
        // later ones keep their earlier values.
        try {
            Intent intent = this.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            Bundle bundle = intent.getExtras();
            String value = bundle.getString("username");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"username\")");
            username = value;
            value = bundle.getString("password");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"password\")");
            password = value;
            value = bundle.getString("status");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"status\")");
            status = value;
            value = bundle.getString("expiry_date");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"expiry_date\")");
            expiryDate = value;
            value = bundle.getString("active_cons");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"active_cons\")");
            activeCons = value;
            value = bundle.getString("channels_array");
            Intrinsics.checkExpressionValueIsNotNull(value, "bundle.getString(\"channels_array\")");
            channelsJson = value;
            // getBoolean yields false when public_account is absent.
            publicAccount = Intrinsics.areEqual(bundle.getBoolean("public_account"), true);
        } catch (Exception e) {
        }

        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        // channelsJson is set above before the adapter is attached, so page 0 parses this
        // session's JSON.
        this.pagerAdapter = new MainActivity.TabsPagerAdapter(fragmentManager);
        ViewPager container = (ViewPager) this.findCachedView(R.id.container);
        Intrinsics.checkExpressionValueIsNotNull(container, "container");
        // Pager and tabs are linked both ways: swiping selects the matching tab and tapping a tab
        // moves the pager.
        container.setAdapter(this.pagerAdapter);
        ((ViewPager) this.findCachedView(R.id.container)).addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((TabLayout) this.findCachedView(R.id.tabs)));
        ((TabLayout) this.findCachedView(R.id.tabs)).addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener((ViewPager) this.findCachedView(R.id.container)));
        // Assigned last, after the views exist that its getView relies on.
        this.channelAdapter = new MainActivity.ChannelAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intent intent;
        if (item.getItemId() == R.id.action_settings) {
            intent = new Intent(this, SettingsActivity.class);
            this.startActivity(intent);
        } else if (item.getItemId() == R.id.action_logout) {
            // Logout sets the Loggedout flag in the prefs file named by LoginTask2; commit writes
            // synchronously before LoginActivity starts.
            SharedPreferences prefs = this.getSharedPreferences(LoginTask2.Companion.getPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Loggedout", true);
            editor.commit();
            intent = new Intent(this, LoginActivity.class);
            // Removes activities above LoginActivity from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            // Finishing removes this activity, so Back does not return to the session.
            this.finish();
        } else if (item.getItemId() == R.id.action_contact) {
            intent = new Intent(this, ContactActivity.class);
            this.startActivity(intent);
        }

        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Settings are reread each time the activity returns to the foreground, for example after
        // SettingsActivity, so changes apply to the next tap without a restart; the defaults are
        // "0", false and "0".
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String value = prefs.getString("player_list", "0");
        Intrinsics.checkExpressionValueIsNotNull(value, "defaultsharedpreferences\u2026tring(\"player_list\", \"0\")");
        playerList = value;
        autoReplay = prefs.getBoolean("auto_replay_switch", false);
        value = prefs.getString("player_resolution_list", "0");
        Intrinsics.checkExpressionValueIsNotNull(value, "defaultsharedpreferences\u2026er_resolution_list\", \"0\")");
        playerResolution = value;
    }
}
