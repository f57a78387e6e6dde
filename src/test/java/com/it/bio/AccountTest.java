/*
 * Robolectric tests for the account screens, run against the backend that AppTest starts. Each
 * test builds an activity, types into its fields, clicks, and reads the outcome from the latest
 * dialog, the next started intent or AppSession. Users come from AppTest.signUp with unique names,
 * so repeated runs against one backend do not collide. The tests cover the validation order on
 * SignUp, SignIn and ForgotPassword, duplicate email and bio id, where sign-in leads, what the
 * session keeps, and loading the terms and privacy texts.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Sign up, sign in, forgot password, and the terms and privacy texts. */
public class AccountTest extends AppTest {

	/**
	 * Fills all five SignUp fields, then clicks. click() drains the main looper, so by the time it
	 * returns the validation dialog or the server reply has been handled.
	 */
	private static void type(SignUp a, String email, String password, String first, String last,
			String bioId) {
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((EditText) a.findViewById(R.id.et_first_name)).setText(first);
		((EditText) a.findViewById(R.id.et_last_name)).setText(last);
		((EditText) a.findViewById(R.id.et_bio_id)).setText(bioId);
		click(a, R.id.tv_sign_up);
	}

	@Test
	public void signUpChecksEachFieldInOrder() {
		SignUp a = Robolectric.buildActivity(SignUp.class).setup().get();
		// Each row fixes the field the previous row failed on and names, in its last value, the
		// string resource of the one message expected. The final row is valid except for a bio id
		// containing a space.
		String[][] cases = { { "", "", "", "", "", "please_enter_email" },
				{ "bad", "", "", "", "", "please_enter_valid_email" },
				{ "a@b.com", "", "", "", "", "please_enter_password" },
				{ "a@b.com", "12345", "", "", "", "password_length_should_be_minimum_six_characters" },
				{ "a@b.com", "123456", "", "", "", "please_enter_first_name" },
				{ "a@b.com", "123456", "Ann", "", "", "please_enter_last_name" },
				{ "a@b.com", "123456", "Ann", "Lee", "", "please_enter_bio_id" },
				{ "a@b.com", "123456", "Ann", "Lee", "ann lee", "please_enter_correct_bio_id" } };
		for (String[] c : cases) {
			type(a, c[0], c[1], c[2], c[3], c[4]);
			int id = a.getResources().getIdentifier(c[5], "string", a.getPackageName());
			assertEquals(a.getString(id), dialogMessage());
		}
		// No validation failure may start another activity.
		assertEquals(null, nextStarted(a));
	}

	@Test
	public void signUpRegistersAndOpensBio() {
		String bioId = unique("ann");
		SignUp a = Robolectric.buildActivity(SignUp.class).setup().get();
		// The Cyrillic first name checks that non-ASCII text reaches the server and comes back
		// unescaped in the stored user data.
		type(a, bioId + "@example.com", "secret1", "Анна", "Lee", bioId);
		assertEquals(BIO.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(session.getLoginFlage());
		assertFalse(session.getUserId().isEmpty());
		assertTrue(session.getUserData().contains("\"UserFirstName\":\"Анна\""));

		// The second sign-up reuses first the email, then the bio id, each with a fresh value for
		// the other field, so each duplicate check is triggered alone.
		SignUp again = Robolectric.buildActivity(SignUp.class).setup().get();
		type(again, bioId + "@example.com", "secret1", "Ann", "Lee", unique("other"));
		assertEquals("This email is already registered", dialogMessage());
		type(again, unique("x") + "@example.com", "secret1", "Ann", "Lee", bioId);
		assertEquals("This bio id is already taken", dialogMessage());
	}

	@Test
	public void signUpLinksShowTermsAndPrivacy() {
		SignUp a = Robolectric.buildActivity(SignUp.class).setup().get();
		TextView links = (TextView) a.findViewById(R.id.tv_privacy_policy);
		// The first span is expected to open the terms and the second the privacy policy. Each
		// started intent feeds a new PrivacyPolicy, and idle() lets its text task finish.
		ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
		String[] headings = { "Terms of Services", "Privacy Policy" };
		for (int i = 0; i < 2; i++) {
			spans[i].onClick(links);
			Intent intent = nextStarted(a);
			PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
			idle();
			assertTrue(textOf(page, R.id.tv_message).startsWith(headings[i]));
		}
	}

	/**
	 * Builds SignIn, fills email and password, sets the remember-me box and clicks; the activity
	 * is returned so its next started intent can be read.
	 */
	private SignIn signIn(String email, String password, boolean remember) {
		SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((CheckBox) a.findViewById(R.id.cb_remember_me)).setChecked(remember);
		click(a, R.id.tv_sign_in);
		return a;
	}

	@Test
	public void signInChecksFieldsAndPassword() {
		assertEquals(null, nextStarted(signIn("", "x", false)));
		assertEquals(a(R.string.please_enter_email), dialogMessage());
		signIn("nobody", "x", false);
		assertEquals(a(R.string.please_enter_valid_email), dialogMessage());
		signIn("a@b.com", "", false);
		assertEquals(a(R.string.please_enter_password), dialogMessage());

		String bioId = unique("ben");
		signUp(bioId);
		// Clearing the flag first lets the test show that a wrong password does not set it.
		session.setLoginFlage(false);
		assertEquals(null, nextStarted(signIn(bioId + "@example.com", "wrong1", true)));
		assertEquals("Invalid email or password", dialogMessage());
		assertFalse(session.getLoginFlage());
	}

	@Test
	public void signInKeepsSessionAndFollowsRedirect() {
		String bioId = unique("cat");
		String userId = signUp(bioId).id;
		// Blanking the id and flag means the assertions below can only pass if SignIn itself sets
		// them.
		session.setUserId("");
		session.setLoginFlage(false);

		SignIn a = signIn(bioId + "@example.com", "secret1", true);
		assertEquals(BIO.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(userId, session.getUserId());
		assertTrue(session.getLoginFlage());
		assertEquals(bioId + "@example.com", session.getUserEmail());
		assertEquals("secret1", session.getUserPassword());
		// No log line may contain the user's email.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains(bioId + "@example.com"));
		}

		// Once a phone is added, sign-in leads to Share instead of BIO. Without remember-me, the
		// stored email is emptied.
		new com.it.bio.DAO.UserDAO(context).addPhone(userId, "+15551234");
		a = signIn(bioId + "@example.com", "secret1", false);
		assertEquals(Share.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("", session.getUserEmail());
	}

	@Test
	public void forgotPasswordAsksTheServer() {
		String bioId = unique("dan");
		signUp(bioId);
		ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		EditText email = (EditText) a.findViewById(R.id.et_email);
		email.setText("not-an-email");
		click(a, R.id.tv_submit);
		assertEquals(a(R.string.please_enter_valid_email), dialogMessage());

		email.setText("nobody@example.com");
		click(a, R.id.tv_submit);
		assertEquals("This email is not registered", dialogMessage());
		// OK on the not-registered dialog keeps the screen open; OK on the success dialog below
		// finishes it.
		clickInDialog(R.id.btn_ok);
		assertFalse(a.isFinishing());

		email.setText(bioId + "@example.com");
		click(a, R.id.tv_submit);
		assertEquals("A new password has been sent to your email", dialogMessage());
		clickInDialog(R.id.btn_ok);
		assertTrue(a.isFinishing());
		// A failed login with the old password shows that the server really reset it.
		assertEquals("0", new com.it.bio.DAO.UserDAO(context)
				.userLogin(bioId + "@example.com", "secret1", "1", "d", "g", "1").getSuccess());
	}

	private String a(int id) {
		return context.getString(id);
	}
}
