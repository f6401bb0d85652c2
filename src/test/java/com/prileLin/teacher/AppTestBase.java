package com.prileLin.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Model.User;
import Model.UserDao;
import SelvoRo.LoginTask;
import schoolserver.SchoolServer;

/**
 * Starts the school server from stubs/ on a fresh copy of its data for each test, and lets the
 * app's AsyncTasks finish by idling the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected SchoolServer server;
	protected Path dataFile;

	@Before
	public void startServer() throws Exception {
		Path dir = Files.createTempDirectory("school");
		dataFile = dir.resolve("school-data.json");
		Files.copy(Paths.get("stubs/server/school-data.json"), dataFile);
		server = SchoolServer.start(SchoolServer.DEFAULT_PORT, dataFile);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds (background work runs on real threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Logs teacher1 in through the app's LoginTask, as the login button does; returns the saved user. */
	protected User login() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new LoginTask(host, "teacher1", "123456", null, false).execute();
		final UserDao dao = new UserDao(app());
		waitFor(() -> dao.getUser() != null);
		return dao.getUser();
	}
}
