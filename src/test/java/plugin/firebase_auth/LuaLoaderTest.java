package plugin.firebase_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.draderex.tpnlibrary.Game;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * U is random for each test instance, so users made under it in one test are never met in
	 * another.
	 */
	private final String u = UUID.randomUUID().toString();

	private void start(String lua) {
		// cb(k) records "ok:value" in r[k]; a nil value becomes "nil".
		Game.start("auth = require 'plugin.firebase_auth'\nr = {}\nU = '" + u + "'\n"
				+ "function cb(k) return function(ok, v) r[k] = tostring(ok) .. ':' .. tostring(v) end end\n" + lua);
	}

	@Test
	public void callsMadeBeforeInitRunAfterIt() {
		// Calls made before init wait for it: the user id is nil before it, and the login
		// completes after it.
		start("before = auth.getGlobalUserId()\nauth.loginWithInstallation(cb('a'))\nauth.init({})\n");
		assertNull(Game.eval("before"));
		assertEquals("true:nil", Game.eval("r.a"));
		assertEquals(true, Game.eval("auth.isAnonymous()"));
		assertNotNull(Game.eval("auth.getGlobalUserId()"));
		Game.run("auth.getGlobalIdToken(cb('b'))");
		assertTrue(((String) Game.eval("r.b")).startsWith("true:"));
	}

	@Test
	public void emailLoginRefusesUnlinkedEmailsWrongPasswordsAndEmptyEmails() {
		// The 'x' callbacks are overwritten and never checked. The first login comes before U is
		// linked, and the later ones come after logout.
		start("auth.init({})\nauth.loginWithEmailAndPassword(U, 'pw', cb('a'))\nauth.loginWithInstallation(cb('x'))\n"
				+ "auth.linkWithEmailAndPassword(U, 'pw', cb('x'))\nauth.logout()\n"
				+ "auth.loginWithEmailAndPassword(U, 'bad', cb('b'))\nauth.loginWithEmailAndPassword('', 'pw', cb('c'))");
		assertEquals("false:There is no user record corresponding to this identifier. The user may have been deleted.", Game.eval("r.a"));
		assertEquals("false:The password is invalid or the user does not have a password.", Game.eval("r.b"));
		assertEquals("false:The email address is empty.", Game.eval("r.c"));
		// None of the refused logins leaves a user signed in.
		assertNull(Game.eval("auth.getGlobalUserId()"));
	}

	@Test
	public void linkingKeepsTheUserWhichItsCredentialsThenLogIn() {
		// fb.login gives the Facebook access token used for linking below.
		start("fb = require 'plugin.tpnfacebook'\nfb.login({'email'})\nauth.init({})\nauth.loginWithInstallation(cb('a'))");
		Object id = Game.eval("auth.getGlobalUserId()");
		Game.run("auth.linkWithEmailAndPassword(U, 'pw', cb('b')); auth.linkWithFacebook(fb.getCurrentAccessToken().token, cb('c'))");
		assertEquals("true:nil true:nil", Game.eval("r.b .. ' ' .. r.c"));
		assertEquals(false, Game.eval("auth.isAnonymous()"));
		// Linking email and Facebook keeps the anonymous user's id.
		assertEquals(id, Game.eval("auth.getGlobalUserId()"));
		Game.run("auth.logout(); fb.login({'email'})"); // a new token of the same Facebook user
		Game.run("auth.loginWithFacebook(fb.getCurrentAccessToken().token, cb('d'))");
		assertEquals(id, Game.eval("auth.getGlobalUserId()"));
		Game.run("auth.logout(); auth.loginWithEmailAndPassword(U, 'pw', cb('e'))");
		assertEquals(id, Game.eval("auth.getGlobalUserId()"));
		Game.run("auth.logout(); auth.linkWithFacebook(fb.getCurrentAccessToken().token, cb('f'))");
		// Linking needs a signed-in user, so after logout it fails.
		assertEquals("true:nil true:nil false:No user is signed in", Game.eval("r.d .. ' ' .. r.e .. ' ' .. r.f"));
	}

	@Test
	public void googleSignsTheDeviceAccountInWhoseTokenLinksNoOtherUser() {
		// The second Google login returns the same user, not a new one.
		start("auth.init({keepGoogleEmail = true})\nauth.loginWithGoogle(cb('a'))");
		Object id = Game.eval("auth.getGlobalUserId()");
		Game.run("auth.loginWithGoogle(cb('b'))");
		assertEquals(id, Game.eval("auth.getGlobalUserId()"));
		Game.run("auth.logout(); auth.loginWithInstallation(cb('c'))");
		Game.run("auth.linkWithGoogle(cb('d'))");
		// The Google account already belongs to the first user, so linking it to the new anonymous
		// user fails and that user stays anonymous.
		assertEquals("true:nil true:nil false:This credential is already associated with a different user account.",
				Game.eval("r.a .. ' ' .. r.b .. ' ' .. r.d"));
		assertEquals(true, Game.eval("auth.isAnonymous()"));
	}

	@Test
	public void gameServerLoginAnswersForTheUserOfTheChosenServer() {
		// After logout there is no global user, so the game token fails. The game server login
		// works without one.
		start("auth.init({})\nauth.logout()\nbefore = auth.getGameUserId()\nauth.getGameIdToken(cb('a'))\nauth.loginToGameServer(U, cb('b'))");
		assertEquals("false:No user is signed in", Game.eval("r.a"));
		assertNull(Game.eval("before"));
		assertNull(Game.eval("auth.getGlobalUserId()"));
		Object id = Game.eval("auth.getGameUserId()");
		Game.run("auth.getGameIdToken(cb('c'))");
		assertTrue(((String) Game.eval("r.b .. ' ' .. r.c")).startsWith("true:nil true:"));
		// A fresh game that uses the dev server gives a different game user for the same U.
		start("auth.init({useDevAuthServer = true})\nauth.loginToGameServer(U, cb('b'))");
		assertEquals("true:nil", Game.eval("r.b"));
		assertNotNull(id);
		assertNotEquals(id, Game.eval("auth.getGameUserId()"));
	}
}
