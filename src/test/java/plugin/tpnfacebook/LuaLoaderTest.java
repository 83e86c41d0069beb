package plugin.tpnfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import br.com.draderex.tpnlibrary.Game;

import com.facebook.FacebookSdk;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * Logging out first drops any token left from earlier tests; the listener keeps only the last
	 * event.
	 */
	private static final String MAIN = "fb = require 'plugin.tpnfacebook'\n"
			+ "fb.logout()\n"
			+ "fb.setFBConnectListener(function(e) last = e end)\n";

	@Test
	public void loginGivesATokenWithThePermissionsAskedForOrIsCancelledOrFailsAndLogoutClearsIt() {
		GameActivity activity = Game.start(MAIN);
		assertEquals(false, Game.eval("fb.hasAccessToken()"));
		assertNull(Game.eval("fb.getCurrentAccessToken()"));
		Game.eval("fb.login({'public_profile', 'email'})");
		assertEquals("session login", Game.eval("last.type .. ' ' .. last.phase"));
		// Permissions are sorted so the check doesn't depend on their order; none are declined,
		// and token and userId must be strings.
		assertEquals("email,public_profile|0|tpn-game|string|string", Game.eval("(function(t) table.sort(t.grantedPermissions) "
				+ "return table.concat(t.grantedPermissions, ',') .. '|' .. #t.declinedPermissions .. '|' .. t.appId .. '|' .. type(t.token) .. '|' .. type(t.userId) end)(fb.getCurrentAccessToken())"));
		Game.eval("fb.logout()");
		assertEquals("logout", Game.eval("last.phase"));
		assertEquals(false, Game.eval("fb.hasAccessToken()"));
		// Login results return through onActivityResult at the SDK's request code offset; a cancel
		// gives loginCancelled.
		shadowOf(activity).callOnActivityResult(FacebookSdk.getCallbackRequestCodeOffset(), Activity.RESULT_CANCELED, null);
		assertEquals("loginCancelled", Game.eval("last.phase"));
		// RESULT_OK without a data intent counts as a failure.
		shadowOf(activity).callOnActivityResult(FacebookSdk.getCallbackRequestCodeOffset(), Activity.RESULT_OK, null);
		assertEquals("loginFailed", Game.eval("last.phase"));
	}

	@Test
	public void requestAnswersAnErrorWithoutATokenAndNamesPathAndUserWithOne() throws Exception {
		Game.start(MAIN);
		Game.eval("fb.request('me', 'GET')");
		// Without a token the request answers an error with code 104.
		assertEquals("request true 104", Game.eval("last.type .. ' ' .. tostring(last.isError) .. ' ' .. last._errorCode"));
		Game.eval("fb.login({'publish_actions'}, true)");
		assertEquals("publish_actions", Game.eval("fb.getCurrentAccessToken().grantedPermissions[1]"));
		Game.eval("fb.request('me/feed', 'POST', {message = 'hi'})");
		// The response echoes the path and the user id as JSON.
		JSONObject body = new JSONObject((String) Game.eval("last.response"));
		assertEquals("me/feed", body.get("path"));
		assertEquals(Game.eval("fb.getCurrentAccessToken().userId"), body.get("user"));
		// An HTTP method other than GET or POST raises an error.
		assertTrue(((String) Game.eval("select(2, pcall(fb.request, 'me', 'PUT'))")).contains("Unsupported HTTP Method: PUT"));
	}

	@Test
	public void dialogsAnswerWithResultsMadeFromTheirContent() {
		Game.start(MAIN);
		Game.eval("fb.showDialog('requests', {to = {'u1', 'u2'}, title = 't', message = 'm', data = 'd', filter = 'APP_USERS'})");
		// A requests dialog answers the recipient list and a requestId string.
		assertEquals("dialog u1,u2 string", Game.eval("last.type .. ' ' .. table.concat(last.response, ',') .. ' ' .. type(last.requestId)"));
		// The FRIENDS filter is refused.
		assertTrue(((String) Game.eval("select(2, pcall(fb.showDialog, 'requests', {filter = 'FRIENDS'}))")).contains("unsupported filter FRIENDS"));
		Game.eval("fb.showDialog('feed', {link = 'http://example.com/x'})");
		assertEquals("dialog string", Game.eval("last.type .. ' ' .. type(last.response)"));
	}

	@Test
	public void appEventsAreKeptAndTheDeferredAppLinkIsTheLaunchUri() {
		String main = MAIN + "fb.track('level', {n = 2}) fb.logPurchase(1.5, 'USD')\n"
				+ "fb.fetchDeferredAppLink(function(l) link = l or false end)\n";
		Game.start(main);
		// Each app event is logged as one JSON object under the AppEvents tag, in call order.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEvents");
		assertEquals("{\"_eventName\":\"level\",\"n\":2}", logs.get(0).msg);
		// logPurchase becomes fb_mobile_purchase, with the amount as _valueToSum and the currency
		// as fb_currency.
		assertEquals("{\"_eventName\":\"fb_mobile_purchase\",\"_valueToSum\":1.5,\"fb_currency\":\"USD\"}", logs.get(1).msg);
		// With no launch URI the callback gets nil, which is stored as false.
		assertEquals(false, Game.eval("link"));

		// Given a launch URI, the deferred link is that URI split into parts, and original keeps
		// it whole.
		Game.start(main, Uri.parse("tpn://open:8080/level/3?x=1#top"));
		assertEquals("tpn open 8080 /level/3 x=1 top tpn://open:8080/level/3?x=1#top", Game.eval("table.concat({link.scheme, link.host, link.port, "
				+ "link.path, link.query, link.fragment, link.original}, ' ')"));
	}
}
