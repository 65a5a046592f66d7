/*
 * Robolectric tests of the ad dialogs. Before each test, ServiceStarter.startTask stores the
 * config (dismiss_time 5), a list of two apps under 23 and a list of one app under 24. The
 * services run, and then MainActivity is launched. Helpers wait for the first-screen dialog, send
 * engine actions through TestSupport.engine and install packages in the shadow package manager.
 * The tests cover the first-screen rotation and its automatic dismissal, how installed apps are
 * skipped, the exit dialog and the more-apps dialog.
 */
package com.lanmera.api;

import static com.lanmera.api.AdDataLoadTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalvaren.crazycake.MainActivity;
import com.dalvaren.crazycake.TestSupport;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.dialog.ExitDialog;
import com.lanmera.api.dialog.FirstScreenDialog;
import com.lanmera.api.dialog.MoreAppsDialog;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.message.MessageStore;
import com.lanmera.api.service.ServiceStarter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    Application app;
    MainActivity activity;

    @Before
    public void storeAdsAndLaunch() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The tests below show that the 23 list feeds the first-screen and exit dialogs (type "1")
        // and that the 24 list feeds more apps (type "2").
        ServiceStarter.startTask(app, "2", 2, null, null, "{\"dismiss_time\":\"5\"}");
        ServiceStarter.startTask(app, "23", 23, null, null, "[" + message("alpha", "2", "com.example.alpha")
                + "," + message("beta", "1", "com.example.beta") + "]");
        ServiceStarter.startTask(app, "24", 24, null, null, "[" + message("xray", "1", "com.example.xray") + "]");
        TestSupport.runServices(3);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The title on the first-screen dialog that shows now. */
    String firstScreen() throws Exception {
        // Waits until the latest dialog is a FirstScreenDialog that is showing. texts then returns
        // its texts, each followed by "|", as the exit asserts show.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof FirstScreenDialog && dialog.isShowing();
            }
        });
        return TestSupport.texts(ShadowDialog.getLatestDialog());
    }

    void showFull() throws Exception {
        // Dismissing first is needed because otherwise firstScreen or showExit could match the old
        // dialog while it is still showing, before the action opens a new one.
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.engine("userActions", "{\"action_code\":\"showFull\"}");
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void firstScreenRotatesHidesItselfAndOpensItsApp() throws Exception {
        // shown at launch; show_count 2 shows alpha twice before beta
        assertTrue(firstScreen().contains("alpha"));
        // dismiss_time is 5, so the dialog is still up after 4 seconds and gone after 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With show_count 2 for alpha and 1 for beta, the order runs alpha (at launch), alpha,
        // beta, alpha, alpha. The next turn would be beta.
        for (String expected : new String[]{"alpha", "beta", "alpha", "alpha"}) {
            showFull();
            assertTrue(firstScreen().contains(expected));
        }
        // an installed app is passed over, also where the rotation wraps
        install("com.example.beta");
        showFull();
        assertTrue(firstScreen().contains("alpha"));

        TestSupport.click(ShadowDialog.getLatestDialog(), "alpha");
        assertEquals("market://details?id=com.example.alpha",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        showFull();
        firstScreen();
        Dialog first = ShadowDialog.getLatestDialog();
        // dismissFirstView closes the first-screen dialog even though this DialogInterface was
        // made with MOREAPPS.
        new DialogInterface(activity, DialogType.MOREAPPS).dismissFirstView();
        assertFalse(first.isShowing());
    }

    @Test
    public void exitShowsTheNextAppNotInstalledAndEndsTheGame() throws Exception {
        firstScreen();
        // With alpha installed, the exit dialog passes over it to beta.
        install("com.example.alpha");
        showExit();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog()).contains("beta"));
        TestSupport.click(ShadowDialog.getLatestDialog(), "Exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOfflineOrWithoutMessagesIsPlain() throws Exception {
        firstScreen();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the exit dialog shows only its question and its two buttons.
        shadowOf(cm).setActiveNetworkInfo(null);
        showExit();
        assertEquals("Exit the game?|Exit|Cancel|", TestSupport.texts(ShadowDialog.getLatestDialog()));
        shadowOf(cm).setDefaultNetworkActive(true);

        // Removing the type "1" messages also leaves the exit dialog plain.
        MessageStore.resetType(app, "1");
        showExit();
        assertEquals("Exit the game?|Exit|Cancel|", TestSupport.texts(ShadowDialog.getLatestDialog()));
        TestSupport.click(ShadowDialog.getLatestDialog(), "Cancel");
        assertFalse(activity.isFinishing());
    }

    void showExit() throws Exception {
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.engine("userActions", "{\"action_code\":\"showExit\"}");
        // Checks that the action opened an exit dialog and not some other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    @Test
    public void moreAppsListsTheStoredApps() throws Exception {
        firstScreen();
        TestSupport.engine("userActions", "{\"action_code\":\"More\"}");
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreAppsDialog);
        assertTrue(TestSupport.texts(more).contains("xray"));
        // Once the type "2" list is empty, More opens no new dialog, so the latest dialog is still
        // the one from before.
        MessageStore.resetType(app, "2");
        TestSupport.engine("userActions", "{\"action_code\":\"More\"}");
        assertSame(more, ShadowDialog.getLatestDialog());
    }
}
