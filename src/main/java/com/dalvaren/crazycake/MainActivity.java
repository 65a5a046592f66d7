/*
 * Bridges a cocos2d-x game running in native code to Java services: Admeng ads and events, Umeng
 * push and analytics, in-app purchases through ImaginecnPayment, and Facebook login, app requests
 * and scores. Native code calls in through AndroidNDKHelper, which onCreate registers, by invoking
 * public methods such as userActions and faceBook with a JSONObject. Results go back through
 * AndroidNDKHelper.SendMessageWithParameters, either to a function name the native side supplied
 * (buyFunctionToBeCalled, CPPFunctionToBeCalled) or to the fixed names msgCallBack and
 * scoreCallBack. onCreate must run first because it creates uiHelper, mPayment and loginUtil,
 * which the lifecycle methods and handlers use directly.
 */
package com.dalvaren.crazycake;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ads.api.api.Admeng;
import com.easyndk.classes.AndroidNDKHelper;
import com.face.util.LoginUtil;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.imaginecn.pay.ImaginecnPayment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.brironor.util.GameAds;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Cocos2dxActivity {
	/**
	 * Values of action_code that userActions compares with equals, so native code must send these
	 * exact, case-sensitive strings.
	 */
	private final String starShowCode = "ShowStar";
	private final String ratingCode = "Rating";
	private final String moreCode = "More";

	private final String fullCode = "showFull";
	private final String exitCode = "showExit";

	private final String admobBCode = "showAdmobB";
	private final String admobBHideCode = "hideAdmobB";
	private final String admobICode = "showAdmobI";

	/**
	 * leaderCode and sbLeaderCode lead to the same branch; sbLevel selects the level-event branch,
	 * which also reads eventcode and level_name.
	 */
	private final String leaderCode = "showLeader";
	private final String sbLeaderCode = "sbLeader";
	private final String sbLevel = "sbLevel";

	/**
	 * Created in onCreate; used by the buy branch of userActions and given every activity result
	 * in onActivityResult.
	 */
	ImaginecnPayment mPayment;
	// google 支付
	public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgfspchgaAEpCw5lj3jXfKOQ7WTDNBskCJZXTyIJblQJT6GbqsEZZ9JQ2AWAvxbOgRgjyplEV271fLjZHjjZOlwEytLU5pDAPNA21JveQNqMaLA/HyoJfxZVPkZcWsYYolCYZfYxXrw4w3jP9naWM4ABa0EN3DT4eHbE6fdHYXohvW7bUs8gf6CUoW9P1UoTZmNdl3gpJrcO9rrGUvkjkq5kJF0DhDucFrhDqmtaex7Hrc0DaEyce8NFrT1Oyi4uY2dvb6VOZC1AgQlowa5/Md193emk+1XcYj2BsY9UdJs/a74gAP06RCZp1FhsU3TfTTZlzd51Hg43RToozb3SoQIDAQAB";
	/**
	 * Product ids keyed 1 to 6 in SKU_MAP; the sku_id of a buy request is the map key, not the
	 * product id string.
	 */
	public static final String SKU1 = "dalvaren_crazycake_099";
	public static final String SKU2 = "dalvaren_crazycake_499";
	public static final String SKU3 = "dalvaren_crazycake_999";
	public static final String SKU4 = "dalvaren_crazycake_1999";
	public static final String SKU5 = "dalvaren_crazycake_4999";
	public static final String SKU6 = "dalvaren_crazycake_9999";
	/**
	 * Static, so it outlives the activity; onCreate puts the same six keys again, and put replaces
	 * existing keys, so recreation still leaves six entries.
	 */
	public static Map<Integer, String> SKU_MAP = new HashMap<Integer, String>();

	/**
	 * The one listener passed to every purchase; both outcomes report to whatever native function
	 * name buyFunctionToBeCalled holds when the result arrives.
	 */
	ImaginecnPayment.OnPurchaseListener mPurchaseListener = new ImaginecnPayment.OnPurchaseListener() {

		@Override
		public void onPurchaseSuccess(Integer productId) {
			Log.e(TAG, "buyCallBack  onPurchaseSuccess productId : "+productId);
			// For productId 3 this builds
			// {"buyCallBack":{"requestCode":3,"resultCode":-1,"responseCode":0,"sku":"3"}}; sku
			// carries the numeric key as a string.
			String jsonStr="{\"buyCallBack\":{\"requestCode\":"+productId+",\"resultCode\":-1,\"responseCode\":0,"
					+"\"sku\":\""+productId+"\"}}";
			try {
				final JSONObject prmsToSend = new JSONObject(jsonStr);

				// The message to native code is sent from a new thread, not the UI thread that
				// runs this listener; the buyer's callback name is taken before that thread starts.
				final String toBeCalled = buyFunctionToBeCalled;
				new Thread(new Runnable() {
					public void run() {
						if (toBeCalled != null)
							AndroidNDKHelper.SendMessageWithParameters(toBeCalled, prmsToSend);
					}
				}).start();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onPurchaseFail(Integer productId) {
			Log.e(TAG, "buyCallBack  onPurchaseFail productId : "+productId);
			// Failure uses resultCode -11, responseCode -1 and the fixed sku " no sku", leading
			// space included, so the native side must tell outcomes apart by these codes.
			String jsonStr="{\"buyCallBack\":{\"requestCode\":"+productId+",\"resultCode\":-11,\"responseCode\":-1,"
					+"\"sku\":\" no sku\"}}";
			try {
				final JSONObject prmsToSend = new JSONObject(jsonStr);

				final String toBeCalled = buyFunctionToBeCalled;
				new Thread(new Runnable() {
					public void run() {
						if (toBeCalled != null)
							AndroidNDKHelper.SendMessageWithParameters(toBeCalled, prmsToSend);
					}
				}).start();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

	/**
	 * Static and null until an intent carries request_ids; it keeps its value across activity
	 * recreation within the same process.
	 */
	static String[] requestIds;
	private static final String TAG = "AppActivity";

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 with a 16-bit depth buffer and an 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first; SetNDKReciever then makes this activity the target whose
		// public methods native messages invoke.
		super.onCreate(savedInstanceState);
		AndroidNDKHelper.SetNDKReciever(this);
		Admeng.setGravity(Admeng.BANNER_SHOW_B_C);
		Admeng.setOpenLog(true);
		GameAds gameAds = new GameAds(MainActivity.this);
		// Gravity and logging are set before Admeng.onCreate so the banner and log settings apply
		// from the start.
		Admeng.onCreate(this, gameAds, true);

		{

			initGoogleGame();

			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
			mPushAgent.onAppStart();
		}

		{
			// initSku is called only after all six keys are in SKU_MAP, so the payment object
			// receives the complete map.
			mPayment = ImaginecnPayment.getGooglePayment(MainActivity.this,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgfspchgaAEpCw5lj3jXfKOQ7WTDNBskCJZXTyIJblQJT6GbqsEZZ9JQ2AWAvxbOgRgjyplEV271fLjZHjjZOlwEytLU5pDAPNA21JveQNqMaLA/HyoJfxZVPkZcWsYYolCYZfYxXrw4w3jP9naWM4ABa0EN3DT4eHbE6fdHYXohvW7bUs8gf6CUoW9P1UoTZmNdl3gpJrcO9rrGUvkjkq5kJF0DhDucFrhDqmtaex7Hrc0DaEyce8NFrT1Oyi4uY2dvb6VOZC1AgQlowa5/Md193emk+1XcYj2BsY9UdJs/a74gAP06RCZp1FhsU3TfTTZlzd51Hg43RToozb3SoQIDAQAB");
			SKU_MAP.put(1, SKU1);
			SKU_MAP.put(2, SKU2);
			SKU_MAP.put(3, SKU3);
			SKU_MAP.put(4, SKU4);
			SKU_MAP.put(5, SKU5);
			SKU_MAP.put(6, SKU6);
			mPayment.initSku(SKU_MAP);
		}

		// callback is a field initialised when the activity is constructed, so it is already
		// non-null when passed here.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		initFacebook();

	}

	private void initGoogleGame() {
	}

	@Override
	protected void onPause() {
		// The analytics agent is paused before super.onPause; onResume resumes it after
		// super.onResume.
		MobclickAgent.onPause(this);

		super.onPause();
		uiHelper.onPause();
		AppEventsLogger.deactivateApp(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Admeng
		Admeng.onResume(this);

		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
		Log.i(TAG, " onResume getFaceBookMsg");

		// getIntent returns the same launching intent on each resume unless it is replaced, so its
		// request ids are fetched and sent to the game again each time.
		faceBookData();
	}

	private LoginUtil loginUtil;

	/**
	 * Only records the state; loginfacebookCallBack uses it when there is no open session to read
	 * a fresh state from.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		Log.i(TAG, "onSessionStateChange state : " + state);
		mState = state;
	}

	private void initFacebook() {
		// The null check makes this idempotent, so onCreate, loginfacebook and getFBScore can all
		// call it and share one LoginUtil.
		if (loginUtil == null) {
			loginUtil = new LoginUtil(this);
			loginUtil.setReadPermissions("user_friends");

			loginUtil.setUserInfoChangedCallback(new LoginUtil.UserInfoChangedCallback() {

				@Override
				public void onUserInfoFetched(GraphUser user) {
					// When a user is fetched, publish permission is requested, the user is stored,
					// and the native side is notified.
					if (user != null) {
						performPublish();
						mUser = user;

						loginfacebookCallBack();
					}
				}
			});
		}
	}

	private static final String PERMISSION = "publish_actions";

	/*
	 * Re-request publish permissions
	 */
	private void performPublish() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Asks only for an open session that lacks publish_actions, so a repeat login does not
			// show the permission dialog again.
			if (!hasPublishPermission() && session.isOpened()) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						MainActivity.this, PERMISSION);
				session.requestNewPublishPermissions(newPermissionsRequest);
			}

		}
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains(PERMISSION);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		uiHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();

	}

	/**
	 * Request codes for the friend picker; the same numbers appear as the action values "100" and
	 * "101" in request data, which getFaceBookMsg compares against.
	 */
	private static final int SENDHEART = 100;
	private static final int ASK_LI = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, requestCode + "  resultCode : " + resultCode);
		// Every result goes to the payment object first, whatever its request code.
		mPayment.handleActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SENDHEART:
		case ASK_LI:
			displaySelectedFriends(requestCode);
			break;

		default:
			// Results other than the two picker codes go to the active Facebook session, which
			// handles its login and permission dialogs.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

			break;
		}
		// uiHelper and the superclass receive every result, picker results included.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reused between selections and cleared at the start of each one.
	 */
	private List<String> idsToInvite = new ArrayList<String>();

	private void displaySelectedFriends(int requestCode) {
		String results = "";

		MyGameApplication app = (MyGameApplication) getApplication();
		Collection<GraphUser> selection = app.getSelectedUsers();
		if (selection != null && selection.size() > 0) {
			idsToInvite.clear();
			List<String> names = new ArrayList<String>();
			for (GraphUser user : selection) {
				names.add(user.getName());
				// Toggles membership, so an id selected an odd number of times stays and an even
				// number drops out; ids A, B, A give [B].
				if (idsToInvite.contains(user.getId())) {
					idsToInvite.remove(user.getId());
				} else {
					idsToInvite.add(user.getId());
				}
			}
			results = TextUtils.join(", ", names);

			switch (requestCode) {
			case SENDHEART:
				sendHeart(idsToInvite);
				break;
			case ASK_LI:
				getFbHeart(idsToInvite);

				break;

			default:
				break;
			}
		} else {
			results = "<No friends selected>";
		}
		Log.d(TAG, results);
	}

	public void sendHeart(List<String> idsToInvite) {
		// Without a logged-in user no dialog is shown and the call only logs.
		if (mUser == null) {
			Log.e(TAG, "action  sendHeart user is null");
			return;
		}
		Bundle requestbd = new Bundle();
		requestbd.putString("message", "送你一款心!");
		requestbd.putString("title", "送你一款心!");

		// Recipients are comma-joined; ["11","22"] becomes "11,22".
		requestbd.putString("to", TextUtils.join(",", idsToInvite));
		// JSONObject.quote keeps names containing quotes valid JSON; user 42 named Ann gives
		// {"action":"100","uid":"42","uname":"Ann","heart":"1"}, which getFaceBookMsg later
		// parses.
		requestbd.putString("data",
				"{\"action\":\"100\",\"uid\":\"" + mUser.getId()
						+ "\",\"uname\":" + JSONObject.quote(mUser.getName())
						+ ",\"heart\":\"1\"}");

		FaceBookUtil.showDialogWithoutNotificationBar(this, "apprequests",
				requestbd);
	}

	public void getFbHeart(List<String> idsToInvite) {
		// Does nothing, not even a log, when no user is logged in.
		if (mUser != null) {
			String uname = mUser.getName();

			Bundle requestbd = new Bundle();
			 String subject = "好朋友";
			 requestbd.putString("message", subject+uname+"想你送一颗心给她!");
			 requestbd.putString("title", "请求好朋友要心!");

			requestbd.putString("to", TextUtils.join(",", idsToInvite));
			// Same payload as sendHeart except action "101", which marks it as a request for a
			// heart.
			requestbd.putString("data",
					"{\"action\":\"101\",\"uid\":\"" + mUser.getId()
							+ "\",\"uname\":" + JSONObject.quote(mUser.getName())
							+ ",\"heart\":\"1\"}");

			FaceBookUtil.showDialogWithoutNotificationBar(this, "apprequests",
					requestbd);
		}
	}

	/**
	 * Opens a feed dialog; the link ends in the user id when logged in and ends at the bare
	 * parameter otherwise.
	 */
	private void inviteFb() {
		// 需要显示的caption
		String caption = "Come smash me back!";
		String description = "I just scored 100! Can you beat my score?";
		// 缩略图的url

		String picUrl = "http://www.friendsmash.com/images/logo_large.jpg";

		String postID = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";
		if (mUser != null) {
			postID += mUser.getId();
		}
		Bundle params = new Bundle();
		params.putString("link", postID);
		params.putString("name", caption);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", picUrl);

		FaceBookUtil.showDialogWithoutNotificationBar(this, "feed", params);
	}

	/**
	 * Builds the same feed parameters as inviteFb and opens the same dialog.
	 */
	private void fenxiang() {
		String caption = "Come smash me back!";
		String description = "I just scored 100! Can you beat my score?";
		// 缩略图的url

		String picUrl = "http://www.friendsmash.com/images/logo_large.jpg";

		String postID = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";
		if (mUser != null) {
			postID += mUser.getId();
		}
		Bundle params = new Bundle();
		params.putString("link", postID);
		params.putString("name", caption);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", picUrl);

		FaceBookUtil.showDialogWithoutNotificationBar(this, "feed", params);
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private UiLifecycleHelper uiHelper;

	/**
	 * Loads the app requests listed in requestIds and passes each one to the game.
	 */
	public void getFaceBookMsg() {
		Log.i(TAG, "getFaceBookMsg");
		if (requestIds == null) {
			Log.e(TAG, "getFaceBookMsg  null");
			return;
		}
		// Each id is looked up separately, so the native side gets one msgCallBack per request
		// that parses.
		for (final String requestId : requestIds) {

			FaceBookUtil.getRequestData(requestId,
					new FaceBookUtil.RequesCallback() {

						@Override
						public void getData(Response response) {
						}

						@Override
						public void getDataById(String inRequestId,
								Response response) {
							response.getError();

							GraphObject graphObject = response.getGraphObject();

							if (graphObject != null
									&& graphObject.getProperty("data") != null) {
								try {
									Log.e(TAG,
											(String) graphObject.getProperty("data") + "");
									// The data property is the JSON string written by sendHeart or
									// getFbHeart; rid is added so the native side can tell which
									// request it came from.
									JSONObject data = new JSONObject(
											(String) graphObject
													.getProperty("data"));
									data.put("rid", inRequestId);
									// getInt converts the stored string "100" to 100, so string
									// and numeric action values both match the request codes.
									int actionCode = data.getInt("action");
									String uid = "";
									String uname = "";

									// The switch only logs; every parsed request is forwarded
									// whatever its action.
									switch (actionCode) {
									case ASK_LI:
										uid = data.getString("uid");
										uname = data.getString("uname");
										Log.i(TAG, uname + " 问你要心 uid : " + uid);

										break;

									case SENDHEART:
										uid = data.getString("uid");
										uname = data.getString("uname");
										Log.i(TAG, uname
												+ " 送你心 uid : "
												+ uid);
										break;

									default:
										break;
									}

									// Each request is sent as a one-element array under "list".
									JSONArray datat = new JSONArray();

									datat.put(data);

									final JSONObject prmsToSend = new JSONObject();
									prmsToSend.put("list", datat);

									AndroidNDKHelper.SendMessageWithParameters(
											"msgCallBack", prmsToSend);

								} catch (Exception e) {
									// Any failure, such as a missing action key or non-JSON data,
									// deletes that request.
									FaceBookUtil.deleteRequest(inRequestId);
									e.printStackTrace();
								}

							}

						}
					});

			Log.i(TAG, "Request id: " + requestId);
		}
	}

	private void faceBookData() {
		Uri data = getIntent().getData();
		if (data != null) {
			String requestIdsString = data.getQueryParameter("request_ids");
			if (requestIdsString != null) {
				// The request_ids query parameter is a comma-separated list; the split result is
				// kept in the static requestIds so a later getMsgInfo event can reprocess it.
				requestIds = requestIdsString.split(",");
				getFaceBookMsg();
			}
			Log.d(TAG, " ********* " + data.toString());
		}
	}

	/**
	 * Format for the path sent at login; user id 42 gives "facebook/42_profile.png".
	 */
	private String mpath="facebook/%s_profile.png";
	private GraphUser mUser;// mUser 为登陆之后的存储类型
	private ProfilePictureUtil pictureUtil;

	public void ccCallBack(JSONObject jsonData) {
	}

	/**
	 * Target for login results; set by faceBook before the login event is handled.
	 */
	String CPPFunctionToBeCalled = null;
	String buyFunctionToBeCalled = null;

	public void faceBook(JSONObject jsonData) {
		// This resets the callback name to an empty string, not null, on every faceBook call, so
		// the null check in the login callback still passes and the message is sent
		// with an empty name unless to_be_called is supplied.
		CPPFunctionToBeCalled = "";
		// If action_code or eventcode is missing, getString throws before to_be_called is read,
		// eventcode stays null, and no branch below matches.
		String action_code = null, eventcode = null;
		try {
			action_code = jsonData.getString("action_code");
			eventcode = jsonData.getString("eventcode");
			if (!jsonData.isNull("to_be_called")) {
				CPPFunctionToBeCalled = jsonData.getString("to_be_called");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "actionCode--->>>>>>>" + action_code + " , eventcode : "
				+ eventcode + " , to_be_called : " + CPPFunctionToBeCalled);
		if ("login".equals(eventcode)) {
			loginfacebook();
			Log.i(TAG, "login--->>>>>>>");
		} else if ("send_all".equals(eventcode)) {

		} else if ("logout".equals(eventcode)) {
			// Uses the LoginUtil created in onCreate.
			loginUtil.LogoutListener();
		}

		// send_fb and send_sheart do the same thing: info is a single recipient id passed to
		// sendHeart.
		if ("send_fb".equals(eventcode)) {
			try {
				String info = jsonData.getString("info");
				List<String> ids = new ArrayList<String>();
				ids.add(info);
				sendHeart(ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ("getState".equals(eventcode)) {

		}

		if ("ask_lives".equals(eventcode)) {
			// Opens the friend picker with ASK_LI; the selection returns through onActivityResult
			// and displaySelectedFriends to getFbHeart.
			FaceBookUtil.startPickerActivity(this,
					PickerActivity.FRIEND_PICKER, ASK_LI, 1);
		}

		if ("init".equals(eventcode)) {

		}

		if ("post_score".equals(eventcode)) {
			try {
				String info = jsonData.getString("info");
				// info must be an integer string; "250" posts 250, while a non-numeric value
				// throws NumberFormatException, which the broad catch absorbs.
				if (!TextUtils.isEmpty(info)) {
					int score = Integer.valueOf(info);
					Log.d(TAG, "post Score " + score);
					FaceBookUtil.postScore(score);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if ("getscore".equals(eventcode)) {
			getFBScore();
		}

		// Re-resolves the ids stored in requestIds, so the game can ask for pending requests
		// again.
		if ("getMsgInfo".equals(eventcode)) {
			getFaceBookMsg();
		}

		if ("send_sheart".equals(eventcode)) {
			try {
				String info = jsonData.getString("info");
				List<String> ids = new ArrayList<String>();
				ids.add(info);

				sendHeart(ids);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void getFBScore() {
		// Ensures loginUtil exists; without an open session nothing is fetched and no
		// scoreCallBack is sent.
		initFacebook();

		Session openSesion = loginUtil.sessionTracker.getOpenSession();
		if (openSesion != null) {
			FaceBookUtil.fetchScoreboardEntries(openSesion.getApplicationId(),
					new FaceBookUtil.RequesCallback() {
						@Override
						public void getData(Response response) {
							GraphObject graphObject = response.getGraphObject();
							// an error response has no graph object and no scores to send
							if (graphObject == null)
								return;
							JSONArray array = (JSONArray) graphObject
									.getProperty("data");
							List<ScoreboardEntry> scoreboardEntries = new ArrayList<ScoreboardEntry>();
							// optInt defaults a missing score to 0, and optString defaults missing
							// id and name to empty strings.
							for (int i = 0; i < array.length(); i++) {
								JSONObject scoreboardEntryJson = array
										.optJSONObject(i);
								int score = scoreboardEntryJson
										.optInt("score");
								JSONObject user = scoreboardEntryJson
										.optJSONObject("user");
								String id = user.optString("id");
								String name = user.optString("name");
								scoreboardEntries.add(new ScoreboardEntry(id,
										name, score));
							}

							// reverseOrder compares with ScoreboardEntry's own compareTo, so the
							// list is sorted in the reverse of its natural order.
							Comparator<ScoreboardEntry> scoreComparator = Collections
									.reverseOrder();
							Collections.sort(scoreboardEntries, scoreComparator);

							final JSONArray datat = new JSONArray();
							JSONObject data = null;

							final JSONObject prmsToSend = new JSONObject();
							JSONObject dataP = new JSONObject();
							for (ScoreboardEntry scoreboardEntry : scoreboardEntries) {
								try {
									 FbUserinfo temp=new FbUserinfo();
									 temp.setId(scoreboardEntry.getId());

									// A ProfilePictureUtil is created for each entry; its outcome
									// is only logged and does not affect the scores sent.
									new ProfilePictureUtil(
											MainActivity.this,
											temp,
											new ProfilePictureUtil.ProfilePictureChangedCallback() {

												@Override
												public void onPictureSccuess(
														String path) {
													Log.i(TAG, "图片保存成功。。。");

												}

												@Override
												public void onPictureFailure() {
													Log.i(TAG, "图片保存失败。。。");
												}

												@Override
												public void onError(
														FacebookException error) {
												}
											});

									// Each entry becomes
									// {"info":{"userId":...,"userName":...,"score":"120"}}, with
									// the score sent as a string.
									JSONObject data2 = new JSONObject();
									data = new JSONObject();
									data.put("userId",
											scoreboardEntry.getId());
									data.put("userName",
											scoreboardEntry.getName());
									data.put("score", scoreboardEntry.getScore()+"");

									data2.put("info", data);

									datat.put(data2);

									dataP.put("list", datat);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							try {
								 // One scoreCallBack carries the whole sorted list; with no
								 // entries the list is an empty array.
								 prmsToSend.put("list", datat);
								 AndroidNDKHelper.SendMessageWithParameters(
										 "scoreCallBack", prmsToSend);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void getDataById(String requestId,
								Response response) {
						}
					});
		}
	}

	SessionState mState;

	private void loginfacebook() {
		if (loginUtil == null) {
			initFacebook();
		}

		// The stored user is reported right away only when finishInit returns true; otherwise this
		// method sends nothing.
		if (loginUtil.finishInit()) {
			mUser = loginUtil.user;
			loginfacebookCallBack();
		}

	}

	private void loginfacebookCallBack() {
		// Takes the state from the open session when there is one, otherwise keeps the last value
		// from onSessionStateChange.
		Session openSesion = loginUtil.sessionTracker.getOpenSession();
		if (openSesion != null) {
			mState = openSesion.getState();
		}

		// Both callers set mUser just before calling this.
		String path=String.format(mpath, mUser.getId());

		// mState is inserted without quotes; the org.json parser reads an unquoted word as a
		// string, so OPENED becomes "OPENED" and null becomes JSON null.
		String jsonStr="{\"callBack\":{\"mUser\":"+JSONObject.quote(mUser.getName())+",\"resultsCode\":1,\"mState\":"+mState+",\"path\":\""+path+"\",\"mUserId\":\""+mUser.getId()+"\"}}";

		try {
			final JSONObject prmsToSend = new JSONObject(jsonStr);

			final String toBeCalled = CPPFunctionToBeCalled;
			new Thread(new Runnable() {
				public void run() {
					if (toBeCalled != null)
						AndroidNDKHelper.SendMessageWithParameters(toBeCalled, prmsToSend);
				}
			}).start();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 图片 保存 到目录
		if (pictureUtil == null) {
			 FbUserinfo temp=new FbUserinfo();
			 temp.setId(mUser.getId());
			 pictureUtil = new ProfilePictureUtil(
					MainActivity.this,
					temp,
					new ProfilePictureUtil.ProfilePictureChangedCallback() {

						@Override
						public void onPictureSccuess(String path) {
							Log.i(TAG, "图片保存成功。。。");

						}

						@Override
						public void onPictureFailure() {
							Log.i(TAG, "图片保存失败。。。");
						}

						@Override
						public void onError(FacebookException error) {
						}
					});
		}

	}

	public void userActions(JSONObject jsonData) {

		String action_code = null;
		try {
			action_code = jsonData.getString("action_code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A missing action_code leaves it null, so no branch matches and only the final log runs.
		if (ratingCode.equals(action_code)) {
			Admeng.toRating(this);
		}else if (starShowCode.equals(action_code)){
			Admeng.showRatingDilog(this);
		} else if (moreCode.equals(action_code)) {
			Admeng.toMore(this);
		} else if (fullCode.equals(action_code)) {
			Admeng.showImaginecnFull();
		} else if (exitCode.equals(action_code)) {
			Admeng.showImaginecnExit();
		} else if (admobBCode.equals(action_code)) {
			Admeng.showAdmobB();
		} else if (admobBHideCode.equals(action_code)) {
			Admeng.hideAdmobB();
		} else if (admobICode.equals(action_code)) {
			Admeng.showAdmobI();
		} else if (leaderCode.equals(action_code) || sbLeaderCode.equals(action_code)) {
			// leaderboard actions are ignored
		} else if (sbLevel.equals(action_code)) {
			try {
				String eventcode = jsonData.getString("eventcode");
				String level_name = jsonData.getString("level_name");
				Log.d("AppACticivity", "level_name : " + level_name);
				Log.d("AppACticivity", "eventcode : " + eventcode);
				// Only open, fail and success are reported to Admeng; any other eventcode is
				// ignored.
				if (eventcode.equals("open")) {
					Admeng.eventLevelOpen(level_name);
				} else if (eventcode.equals("fail")) {
					Admeng.eventLevelFail(level_name);
				} else if (eventcode.equals("success")) {
					Admeng.eventLevelSuccess(level_name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("buy".equals(action_code)) {
			try {

				// sku_id is a key of SKU_MAP, 1 to 6; a missing sku_id or to_be_called throws
				// before purchase is called.
				int sku_id = jsonData.getInt("sku_id");
				// The buy request keeps its own callback name, so a faceBook call while the purchase
				// is pending does not change where its result is delivered.
				buyFunctionToBeCalled = jsonData.getString("to_be_called");

				mPayment.purchase(sku_id, mPurchaseListener);

				Log.d("AppACticivity", "actionCord : " + jsonData);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Log.d("AppACticivity", "actionCode : " + action_code);
	}
}
