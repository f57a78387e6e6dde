/*
 * Base class for the screen tests, run by Robolectric. Before each test it binds the session to
 * the application and makes AsyncTasks run inline. It then starts the backend on base_url's port,
 * stores the base URL, and gives the package a signature. Helpers create users through UserDAO,
 * drain the main looper, click views, and read the latest dialog, started intent or text. serve()
 * gives a test its own HTTP server whose reply it can hold back.
 */
package com.it.bio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Helpers for the screen tests: the backend stand-in on the base_url port, AsyncTasks run in
 * place, and users made through UserDAO.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Shared by all tests, so unique() never repeats within a run, even for two calls in the same
	 * nanosecond.
	 */
	private static final AtomicInteger COUNTER = new AtomicInteger();
	protected Context context;
	protected AppSession session;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		session = new AppSession(context);
		// Tasks now run doInBackground inside execute() on the calling thread; results posted to
		// the main thread still need idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int port = Uri.parse(context.getString(R.string.base_url)).getPort();
		try {
			backend.Backend.start(port);
		} catch (BindException alreadyRunning) {
		}
		new TaskForBaseURL(context).execute();
		// An installed app is signed; Splash logs its key hash.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.it.bio").signatures =
				new Signature[] { new Signature("00") };
	}

	/** A name no other test uses. */
	protected static String unique(String prefix) {
		// Example: prefix "ann", nanoTime mod 10^9 of 123456789 and counter 7 give
		// "ann1234567897".
		return prefix + System.nanoTime() % 1000000000L + COUNTER.incrementAndGet();
	}

	/** A user made by a test: its id, its first bio's id and name (also its email's name). */
	protected static class Account {
		String id, bio, name;
	}

	/** Registers a user with bio id name through UserDAO and signs it in as the app does. */
	protected Account signUp(String name) {
		UserDTO user = new UserDAO(context).userRegistration(name, "First" + name, "Last",
				name + "@example.com", "secret1", "1", "device", "gcm", "1.0");
		// The server's message becomes the failure text when success is not "1".
		assertEquals(user.getMsg(), "1", user.getSuccess());
		Account account = new Account();
		account.id = user.getUserId();
		account.name = name;
		signInAs(account);
		account.bio = session.getCurrentBioId();
		return account;
	}

	/** Signs account in again through UserDAO, as SignIn and Share leave the session. */
	protected void signInAs(Account account) {
		UserDTO user = new UserDAO(context).userLogin(account.name + "@example.com", "secret1",
				"1", "device", "gcm", "1.0");
		assertEquals(user.getMsg(), "1", user.getSuccess());
		// Sets the user id and login flag, then calls parseBioIDs on the session's bio id list;
		// signUp reads getCurrentBioId afterward.
		session.setUserId(user.getUserId());
		session.setLoginFlage(true);
		new UserDAO(context).parseBioIDs(session.getBioIdList());
	}

	/** A server on a free port of this machine that answers every request with answer once held opens. */
	protected static HttpServer serve(byte[] answer, CountDownLatch held) throws IOException {
		// Port 0 lets the system choose a free port, which baseOf reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", e -> {
			// Every request waits until the latch reaches zero, so a test can hold a reply to
			// inspect a screen mid-request. An interruption simply sends the answer early.
			try {
				held.await();
			} catch (InterruptedException stop) {
			}
			e.sendResponseHeaders(200, answer.length);
			e.getResponseBody().write(answer);
			e.close();
		});
		// A cached pool lets held requests wait without blocking newer ones.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	protected static String baseOf(HttpServer server) {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The message of the dialog shown last (dialog_box_ok or yes_no_dialog). */
	protected static String dialogMessage() {
		// Both dialog layouts are expected to carry tv_message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	protected static void clickInDialog(int id) {
		View view = ShadowDialog.getLatestDialog().findViewById(id);
		view.performClick();
		idle();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes one started intent and returns null when none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
