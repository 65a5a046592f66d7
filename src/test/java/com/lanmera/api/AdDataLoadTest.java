/*
 * Robolectric tests of how the ad SDK fetches and stores its data. serve writes a document to a
 * temporary file and puts that file's URI in MobclickAgent.onlineParams under a key ("config_url",
 * "first_url" or "exit_url"). Launching MainActivity and then running the queued services loads
 * those documents into ConfigReader and MessageDao, where the test reads them back. The other
 * tests check that a connectivity broadcast starts a reload only after Imaginecn.init has set the
 * SDK, and which arguments init rejects.
 */
package com.lanmera.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalvaren.crazycake.MainActivity;
import com.dalvaren.crazycake.TestSupport;
import com.lanmera.api.api.Imaginecn;
import com.lanmera.api.common.ConfigReader;
import com.lanmera.api.data.MessageDao;
import com.lanmera.api.data.MessageRecord;
import com.lanmera.api.service.GSer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.brironor.util.GameAds;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdDataLoadTest {
    /**
     * Holds the served documents; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** An ad message in the server's format. */
    public static String message(String id, String showCount, String apk) {
        // Builds one entry of the lists the server sends; show_count is a string and the title is
        // the id, so a dialog's text shows the id. For example, message("a", "2", "com.example.a")
        // gives msg_id "a", show_count "2" and apk_n "com.example.a".
        return "{\"msg_id\":\"" + id + "\",\"show_count\":\"" + showCount + "\",\"m_content\":{\"msg_content\":"
                + "{\"apk_n\":\"" + apk + "\",\"title\":\"" + id + "\",\"auto_dismiss\":true}}}";
    }

    void serve(String key, String document) throws Exception {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(document);
        writer.close();
        // The loader is handed a file: URI in place of a server address, so a later serve with the
        // same key points that key at a new file.
        MobclickAgent.onlineParams.put(key, file.toURI().toString());
    }

    @Test
    public void launchLoadsAndStoresConfigAndBothLists() throws Exception {
        serve("config_url", "{\"dismiss_time\":\"5\"}");
        // The third entry has no msg_id; the test expects only three records from these four
        // entries, so that entry is not stored.
        serve("first_url", "[" + message("a", "2", "com.example.a") + "," + message("b", "1", "com.example.b")
                + ",{\"show_count\":\"1\"}," + message("c", "3", "com.example.c") + "]");
        serve("exit_url", "[" + message("x", "1", "com.example.x") + "]");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.runServices(4);

        assertEquals(5, ConfigReader.getInt(app, "dismiss_time", 15));
        // Entries from first_url are stored as type "1" and entries from exit_url as type "2", in
        // the order they were served.
        List<MessageRecord> first = MessageDao.getMessages(app, "1");
        assertEquals(3, first.size());
        // Each row holds id, flag and times. Only the first record gets flag "1". Its times copy
        // show_count, so a is stored with flag "1" and times "2", and c with flag "0" and times
        // "3".
        String[][] expected = {{"a", "1", "2"}, {"b", "0", "1"}, {"c", "0", "3"}};
        for (int i = 0; i < 3; i++) {
            MessageRecord record = first.get(i);
            assertEquals(expected[i][0], record.getId());
            assertEquals("1", record.getState());
            assertEquals(expected[i][1], record.getFirstFlag());
            assertEquals(expected[i][1], record.getExitFlag());
            assertEquals(expected[i][2], record.getFirstTimes());
            assertEquals(expected[i][2], record.getExitTimes());
        }
        assertEquals("x", MessageDao.getMessages(app, "2").get(0).getId());

        // a list that is empty, a config that is not JSON and a URL that does not load change nothing
        serve("config_url", "dismiss_time=9");
        serve("first_url", "[]");
        MobclickAgent.onlineParams.put("exit_url", new File(folder.getRoot(), "missing").toURI().toString());
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.runServices(3);
        // The pause and the extra runServices(0) give a load that finishes late a chance to store
        // its result, so counts that stay the same show that nothing was written.
        Thread.sleep(200);
        TestSupport.runServices(0);
        assertEquals(5, ConfigReader.getInt(app, "dismiss_time", 15));
        assertEquals(3, MessageDao.getMessages(app, "1").size());
        assertEquals(1, MessageDao.getMessages(app, "2").size());
    }

    @Test
    public void connectivityBackReloadsOnceTheSdkIsSet() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // With umengBasic cleared, the receiver treats the SDK as not set up yet.
        ReflectionHelpers.setStaticField(Imaginecn.class, "umengBasic", null);
        Robolectric.buildService(GSer.class).create(); // registers GRcr
        app.sendBroadcast(change);
        // Broadcasts are delivered on the main looper, so it must run before the started services
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        Imaginecn.init(app, new GameAds(app));
        // Clears the list of started services so the next check sees only what the second
        // broadcast started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action.intent.service.LOADDATA",
                shadowOf(app).getNextStartedService().getStringExtra("action.intent.service.EVENT"));
    }

    @Test
    public void initRefusesWhatIsNotADirectUmengBasic() {
        try {
            // A null context is rejected with IllegalArgumentException, while a null GameAds fails
            // with NullPointerException. An anonymous subclass of GameAds is also rejected, so
            // init accepts only the class itself.
            Imaginecn.init(null, new GameAds(app));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Imaginecn.init(app, null);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            Imaginecn.init(app, new GameAds(app) {
            });
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
