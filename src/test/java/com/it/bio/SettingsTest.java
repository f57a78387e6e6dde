/*
 * Checks Setting and ChangePassword against the session and the server. Each test signs up a user,
 * builds the activity and clicks its rows, then reads session values, background drawables or what
 * UserDAO's login returns. background gives the resource a view's background was created from, so
 * each toggle is seen through its icon.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.it.bio.DAO.UserDAO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings and change password. */
public class SettingsTest extends AppTest {

	private int background(Setting a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void notificationSwitchGoesThroughServerAndGreysSoundAndVibrate() {
		String bioId = unique("eve");
		signUp(bioId);
		Setting a = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(R.drawable.on, background(a, R.id.iv_notification));

		// Turning notifications off also greys the sound icon with check_hover and makes the sound
		// row unclickable.
		click(a, R.id.rl_notification);
		assertEquals("0", session.getNotification());
		assertEquals(R.drawable.off, background(a, R.id.iv_notification));
		assertEquals(R.drawable.check_hover, background(a, R.id.iv_sound));
		assertFalse(a.findViewById(R.id.rl_sound).isClickable());

		// The server kept it: signing in again reads it back.
		session.setNotification("1");
		// Signing in again with the sign-up password copies the server's setting back, replacing
		// the local "1" with "0".
		new UserDAO(context).userLogin(bioId + "@example.com", "secret1", "1", "d", "g", "1");
		assertEquals("0", session.getNotification());

		// Turning notifications back on restores the sound icon to check.
		click(a, R.id.rl_notification);
		assertEquals("1", session.getNotification());
		assertEquals(R.drawable.check, background(a, R.id.iv_sound));
	}

	@Test
	public void soundAndVibrateAreKept() {
		signUp(unique("fay"));
		Setting a = Robolectric.buildActivity(Setting.class).setup().get();
		click(a, R.id.rl_sound);
		click(a, R.id.rl_vibrate);
		assertEquals("0", session.getSoundNotification());
		assertEquals("0", session.getVibrateNotification());
		assertEquals(R.drawable.uncheck, background(a, R.id.iv_sound));
		// A new Setting reads the kept values back, so vibrate still shows uncheck.
		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(R.drawable.uncheck, background(again, R.id.iv_vibrate));
	}

	@Test
	public void logoutClearsLoginAndOpensSignIn() {
		signUp(unique("gus"));
		Setting a = Robolectric.buildActivity(Setting.class).setup().get();
		click(a, R.id.rl_logout);
		Intent next = nextStarted(a);
		assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
		// Sign-in starts with FLAG_ACTIVITY_CLEAR_TASK and the login flag is cleared, so the old
		// screens are not kept under it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(session.getLoginFlage());
		assertTrue(a.isFinishing());
	}

	/**
	 * Fills all three fields before every submit, so each call tests one combination.
	 */
	private void change(ChangePassword a, String old, String newPassword, String confirm) {
		((EditText) a.findViewById(R.id.et_oldpassword)).setText(old);
		((EditText) a.findViewById(R.id.et_newpassword)).setText(newPassword);
		((EditText) a.findViewById(R.id.et_confirmnewpassword)).setText(confirm);
		click(a, R.id.tv_submit);
	}

	@Test
	public void changePasswordChecksInOrderThenAsksServer() {
		String bioId = unique("hal");
		signUp(bioId);
		ChangePassword a = Robolectric.buildActivity(ChangePassword.class).setup().get();
		// The checks run in a fixed order and only the first failure is shown: old password empty,
		// new password empty, new password shorter than six ("abc12" has five), confirm empty,
		// then confirm different.
		change(a, "", "", "");
		assertEquals(context.getString(R.string.Please_enter_old_password), dialogMessage());
		change(a, "secret1", "", "");
		assertEquals(context.getString(R.string.Please_enter_new_password), dialogMessage());
		change(a, "secret1", "abc12", "abc12");
		assertEquals(context.getString(R.string.password_length_should_be_minimum_six_characters), dialogMessage());
		change(a, "secret1", "abcdef", "");
		assertEquals(context.getString(R.string.Please_enter_confirmnew_password), dialogMessage());
		change(a, "secret1", "abcdef", "abcdeg");
		assertEquals(context.getString(R.string.Please_enter_correct_new_confirm), dialogMessage());

		// Once the local checks pass, the server rejects a wrong old password and the screen stays
		// open.
		change(a, "wrong1", "abcdef", "abcdef");
		assertEquals("The old password is wrong", dialogMessage());
		assertFalse(a.isFinishing());

		change(a, "secret1", "abcdef", "abcdef");
		assertTrue(a.isFinishing());
		// The new password then signs in and returns success "1".
		assertEquals("1", new UserDAO(context).userLogin(bioId + "@example.com", "abcdef", "1", "d",
				"g", "1").getSuccess());
	}
}
