package com.evsalio.apps.ultraiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servers.StubServers;

/**
 * Starts the app as its host does (not a test; the normal test run leaves it out):
 *   mvn -q test -Dtest=AppHost [-Dstart="LoginActivity key=value ..."]
 * With the stand-in servers running and the app pointed at them, on Wi-Fi, it launches the
 * launcher activity or the one named, with the extras given (true/false as booleans), runs its
 * delayed and background tasks, starting each activity that it starts, then prints what the
 * screen shows and writes target/screen.png. The tests use its helpers to run the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** The intents that went to no activity of the app, such as a player's. */
    static final List<Intent> handedOn = new ArrayList<>();
    /** The activity on top while run() runs the app. */
    static Activity top;

    /** Starts the stand-in servers, points the app's base URLs at them and puts the device on Wi-Fi. */
    static StubServers startServers() throws Exception {
        StubServers servers = new StubServers();
        // Each base URL must keep its trailing slash, because paths are appended straight to it.
        LoginActivity.Companion.setLocalUrl(servers.baseUrl() + "conf/");
        LoginActivity.Companion.setRemoteUrl(servers.baseUrl() + "hotspot/");
        LoginActivity.Companion.setServerUrl(servers.baseUrl() + "panel/");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi checks fail without an active network, so a connected Wi-Fi network is faked here.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return servers;
    }

    /**
     * Runs the main looper (delays included) and lets background tasks finish, starting each
     * activity that the app starts, until done holds or about ten seconds have passed. Returns the
     * activity on top.
     */
    static Activity run(Activity start, BooleanSupplier done) throws InterruptedException {
        top = start;
        // Each round is 100 ms of looper time plus a 50 ms real sleep, and 200 rounds make the ten
        // second cap. done is checked before every round, so a condition that already holds runs
        // nothing.
        for (int round = 0; round < 200 && !done.getAsBoolean(); round++) {
            // Advances the fake clock, so posted delays fire without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every start queued in this round. An intent with no component, such as a
            // player's view intent, is only recorded.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    handedOn.add(next);
                } else {
                    top = Robolectric.buildActivity(classOf(next.getComponent().getShortClassName()), next).setup().get();
                }
            }
            // The real sleep lets background threads, such as network tasks, make progress between
            // looper rounds.
            Thread.sleep(50);
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(String name) {
        try {
            // A name like ".MainActivity" or "MainActivity" is looked up in the app package. Any
            // other name must be fully qualified, and an unknown one becomes
            // IllegalArgumentException.
            return (Class<? extends Activity>) Class.forName(name.startsWith(".") || !name.contains(".")
                    ? "com.evsalio.apps.ultraiptv." + name.replaceFirst("^\\.", "") : name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The texts that a window shows, in the order of its views. */
    static List<String> texts(View view, List<String> into) {
        // Only shown text views with some text count, so hidden or blank labels are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The last dialog that is showing with some text (a spinner has none), or null. */
    static Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs with no text, such as a progress spinner, are skipped. The last match wins.
            if (dialog.isShowing() && !texts(dialog.getWindow().getDecorView(), new ArrayList<>()).isEmpty()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** The texts of the dialog on top, empty when none shows. */
    static List<String> dialogTexts() {
        Dialog dialog = shownDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void start() throws Exception {
        StubServers servers = startServers();
        // An unset or blank property gives a single empty argument, and that selects the splash
        // activity.
        String[] args = System.getProperty("start", "").trim().split("\\s+");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                args[0].isEmpty() || args[0].contains("=") ? SplashActivity.class : classOf(args[0]));
        for (String arg : args) {
            // The limit of 2 keeps any further "=" in the value, so "a=b=c" gives key a and value
            // "b=c".
            String[] pair = arg.split("=", 2);
            if (pair.length == 2) {
                // Only the exact words true and false become booleans. Anything else, numbers
                // included, stays a string.
                if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        // The condition is never true, so the app always runs the full ten seconds.
        run(Robolectric.buildActivity(classOf(intent.getComponent().getClassName()), intent).setup().get(), () -> false);
        System.out.println("Activity on top: " + top.getClass().getSimpleName());
        View window = top.getWindow().getDecorView();
        System.out.println("It shows: " + texts(window, new ArrayList<>()));
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            // When a dialog shows, the dialog is drawn instead of the activity.
            window = dialog.getWindow().getDecorView();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent other : handedOn) {
            System.out.println("Handed on: " + other + " " + other.getExtras());
        }
        // A window that was never laid out has zero size. The minimum of 1 keeps createBitmap from
        // throwing.
        Bitmap screen = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        servers.stop();
    }
}
