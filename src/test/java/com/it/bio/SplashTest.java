package com.it.bio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

	private String routeAfterSplash() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		TextView layout = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(context.getString(R.string.app_name), layout.getText().toString());
		Thread.sleep(1600);
		idle();
		Intent next = nextStarted(splash);
		return next.getComponent().getClassName();
	}

	@Test
	public void routesByLoginAndRedirect() throws Exception {
		assertEquals(SignIn.class.getName(), routeAfterSplash());

		session.setLoginFlage(true);
		session.setRedirect("0");
		assertEquals(BIO.class.getName(), routeAfterSplash());

		session.setRedirect("1");
		assertEquals(Share.class.getName(), routeAfterSplash());
	}
}
