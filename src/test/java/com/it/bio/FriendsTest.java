/*
 * Tests Search and FriendsBio. The search test signs up eleven users who share one token, then
 * checks a first page of ten, scrolling on to the eleventh, opening one result, and a reply with
 * no list served from a local HTTP server. openFriendsBio gives a friend seven services, signs up
 * a second user who becomes the viewer, and opens FriendsBio for the friend. rowButton finds a
 * row's add button and sent reads that row's sent flag from the static FriendsBio.list. The
 * remaining tests press each row and check the contact operations, pages, intents and flags it
 * produces.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.linkedin.LinkedinDialog;
import com.it.bio.utils.FullViewDig;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Search, and a friend's bio with its requests. */
public class FriendsTest extends AppTest {

	@Test
	public void searchPagesByTenAndOpensFriendsBio() throws Exception {
		String token = unique("zq");
		// Eleven matches are one more than a page of ten, so reaching the last match needs a
		// second page.
		Account[] found = new Account[11];
		for (int i = 0; i < found.length; i++) {
			found[i] = signUp(token + "x" + i);
		}
		// Only the first match gets a picture. The file is deleted right away, so the later exists
		// check shows that displaying the row downloaded it again to the same path.
		java.io.File picture = new java.io.File(BaseActivity.getFilePath(
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), context));
		new UserDAO(context).changeProfileImage(found[0].id, picture.getPath());
		picture.delete();
		// The last sign-up is the one the search runs as, and that user is not one of the eleven
		// matches.
		signUp(unique("uma"));
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		EditText query = (EditText) search.findViewById(R.id.et_search);
		query.setText(unique("nobody"));
		click(search, R.id.iv_search);
		assertEquals("No user found", textOf(search, R.id.tv_msg));

		query.setText(token);
		// The keyboard's search action must run the same search as the icon.
		query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		idle();
		ListView list = (ListView) search.findViewById(R.id.lv_bios);
		// The adapter holds one item beyond the results, so one is subtracted: ten after the first
		// page, eleven once the next page has loaded.
		assertEquals(10, list.getAdapter().getCount() - 1);
		// Laying out the items reaches the end of the list, which asks for the next page; idle
		// lets that page and the picture download finish.
		shadowOf(list).populateItems();
		idle();
		assertEquals(11, list.getAdapter().getCount() - 1);
		assertTrue(picture.exists());

		// Position 10 is the eleventh match (found[10]), so its id and bio id are the extras
		// expected on the FriendsBio intent.
		shadowOf(list).performItemClick(10);
		Intent intent = nextStarted(search);
		assertEquals(FriendsBio.class.getName(), intent.getComponent().getClassName());
		assertEquals(found[10].id, intent.getStringExtra("ViewUserId"));
		assertEquals(found[10].bio, intent.getStringExtra("ViewUserMutipleBioid"));

		// A later search that succeeds with no list leaves the list view in step with its rows.
		HttpServer bare = serve("{\"success\":\"1\",\"msg\":\"\"}".getBytes(), new CountDownLatch(0));
		// Points the session at the local server for this one search only, and the server is
		// stopped as soon as the click returns.
		session.setBaseUrl(baseOf(bare));
		click(search, R.id.iv_search);
		bare.stop(0);
		// The adapter's count and the ListView's count must agree, and laying the items out
		// afterwards must not throw.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		shadowOf(list).populateItems();
	}

	/**
	 * The user whose bio is being viewed; set by openFriendsBio or by the picture test.
	 */
	private Account friend;

	/** A friend with every kind of service and a picture, seen by a new user. */
	private FriendsBio openFriendsBio() {
		friend = signUp(unique("vic"));
		UserDAO dao = new UserDAO(context);
		dao.addEmail(friend.id, "vic@example.com");
		dao.addPhone(friend.id, "+1 555 0105");
		dao.addFacebook(friend.id, "1001", "vic", "");
		dao.addGoogleplus(friend.id, "1002", "vic", "", "");
		dao.addTwitter(friend.id, "vic_tw", "vic_tw", "");
		dao.addInstagram(friend.id, "1003", "vic_in", "");
		dao.addLinkedIn(friend.id, "1004", "Vic", "", "Vic", "Last", "");
		signUp(unique("wes"));
		// The extras carry the viewed user's id, bio id and name; the viewer is whoever signed up
		// last.
		Intent intent = new Intent(context, FriendsBio.class).putExtra("ViewUserId", friend.id)
				.putExtra("ViewUserMutipleBioid", friend.bio).putExtra("ViewUserName", friend.name);
		FriendsBio bio = Robolectric.buildActivity(FriendsBio.class, intent).setup().get();
		idle();
		return bio;
	}

	/**
	 * Finds rows by title because their order comes from the app. Throws an AssertionError naming
	 * the title when no row matches.
	 */
	private View rowButton(FriendsBio bio, String title) {
		ListView list = (ListView) bio.findViewById(R.id.lv_bios);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((ShareDTO) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				return list.getChildAt(i).findViewById(R.id.iv_add);
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Reads the static FriendsBio.list, which the activity updates as requests go out, and returns
	 * that row's sent flag.
	 */
	private String sent(String title) {
		for (ShareDTO row : FriendsBio.list) {
			if (row.getTitle().equals(title)) {
				return row.getSendAllreday();
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void emailAndPhoneRowsAddAContactThenSendTheRequest() {
		FriendsBio bio = openFriendsBio();
		assertEquals("First" + friend.name + " Last", FriendsBio.listDTO.getFirstName() + " "
				+ FriendsBio.listDTO.getLastName());
		// Seven rows, one for each service added in openFriendsBio.
		assertEquals(7, FriendsBio.list.size());
		rowButton(bio, "Email").performClick();
		idle();
		assertEquals("Your request for Email has been sent", dialogMessage());
		assertEquals("1", sent("Email"));
		// The Email press saves a contact as four Contacts operations. Because contactOperations
		// clears the record, the Phone press is counted on its own and also gives four.
		assertEquals(4, contactOperations());
		rowButton(bio, "Phone").performClick();
		idle();
		assertEquals("1", sent("Phone"));
		assertEquals(4, contactOperations());
		// Once sent, the Email row's button shows add_btn_right.
		assertEquals(R.drawable.add_btn_right, shadowOf(((android.widget.ImageView) rowButton(bio, "Email"))
				.getDrawable()).getCreatedFromResId());
	}

	/** The operations of the last contact the app saved: the contact, its name and two values. */
	private int contactOperations() {
		// The shadow resolver records every operation batch applied to the Contacts authority.
		// Clearing it after reading makes each call count only what was saved since the previous
		// call.
		int size = shadowOf(context.getContentResolver())
				.getContentProviderOperations(android.provider.ContactsContract.AUTHORITY).size();
		shadowOf(context.getContentResolver()).getContentProviderOperations(
				android.provider.ContactsContract.AUTHORITY).clear();
		return size;
	}

	/**
	 * These dialogs hold their WebView under R.id.webview, unlike the content-frame lookup used
	 * for Instagram.
	 */
	private WebView webViewOf(Dialog dialog) {
		return (WebView) dialog.findViewById(R.id.webview);
	}

	@Test
	public void facebookGooglePlusAndTwitterRowsSendTheRequest() {
		FriendsBio bio = openFriendsBio();
		rowButton(bio, "Facebook").performClick();
		WebView page = webViewOf(ShadowDialog.getLatestDialog());
		// The Facebook row opens the app-scoped profile URL for social id 1001. Finishing on the
		// mobile profile page is what marks the request as sent.
		assertEquals("https://www.facebook.com/app_scoped_user_id/1001/", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.facebook.com/vic?_rdr");
		idle();
		assertEquals("1", sent("Facebook"));

		rowButton(bio, "Google+").performClick();
		page = webViewOf(ShadowDialog.getLatestDialog());
		// Google+ works the same way, with the request marked once its basic posts page finishes
		// loading.
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://plus.google.com/app/basic/1002/posts?hnm=1");
		idle();
		assertEquals("1", sent("Google+"));

		rowButton(bio, "Twitter").performClick();
		idle();
		// Twitter needs no dialog: it starts a view intent on the follow URL with the screen name
		// and marks the request at once.
		assertEquals("https://twitter.com/intent/follow?screen_name=vic_tw",
				nextStarted(bio).getData().toString());
		assertEquals("1", sent("Twitter"));
		// Three requests are recorded for the friend, one for each row pressed.
		assertEquals(3, new UserDAO(context).myUserServiceinfo(session.getUserId(), friend.id)
				.getShareDTOs().size());
	}

	@Test
	public void instagramAndLinkedInRowsGoAsFarAsTheirServers() {
		FriendsBio bio = openFriendsBio();
		rowButton(bio, "Instagram").performClick();
		WebView page = (WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/"));

		rowButton(bio, "LinkedIn").performClick();
		idle();
		boolean opened = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			opened |= d instanceof LinkedinDialog;
		}
		assertTrue(opened);
		// Instagram and LinkedIn only open their sign-in flows; no provider reply is given, so
		// both rows stay at "0".
		assertEquals("0", sent("Instagram"));
		assertEquals("0", sent("LinkedIn"));
	}

	@Test
	public void friendsBioShowsThePictureFullSize() throws Exception {
		friend = signUp(unique("xan"));
		new UserDAO(context).changeProfileImage(friend.id, BaseActivity.getFilePath(
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), context));
		new UserDAO(context).addEmail(friend.id, "xan@example.com");
		signUp(unique("yul"));
		Intent intent = new Intent(context, FriendsBio.class).putExtra("ViewUserId", friend.id)
				.putExtra("ViewUserMutipleBioid", friend.bio);
		// A first launch: no base URL kept yet, and tasks run only after onCreate returns.
		session.setBaseUrl(null);
		// While setup runs, tasks are collected here instead of executed. Afterwards the executor
		// runs tasks inline again and the held ones run in order, so onCreate has returned before
		// any of them completes.
		java.util.List<Runnable> later = new java.util.ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		FriendsBio bio = Robolectric.buildActivity(FriendsBio.class, intent).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		later.forEach(Runnable::run);
		idle();
		// Only an email was added, so the friend's list has one row.
		assertEquals(1, FriendsBio.list.size());
		click(bio, R.id.iv_profile);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullViewDig);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
