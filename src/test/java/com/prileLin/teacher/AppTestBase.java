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
		startSchoolServer();
	}

	/** Starts the school server on its data file; a test that stopped it calls this to bring it back. */
	protected void startSchoolServer() throws Exception {
		server = null;
		// Parallel test runs share the app's fixed port: wait for it to be free.
		for (long end = System.currentTimeMillis() + 600000; server == null; Thread.sleep(100))
			try {
				server = SchoolServer.start(SchoolServer.DEFAULT_PORT, dataFile);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
	}

	/**
	 * MainActivity's tabs are child activities: SDK 35 launches them only after asking its system context
	 * (none under Robolectric) about SDK-sandbox activities, unless that flag is off.
	 */
	@Before
	public void hostTabActivities() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Activities of an ended test stay registered on the default EventBus: start each test with a new one.
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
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

	/** True when no AsyncTask is running or queued, so no late reply can still arrive. */
	protected static boolean tasksDone() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Logs teacher1 in through the app's LoginTask, as the login button does; returns the saved user. */
	protected User login() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LoginTask task = new LoginTask(host, "teacher1", "123456", null, false);
		task.execute();
		final UserDao dao = new UserDao(app());
		waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED && dao.getUser() != null);
		return dao.getUser();
	}
}
