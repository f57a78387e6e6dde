package com.it.bio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.BioIdDTO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.utils.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Share, the home screen: services, bio ids, AddNewBio and the controls that leave it. */
public class ShareTest extends AppTest {

	private Share openShare() {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		idle();
		return share;
	}

	private static ListView services(Share share) {
		return (ListView) share.findViewById(R.id.lv_bios);
	}

	private static ShareDTO row(Share share, int position) {
		return (ShareDTO) services(share).getAdapter().getItem(position);
	}

	private static BioIdDTO bioTab(Share share, int position) {
		return (BioIdDTO) ((HorizontalListView) share.findViewById(R.id.hlv_list)).getAdapter()
				.getItem(position);
	}

	private static void tapBioTab(Share share, int position) {
		((HorizontalListView) share.findViewById(R.id.hlv_list)).getChildAt(position).performClick();
		idle();
	}

	@Test
	public void homeShowsBioServicesBadgeAndPicture() throws Exception {
		UserDAO dao = new UserDAO(context);
		Account other = signUp(unique("kim"));
		Account me = signUp(unique("lea"));
		dao.addPhone(me.id, "+1 555 0102");
		dao.changeProfileImage(me.id, BaseActivity.getFilePath(
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), context));
		Share share = openShare();
		assertEquals(me.name, textOf(share, R.id.tv_user_bio_id));
		assertEquals(View.GONE, share.findViewById(R.id.tv_noti_count).getVisibility());
		assertEquals("Phone", row(share, 0).getTitle());
		assertEquals(R.drawable.p_share, row(share, 0).getIcon());
		shadowOf(services(share)).populateItems();
		assertEquals(R.drawable.yes, shadowOf(services(share).getChildAt(0).findViewById(R.id.iv_yes_no)
				.getBackground()).getCreatedFromResId());
		assertTrue(session.getProfilePicture().startsWith(context.getString(R.string.base_url) + "uploads/"));

		signInAs(other);
		dao.addrequest(other.id, me.id, row(share, 0).getMainId(), other.bio, me.bio);
		signInAs(me);
		share = openShare();
		assertEquals(View.VISIBLE, share.findViewById(R.id.tv_noti_count).getVisibility());
		assertEquals("1", textOf(share, R.id.tv_noti_count));
	}

	@Test
	public void serviceStatusTogglesAndRemoves() {
		Account me = signUp(unique("max"));
		new UserDAO(context).addPhone(me.id, "+1 555 0103");
		new UserDAO(context).addEmail(me.id, "max@example.com");
		Share share = openShare();
		ListView list = services(share);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.iv_yes_no).performClick();
		idle();
		assertEquals("0", row(share, 0).getStatus());
		assertEquals("0", new UserDAO(context).userService(me.id, me.bio).getShareDTOs().get(0).getStatus());

		shadowOf(list).populateItems();
		list.getChildAt(1).performLongClick();
		assertEquals("Remove email?", dialogMessage());
		clickInDialog(R.id.btn_yes);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("0", new UserDAO(context).myservice(me.id).getEmail());
	}

	@Test
	public void bioIdsSwitchAndOfferANewOne() {
		Account me = signUp(unique("ned"));
		Share share = openShare();
		assertEquals(me.name, bioTab(share, 0).getBioName());
		tapBioTab(share, 1);
		assertEquals(AddNewBio.class.getName(), nextStarted(share).getComponent().getClassName());

		String second = unique("ned2");
		new UserDAO(context).addNextbioid(me.id, second);
		signInAs(me);
		share = openShare();
		assertEquals("1", bioTab(share, 0).getFirstActive());
		assertEquals(second, bioTab(share, 1).getBioName());
		HorizontalListView tabs = (HorizontalListView) share.findViewById(R.id.hlv_list);
		View hidden = tabs.getAdapter().getView(2, null, tabs);
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(View.VISIBLE, tabs.getAdapter().getView(0, hidden, tabs).getVisibility());
		tapBioTab(share, 1);
		assertEquals(second, bioTab(share, 0).getBioName());
		assertEquals(bioTab(share, 0).getMutipleBioid(), session.getCurrentBioId());
		ShareListDTO home = new UserDAO(context).userService(me.id, session.getCurrentBioId());
		assertEquals(second, home.getUserName());
		assertEquals("0", home.getNewBioAdd());
	}

	@Test
	public void imageOnlyControlsShowTheirWordOverTheirColour() {
		int[][] controls = { { R.layout.share, R.id.iv_search, R.id.iv_add }, { R.layout.search, R.id.iv_search },
				{ R.layout.friend_list, R.id.iv_search }, { R.layout.setting, R.id.iv_back },
				{ R.layout.notifications, R.id.iv_back }, { R.layout.change_password, R.id.iv_back },
				{ R.layout.profile, R.id.iv_back, R.id.iv_right_mark }, { R.layout.friend_bio, R.id.iv_large_icon },
				{ R.layout.facebook_dialog, R.id.iv_cross }, { R.layout.google_popup, R.id.iv_cross },
				{ R.layout.rotate_picture, R.id.img_btn_left, R.id.img_btn_right, R.id.img_btn_save } };
		for (int[] screen : controls) {
			View root = LayoutInflater.from(context).inflate(screen[0], null);
			for (int i = 1; i < screen.length; i++) {
				View control = root.findViewById(screen[i]);
				TextView word = (TextView) ((ViewGroup) control.getParent()).getChildAt(1);
				assertEquals(control.getContentDescription(), word.getText().toString());
				assertFalse(word.isClickable());
				assertEquals(context.getColor(R.color.control_bg),
						((ColorDrawable) control.getBackground()).getColor());
			}
		}
		View tabs = LayoutInflater.from(context).inflate(R.layout.notifications, null);
		assertArrayEquals(new int[] { context.getColor(R.color.black), context.getColor(R.color.black) },
				new int[] { ((TextView) tabs.findViewById(R.id.tv_receive)).getCurrentTextColor(),
						((TextView) tabs.findViewById(R.id.tv_send)).getCurrentTextColor() });
	}

	private AddNewBio addBio(String bioId) {
		AddNewBio a = Robolectric.buildActivity(AddNewBio.class).setup().get();
		((EditText) a.findViewById(R.id.et_bio_id)).setText(bioId);
		click(a, R.id.tv_add_bio);
		return a;
	}

	@Test
	public void addNewBioChecksConfirmsAndStores() {
		Account taken = signUp(unique("oli"));
		Account me = signUp(unique("pam"));
		addBio("");
		assertEquals(context.getString(R.string.please_enter_bio_id), dialogMessage());
		addBio("two words");
		assertEquals(context.getString(R.string.please_enter_correct_bio_id), dialogMessage());
		addBio(taken.name);
		assertEquals(context.getString(R.string.Confirm_new_BioID), dialogMessage());
		clickInDialog(R.id.btn_yes);
		assertEquals("This bio id is already taken", dialogMessage());

		String name = unique("pam2");
		AddNewBio a = addBio(name);
		clickInDialog(R.id.btn_no);
		assertFalse(a.isFinishing());
		a = addBio(name);
		clickInDialog(R.id.btn_yes);
		assertTrue(a.isFinishing());
		Share share = openShare();
		assertEquals(name, bioTab(share, 1).getBioName());
		assertEquals("0", bioTab(share, 1).getFirstActive());
		addBio(unique("pam3"));
		clickInDialog(R.id.btn_yes);
		assertEquals("You can have only two bio ids", dialogMessage());

		signUp(unique("pat"));
		session.setBioIdList("");
		a = addBio(name = unique("pat2"));
		clickInDialog(R.id.btn_yes);
		assertTrue(a.isFinishing());
		assertTrue(session.getBioIdList().contains(name));
	}

	@Test
	public void addBioLinkOpensBioUntilAllAreAdded() {
		Account me = signUp(unique("quin"));
		UserDAO dao = new UserDAO(context);
		Share share = openShare();
		click(share, R.id.tv_add_bio_link);
		assertEquals(BIO.class.getName(), nextStarted(share).getComponent().getClassName());

		dao.addPhone(me.id, "+1 555 0104");
		dao.addEmail(me.id, "quin@example.com");
		dao.addFacebook(me.id, "1", "quin", "");
		dao.addTwitter(me.id, "quin", "quin", "");
		dao.addInstagram(me.id, "2", "quin", "");
		dao.addLinkedIn(me.id, "3", "Quin", "", "Quin", "Last", "");
		dao.addGoogleplus(me.id, "4", "quin", "", "");
		share = openShare();
		click(share, R.id.tv_add_bio_link);
		assertEquals(null, nextStarted(share));
		assertEquals(context.getString(R.string.You_have_added_all_social_accounts_to_bio), dialogMessage());
	}

	@Test
	public void controlsOpenTheirScreens() {
		signUp(unique("rae"));
		Share share = openShare();
		int[] controls = { R.id.iv_search, R.id.rl_notification, R.id.rl_setting, R.id.iv_add };
		Class<?>[] screens = { Search.class, Notifications.class, Setting.class, FriendList.class };
		for (int i = 0; i < controls.length; i++) {
			click(share, controls[i]);
			assertEquals(screens[i].getName(), nextStarted(share).getComponent().getClassName());
		}
	}
}
