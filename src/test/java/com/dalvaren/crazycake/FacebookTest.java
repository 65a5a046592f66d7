/*
 * Robolectric tests of the Facebook flow. Each test fills Request.graph with a user, a picture
 * URL, two friends, three scores and three app requests. It then launches MainActivity with a link
 * naming R1, R2 and R3. The tests send "faceBook" calls as the engine would and read answers
 * through TestSupport.sent, or read graph keys the app wrote. They cover login and logout, hearts
 * and life requests to friends, posting and ranking scores, and how the launch link's requests are
 * delivered or removed.
 */
package com.dalvaren.crazycake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Gives the picture URL a real file, so the login can fetch it and write u1_profile.png.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void fillTheGraph() throws Exception {
        TestSupport.reset();
        // R3's data is not JSON. The last test relies on this to see a bad request removed.
        Request.graph = new JSONObject("{\"me\":{\"id\":\"u1\",\"name\":\"Ann\"},"
                + "\"u1/picture\":{\"data\":{\"url\":\"" + folder.newFile().toURI() + "\"}},"
                + "\"me/friends\":[{\"id\":\"f1\",\"name\":\"Bob\"},{\"id\":\"f2\",\"name\":\"Cy\"}],"
                + "\"YOUR_FACEBOOK_APP_ID/scores\":[{\"score\":100,\"user\":{\"id\":\"f1\",\"name\":\"Bob\"}},"
                + "{\"score\":300,\"user\":{\"id\":\"u1\",\"name\":\"Ann\"}},{\"score\":200,\"user\":{\"id\":\"f2\",\"name\":\"Cy\"}}],"
                + "\"R1\":{\"data\":\"{\\\"action\\\":\\\"100\\\",\\\"uid\\\":\\\"f1\\\",\\\"uname\\\":\\\"Bob\\\"}\"},"
                + "\"R2\":{\"data\":\"{\\\"action\\\":\\\"101\\\",\\\"uid\\\":\\\"f2\\\",\\\"uname\\\":\\\"Cy\\\"}\"},"
                + "\"R3\":{\"data\":\"not json\"}}");
        // request_ids lists the graph keys R1, R2 and R3 that the activity handles at start.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?request_ids=R1,R2,R3"))).setup().get();
    }

    void faceBook(String eventcode, String more) throws Exception {
        TestSupport.engine("faceBook", "{\"action_code\":\"fb\",\"eventcode\":\"" + eventcode + "\"" + more + "}");
    }

    void awaitSent(final String name, final int count) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.sent(name).size() == count;
            }
        });
    }

    /**
     * Waits for a count of 1, so it fits only the first login in a test.
     */
    void login() throws Exception {
        faceBook("login", ",\"to_be_called\":\"onLogin\"");
        awaitSent("onLogin", 1);
    }

    /** The app requests in the graph, joined. */
    String requests() {
        StringBuilder found = new StringBuilder();
        for (String key : Request.graph.keySet()) {
            // Keys starting with "request_" are the requests the app created. Each is written
            // followed by a newline, so with none the result is "".
            found.append(key.startsWith("request_") ? Request.graph.optJSONObject(key) + "\n" : "");
        }
        return found.toString();
    }

    @Test
    public void loginAnswersTheUserAndSavesThePicture() throws Exception {
        login();
        assertEquals("{\"mUser\":\"Ann\",\"resultsCode\":1,\"mState\":\"OPENED\",\"path\":\"facebook/u1_profile.png\","
                + "\"mUserId\":\"u1\"}", TestSupport.sent("onLogin").get(0).getJSONObject("callBack").toString().replace("\\/", "/"));
        final File picture = new File(activity.getFilesDir(), "facebook/u1_profile.png");
        // The picture is saved in the background, so the test waits for the file.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.exists();
            }
        });
        faceBook("login", ",\"to_be_called\":\"onLogin\"");
        awaitSent("onLogin", 2);

        faceBook("logout", "");
        // Logout closes the active session, and the next login opens it again.
        assertEquals(SessionState.CLOSED, Session.getActiveSession().getState());
        faceBook("login", ",\"to_be_called\":\"onLogin\"");
        awaitSent("onLogin", 3);
        assertTrue(Session.getActiveSession().isOpened());
    }

    @Test
    public void heartsGoToTheFriendOnlyWhenLoggedIn() throws Exception {
        faceBook("send_fb", ",\"info\":\"f1\"");
        // Before login, send_fb writes no request.
        assertEquals("", requests());
        login();
        faceBook("send_fb", ",\"info\":\"f1\"");
        faceBook("send_sheart", ",\"info\":\"f2\"");
        String[] sent = requests().split("\n");
        assertEquals(2, sent.length);
        for (String request : sent) {
            JSONObject json = new JSONObject(request);
            // send_fb and send_sheart give the same data, with action 100 from u1/Ann and heart
            // "1"; only the recipient differs.
            assertEquals("{\"action\":\"100\",\"uid\":\"u1\",\"uname\":\"Ann\",\"heart\":\"1\"}", json.getString("data"));
            assertTrue(json.getString("to").matches("f1|f2"));
        }
    }

    @Test
    public void askLivesAsksTheCheckedFriends() throws Exception {
        login();
        // Runs twice: first with both friends checked, then with none.
        for (int checked = 2; checked >= 0; checked -= 2) {
            faceBook("ask_lives", "");
            // The picker is opened for a result; its intent builds the PickerActivity below.
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The friends load in the background; both f1 and f2 must be listed before
                    // checking.
                    return picker.listView.getCount() == 2;
                }
            });
            for (int i = 0; i < checked; i++) {
                picker.listView.setItemChecked(i, true);
            }
            TestSupport.click(picker.getWindow().getDecorView(), "Done");
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // Passes the picker's result back to MainActivity, as Android would.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        }
        // Only one request exists, so the round with no friends checked sent nothing. trim drops
        // the trailing newline.
        JSONObject asked = new JSONObject(requests().trim());
        // Both checked friends go into a single request, joined as "f1,f2".
        assertEquals("f1,f2", asked.getString("to"));
        assertEquals("101", new JSONObject(asked.getString("data")).getString("action"));
    }

    @Test
    public void scoresArePostedAndComeBackHighestFirst() throws Exception {
        login();
        faceBook("post_score", ",\"info\":\"250\"");
        faceBook("post_score", ",\"info\":\"abc\"");
        // "abc" leaves the posted score at 250.
        assertEquals("250", Request.graph.getJSONObject("me/scores").getString("score"));
        faceBook("getscore", "");
        awaitSent("scoreCallBack", 1);
        // The scores come back highest first: 300, 200, 100.
        assertEquals("[{\"info\":{\"userId\":\"u1\",\"userName\":\"Ann\",\"score\":\"300\"}},"
                + "{\"info\":{\"userId\":\"f2\",\"userName\":\"Cy\",\"score\":\"200\"}},"
                + "{\"info\":{\"userId\":\"f1\",\"userName\":\"Bob\",\"score\":\"100\"}}]",
                TestSupport.sent("scoreCallBack").get(0).getJSONArray("list").toString());

        // an error answer, with no graph object, sends nothing
        Request.graph.remove("YOUR_FACEBOOK_APP_ID/scores");
        faceBook("getscore", "");
        // With the scores key gone, no second answer arrives.
        assertEquals(1, TestSupport.sent("scoreCallBack").size());
    }

    @Test
    public void requestsOfTheLaunchLinkReachTheGameAndBadOnesAreDeleted() throws Exception {
        // At launch, R1 and R2 each give one answer, and R3 gives none.
        awaitSent("msgCallBack", 2);
        assertEquals("R1", TestSupport.sent("msgCallBack").get(0).getJSONArray("list").getJSONObject(0).getString("rid"));
        assertEquals("101", TestSupport.sent("msgCallBack").get(1).getJSONArray("list").getJSONObject(0).getString("action"));
        // R3, whose data is not JSON, has been deleted from the graph.
        assertNull(Request.graph.opt("R3"));
        faceBook("getMsgInfo", "");
        // getMsgInfo handles the link's requests again and adds two answers, making 4.
        awaitSent("msgCallBack", 4);
        assertFalse(Request.graph.has("R3"));
    }
}
