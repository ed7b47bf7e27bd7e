package com.raldaro.nlws;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.listener.UserRefreshListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Runs the app from its manifest against the backend stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected Backend backend;
	protected AppContext app;

	@Before
	public void startBackend() {
		backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
		// listeners is static and outlives the test; clearing it keeps one test's registrations
		// from getting the next test's callbacks.
		UserRefreshListener.listeners.clear();
	}

	/** Idles the main looper until the condition holds: the app's HTTP answers come from background threads. */
	protected void waitFor(BooleanSupplier done) {
		// Ten-second wall-clock limit; the condition is checked after each idle, so one that
		// already holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	protected Activity launch(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected Activity launch(Class<? extends Activity> c) {
		return launch(new Intent(app, c));
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected Intent next(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps it; each call
		// yields the next start.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start another one and opens it. */
	protected Activity follow(Activity from) {
		return launch(next(from));
	}

	/** Posts a form to the stand-in as the app would, for state a test starts from. */
	protected JSONObject post(String url, String... keysAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs of key then value; only values are URL-encoded, e.g. ("a","1 2","b","x") gives
			// a=1+2&b=x. An odd count fails as AssertionError.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Points the app at a server that answers every request with an empty body; the caller stops it. */
	protected HttpServer emptyAnswers() throws IOException {
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", ex -> {
			// A length of -1 sends headers with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		blank.start();
		// Only the port changes; requests come here until the next startBackend sets the backend's
		// port again.
		System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
		return blank;
	}

	/** A registered user, with sex 0 female / 1 male and a nickname. */
	protected int signUp(String phone, String pwd, int sex, String nickName) {
		post(AppConfig.USERREGISTER, "userName", phone, "type", "1");
		// Registration is two posts, type 1 then type 2 with the password; the id comes from the
		// second.
		int id = post(AppConfig.USERREGISTER, "userName", phone, "type", "2", "pwd", pwd).getJSONObject("result").getIntValue("userId");
		post(AppConfig.MODIFYUSERINFO, "myId", "" + id, "nickName", nickName, "sex", "" + sex);
		return id;
	}

	/** A registered user checked in at the venue "v1" and logged in on this device through AppContext.doLogin. */
	protected UserBean logIn(String phone, String pwd, int sex, String nickName) {
		int id = signUp(phone, pwd, sex, nickName);
		backend.addVenue("v1", "Bar", "Street 1");
		post(AppConfig.GETLOCATION, "myId", "" + id, "code", "v1");
		// Stays -1 until any message arrives; a failed login then fails the assertNotNull below
		// rather than timing out.
		int[] what = { -1 };
		app.doLogin(phone, pwd, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		waitFor(() -> what[0] >= 0);
		assertNotNull(app.currentUserBean);
		return app.currentUserBean;
	}
}
