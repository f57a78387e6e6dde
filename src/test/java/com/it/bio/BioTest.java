/*
 * Drives the BIO screen end to end under Robolectric. Each test signs up a fresh user, opens BIO
 * and works its service rows through dialogs, then checks what UserDAO, shared preferences or the
 * next started activity hold. The helpers follow one order: openBio records userId before building
 * the activity, type clicks a row and then fills and confirms the newest AlertDialog, and
 * assertAddedAndOnShare accepts the success dialog that leads on to Share. The last test starts
 * from Share with every provider already stored, removes rows until none remain, and checks that
 * each provider's saved sign-in is gone.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ServiceDTO;
import com.it.bio.instagram.InstagramApp;
import com.it.bio.instagram.InstagramSession;
import com.it.bio.linkedin.LinkedInSession;
import com.it.bio.linkedin.LinkedinDialog;
import com.it.bio.twitter.MyTwitter;
import com.it.bio.utils.FBConnector;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** BIO's rows that add services, and signing out of a provider when Share removes its row. */
public class BioTest extends AppTest {

	/**
	 * Id of the user signed up by the current test; the UserDAO checks read that user's services
	 * back by it.
	 */
	private String userId;

	/**
	 * Signs up before building, so the activity is created with a signed-in user; setup runs
	 * create, start and resume in turn.
	 */
	private BIO openBio() {
		userId = signUp(unique("ivy")).id;
		return Robolectric.buildActivity(BIO.class).setup().get();
	}

	/**
	 * Expects the row to open an AlertDialog whose whole view is one EditText. The idle at the end
	 * lets queued main-looper work finish, so the server's reply dialog is already showing when
	 * the caller reads it.
	 */
	private void type(BIO bio, int row, String value) {
		click(bio, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The server's message, whose OK opens Share. */
	private void assertAddedAndOnShare(BIO bio, String message) {
		assertEquals(message, dialogMessage());
		clickInDialog(R.id.btn_ok);
		// BIO both starts Share and finishes itself, so Back does not return to BIO.
		assertEquals(Share.class.getName(), nextStarted(bio).getComponent().getClassName());
		assertTrue(bio.isFinishing());
	}

	@Test
	public void phoneIsCheckedThenAdded() {
		BIO bio = openBio();
		type(bio, R.id.rl_phone, "call me");
		// Malformed input and empty input each get their own message, and the stored phone flag
		// stays "0", so neither failed check adds the service.
		assertEquals(context.getString(R.string.please_enter_valid_phone), dialogMessage());
		type(bio, R.id.rl_phone, "");
		assertEquals(context.getString(R.string.please_enter_phone), dialogMessage());
		assertEquals("0", new UserDAO(context).myservice(userId).getPhonenumber());

		type(bio, R.id.rl_phone, "+1 555 0100");
		assertAddedAndOnShare(bio, "Phone is added to your bio");
		// A second BIO instance must show the check icon, which shows that the phone was kept and
		// not only marked on the first screen.
		BIO again = Robolectric.buildActivity(BIO.class).setup().get();
		assertEquals(R.drawable.check, shadowOf(((android.widget.ImageView) again
				.findViewById(R.id.iv_phone)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emailTwitterAndGooglePlusAreAdded() {
		BIO bio = openBio();
		type(bio, R.id.rl_email, "not mail");
		assertEquals(context.getString(R.string.please_enter_valid_email), dialogMessage());
		type(bio, R.id.rl_email, "ivy@example.com");
		assertAddedAndOnShare(bio, "Email is added to your bio");

		// Every successful add finishes BIO, so a fresh instance is built before the next row is
		// used.
		bio = Robolectric.buildActivity(BIO.class).setup().get();
		type(bio, R.id.rl_twitter, "ivy_tw");
		assertAddedAndOnShare(bio, "Twitter is added to your bio");
		// The Twitter handle is also kept under user_name in Twitter_Preferences, which the
		// sign-out test later expects to be cleared.
		assertEquals("ivy_tw", context.getSharedPreferences("Twitter_Preferences",
				Context.MODE_PRIVATE).getString("user_name", null));

		bio = Robolectric.buildActivity(BIO.class).setup().get();
		type(bio, R.id.rl_google, "1234567");
		assertAddedAndOnShare(bio, "Google+ is added to your bio");

		// Each service flag is a string that reads "1" once the service is added.
		ServiceDTO services = new UserDAO(context).myservice(userId);
		assertEquals("1", services.getEmail());
		assertEquals("1", services.getTwitter());
		assertEquals("1", services.getGoogleplus());
	}

	@Test
	public void facebookSignsInAndEndsOnShareWithTheService() {
		// The test sets fb.id to 777 and later expects Share's Facebook row to carry that same
		// social id.
		System.setProperty("fb.id", "777");
		BIO bio = openBio();
		click(bio, R.id.rl_facebook);
		assertAddedAndOnShare(bio, "Facebook is added to your bio");

		Share share = Robolectric.buildActivity(Share.class).setup().get();
		idle();
		ListView list = (ListView) share.findViewById(R.id.lv_bios);
		// Share lists only the one service added by this test.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Facebook", ((com.it.bio.DTO.ShareDTO) list.getAdapter().getItem(0)).getTitle());
		assertEquals("777", ((com.it.bio.DTO.ShareDTO) list.getAdapter().getItem(0)).getSocialId());
	}

	/**
	 * Takes the first child of the dialog's content frame as the WebView, so the dialog must have
	 * placed its WebView there first.
	 */
	private static WebView webViewOf(Dialog dialog) {
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void instagramAndLinkedInFailuresLeaveBioUsable() {
		BIO bio = openBio();
		click(bio, R.id.rl_instagram);
		Dialog instagram = ShadowDialog.getLatestDialog();
		WebView page = webViewOf(instagram);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/"));
		// Feeds the client an OAuth redirect that carries access_denied. The dialog must close and
		// show the error description, with its plus signs read as spaces.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://do-nothing?error=access_denied&error_description=The+user+denied+your+request.");
		idle();
		assertFalse(instagram.isShowing());
		assertEquals("The user denied your request.", dialogMessage());
		clickInDialog(R.id.btn_ok);

		click(bio, R.id.rl_linkedin);
		// Keeps the last LinkedinDialog among the shown dialogs. It must already be closed and
		// liToken must still be null, so the failed sign-in stored nothing.
		Dialog linkedIn = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LinkedinDialog) {
				linkedIn = d;
			}
		}
		assertFalse(linkedIn.isShowing());
		assertNull(LinkedinDialog.liToken);

		// Adding a phone after both failures shows that BIO still responds normally.
		type(bio, R.id.rl_phone, "+1 555 0101");
		assertEquals("Phone is added to your bio", dialogMessage());
	}

	@Test
	public void removingARowInShareSignsThatProviderOut() {
		// Starts from Share instead of BIO, with each provider recorded both in UserDAO and in its
		// own local session store.
		userId = signUp(unique("jon")).id;
		UserDAO dao = new UserDAO(context);
		dao.addFacebook(userId, "1", "jon", "");
		dao.addTwitter(userId, "jon_tw", "jon_tw", "");
		dao.addInstagram(userId, "2", "jon_in", "");
		dao.addLinkedIn(userId, "3", "Jon", "", "Jon", "Lee", "");
		new MyTwitter(context).setUserName("jon_tw");
		new InstagramSession(context).storeAccessToken("token", "2", "jon_in");
		new LinkedInSession(context).storeAccessToken("v", "t", "s", "3", "Jon", "Lee", "");
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		idle();
		// Signs the Facebook client in with empty callbacks, so there is a live session for the
		// row removal to end.
		FBConnector.mSimpleFacebook.login(new OnLoginListener() {
			public void onLogin() {
			}

			public void onNotAcceptingPermissions(Permission.Type type) {
			}

			public void onThinking() {
			}

			public void onException(Throwable throwable) {
			}

			public void onFail(String reason) {
			}
		});

		ListView list = (ListView) share.findViewById(R.id.lv_bios);
		// Each pass long-clicks the first row and confirms the removal. populateItems runs again
		// on every pass because the list's children change after each removal, and the loop stops
		// only when the adapter is empty.
		while (list.getAdapter().getCount() > 0) {
			shadowOf(list).populateItems();
			list.getChildAt(0).performLongClick();
			clickInDialog(R.id.btn_yes);
		}
		assertEquals("0", dao.myservice(userId).getFacebook());
		final boolean[] profile = { false };
		// The profile callback must not run once Facebook is signed out, so the flag must still be
		// false.
		FBConnector.mSimpleFacebook.getProfile(new OnProfileListener() {
			public void onComplete(Profile response) {
				profile[0] = true;
			}
		});
		assertFalse(profile[0]);
		assertNull(context.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE)
				.getString("user_name", null));
		assertFalse(new InstagramApp(context, "a", "b", "c").hasAccessToken());
		// All LinkedIn preferences must be cleared, not only the token.
		assertTrue(context.getSharedPreferences("LinkedIn_Preferences", Context.MODE_PRIVATE)
				.getAll().isEmpty());
	}
}
