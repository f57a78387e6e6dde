/*
 * Tests the request flow between two users. request gives the owner a phone, an email and a
 * picture, signs up an asker, and records through UserDAO one request from the asker to the owner
 * for each of the owner's services. The notifications test checks the asker's sent list, then
 * signs in as the owner to check the received list, the notification count and accepting through
 * Profile. The other tests cover Profile's links, FriendList's search and picture loading, and
 * FriendProfile's contact insert. The asker signs up last, so every test starts signed in as the
 * asker.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.SearchListDTO;
import com.it.bio.utils.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.utils.FullViewDig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Notifications and Profile; FriendList and FriendProfile. */
public class RequestsTest extends AppTest {

	/**
	 * Both users are set by request and read by every test.
	 */
	private Account asker, owner;
	/**
	 * The owner's picture file; one test deletes it to show that a list row downloads it again.
	 */
	private java.io.File ownerPicture;

	/** owner has a phone and an email and a picture; asker requests both. */
	private void request() {
		owner = signUp(unique("zoe"));
		UserDAO dao = new UserDAO(context);
		dao.addPhone(owner.id, "+1 555 0106");
		dao.addEmail(owner.id, "zoe@example.com");
		ownerPicture = new java.io.File(BaseActivity.getFilePath(
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), context));
		dao.changeProfileImage(owner.id, ownerPicture.getPath());
		asker = signUp(unique("abe"));
		// Lists the owner's services as the asker sees them and adds one request for each, giving
		// two requests here.
		for (ShareDTO service : dao.userServiceinfo(asker.id, owner.id, asker.bio, owner.bio).getShareDTOs()) {
			dao.addrequest(asker.id, owner.id, service.getMainId(), asker.bio, owner.bio);
		}
	}

	private Notifications openNotifications() {
		Notifications a = Robolectric.buildActivity(Notifications.class).setup().get();
		idle();
		return a;
	}

	@Test
	public void notificationsListReceivedAndSentRequests() {
		request();
		Notifications sent = openNotifications();
		// The screen opens on received requests, which the asker has none of; tv_send switches to
		// the sent list.
		assertEquals("No notification found", textOf(sent, R.id.tv_msg));
		click(sent, R.id.tv_send);
		ListView list = (ListView) sent.findViewById(R.id.lv_bios);
		// The adapter holds one item beyond its rows, so one is subtracted: both requests to the
		// owner appear as a single row.
		assertEquals(1, list.getAdapter().getCount() - 1);
		// A row's picture is kept in the receive directory once downloaded.
		ownerPicture.delete();
		shadowOf(list).populateItems();
		idle();
		assertTrue(ownerPicture.exists());
		// The row text is the owner's full name followed by has_received_a_request.
		assertEquals("First" + owner.name + " Last " + context.getString(R.string.has_received_a_request),
				((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());

		signInAs(owner);
		// The count is "2" before the screen opens, one per request, and opening Notifications
		// resets it to "0".
		assertEquals("2", new UserDAO(context).userService(owner.id, owner.bio).getNotificationCount());
		Notifications received = openNotifications();
		list = (ListView) received.findViewById(R.id.lv_bios);
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals("0", new UserDAO(context).userService(owner.id, owner.bio).getNotificationCount());
		// Tapping a received row opens Profile for the asker with Type "receive".
		shadowOf(list).performItemClick(0);
		Intent profile = nextStarted(received);
		assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
		assertEquals(asker.id, profile.getStringExtra("ViewUserId"));
		assertEquals(asker.bio, profile.getStringExtra("ViewUserMutipleBioid"));
		assertEquals("receive", profile.getStringExtra("Type"));

		Profile seen = Robolectric.buildActivity(Profile.class, profile).setup().get();
		idle();
		list = (ListView) seen.findViewById(R.id.lv_bios);
		shadowOf(list).populateItems();
		// The yes/no mark shows on received requests. Tapping it changes the first service's
		// stored status to "0".
		View mark = list.getChildAt(0).findViewById(R.id.iv_yes_no);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		idle();
		assertEquals("0", new UserDAO(context).viewUserNotification(owner.id, asker.id, "receive",
				owner.bio, asker.bio).getShareDTOs().get(0).getStatus());
	}

	@Test
	public void profileShowsTheRequestAndLeadsOn() {
		request();
		// With Type "send" the asker sees their own request along with the sent message.
		Intent intent = new Intent(context, Profile.class).putExtra("ViewUserId", owner.id)
				.putExtra("ViewUserMutipleBioid", owner.bio).putExtra("Type", "send");
		Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
		idle();
		assertEquals(context.getString(R.string.you_sent_the_following_request), textOf(profile, R.id.tv_msg));
		ListView list = (ListView) profile.findViewById(R.id.lv_bios);
		// Rows are expected in the order the services were added, phone first and then email.
		assertEquals("Phone", ((ShareDTO) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Email", ((ShareDTO) list.getAdapter().getItem(1)).getTitle());
		assertEquals("Visit " + owner.name + "'s Bio", textOf(profile, R.id.tv_profile_name));

		click(profile, R.id.iv_profile);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullViewDig);
		// The name link opens FriendsBio with the owner's bio id; the right mark opens Share and
		// finishes Profile.
		click(profile, R.id.tv_profile_name);
		Intent bio = nextStarted(profile);
		assertEquals(FriendsBio.class.getName(), bio.getComponent().getClassName());
		assertEquals(owner.bio, bio.getStringExtra("ViewUserMutipleBioid"));
		click(profile, R.id.iv_right_mark);
		assertEquals(Share.class.getName(), nextStarted(profile).getComponent().getClassName());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void friendListSearchesAndOpensFriendProfile() throws Exception {
		request();
		FriendList friends = Robolectric.buildActivity(FriendList.class).setup().get();
		idle();
		ListView list = (ListView) friends.findViewById(R.id.lv_bios);
		// The owner is the asker's only friend after the request.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// The row title is the bio name, a colon, then the full name.
		assertEquals(owner.name + ": First" + owner.name + " Last", ((android.widget.TextView) list
				.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		// A row reused for a friend without a picture drops the load begun for the one before.
		CountDownLatch held = new CountDownLatch(1), loaded = new CountDownLatch(1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The served PNG is held back until the latch is released, which happens only after both
		// getView calls, so the first load is still under way when the row is reused.
		HttpServer slow = serve(png.toByteArray(), held);
		String url = baseOf(slow) + unique("p") + ".png";
		SearchListDTO friend = (SearchListDTO) list.getAdapter().getItem(0);
		friend.setProfileImage(url);
		// Binding the row to url starts a load into its icon. Binding it again with an empty
		// picture must cancel that load and show the placeholder.
		View row = list.getAdapter().getView(0, list.getChildAt(0), list);
		friend.setProfileImage("");
		list.getAdapter().getView(0, row, list);
		// A second load of the same picture ends when the row's own load would have.
		ImageView probe = new ImageView(context);
		// The probe asks for the same size, crop and transformation, so it completes when the
		// row's request would have; that tells the test when to check the row.
		Picasso.with(context).load(url).resize(62, 62).centerCrop().transform(new RoundedTransformation(31, 0))
				.into(probe, new Callback.EmptyCallback() {
					@Override
					public void onSuccess() {
						loaded.countDown();
					}
				});
		held.countDown();
		// Polls for up to 500 rounds, each one a real 10 ms sleep plus idling the main looper, so
		// Picasso's callback can be delivered.
		for (int i = 0; i < 500 && loaded.getCount() > 0; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		slow.stop(0);
		assertEquals(0, loaded.getCount());
		// The row still shows R.drawable.pic, so the cancelled load never replaced the
		// placeholder.
		assertEquals(R.drawable.pic, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable())
				.getCreatedFromResId());

		((EditText) friends.findViewById(R.id.et_search)).setText(unique("nobody"));
		click(friends, R.id.iv_search);
		assertEquals("No user found", textOf(friends, R.id.tv_msg));
		((EditText) friends.findViewById(R.id.et_search)).setText(owner.name);
		// Searching for the owner's name leaves the owner first in the list, and tapping that row
		// opens FriendProfile with the owner's id.
		click(friends, R.id.iv_search);
		shadowOf(list).performItemClick(0);
		Intent intent = nextStarted(friends);
		assertEquals(FriendProfile.class.getName(), intent.getComponent().getClassName());
		assertEquals(owner.id, intent.getStringExtra("ViewUserId"));
	}

	@Test
	public void friendProfileAddsAContactAndConfirmsIt() {
		request();
		Intent intent = new Intent(context, FriendProfile.class).putExtra("ViewUserId", owner.id);
		FriendProfile profile = Robolectric.buildActivity(FriendProfile.class, intent).setup().get();
		idle();
		click(profile, R.id.iv_profile);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullViewDig);
		ListView list = (ListView) profile.findViewById(R.id.lv_bios);
		shadowOf(list).populateItems();
		// The second row is the email. Its add button asks the Contacts app to insert the contact
		// under request 101.
		list.getChildAt(1).findViewById(R.id.iv_add).performClick();
		ShadowActivity.IntentForResult insert = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(101, insert.requestCode);
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.intent.getAction());
		assertEquals("zoe@example.com", insert.intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("First" + owner.name + " Last", insert.intent.getStringExtra(ContactsContract.Intents.Insert.NAME));

		// A cancelled insert shows "Fail...." and leaves the statuses alone. The later OK result
		// sets the second row's BSM status to "0", both in the static list and in UserDAO, while
		// the first row stays "1".
		shadowOf(profile).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("Fail....", dialogMessage());
		shadowOf(profile).receiveResult(insert.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("0", FriendProfile.list.get(1).getBSMStatus());
		assertEquals("1", FriendProfile.list.get(0).getBSMStatus());
		assertEquals("0", new UserDAO(context).myUserServiceinfo(asker.id, owner.id).getShareDTOs()
				.get(1).getBSMStatus());
	}
}
