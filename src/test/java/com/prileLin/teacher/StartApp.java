/*
 * Runs the app for viewing. main copies the seed data to a temporary file, starts the school
 * server on it, and runs Screen through JUnitCore. It then prints any failure traces, stops the
 * server, and exits with 0 only if the run succeeded. Screen builds LoginActivity under
 * Robolectric, lets the main looper run, and draws the window into a PNG.
 */
package com.prileLin.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The start command: starts the school server from stubs/ on a copy of its data, launches
 * LoginActivity under Robolectric (the app's host here), and saves a picture of the screen.
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		Path data = Files.createTempFile("school-data", ".json");
		// The server writes to the copy, so the seed file under stubs stays unchanged between
		// runs.
		Files.copy(Paths.get("stubs/server/school-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
		SchoolServer server = SchoolServer.start(SchoolServer.DEFAULT_PORT, data);
		Result result = JUnitCore.runClasses(Screen.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode makes draw() produce real pixels for the saved picture.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void showLogin() throws Exception {
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Fifty rounds of idling with 20 ms pauses (about 1 s) let asynchronous start-up work
			// post its results to the main looper.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View root = activity.getWindow().getDecorView();
			// The decor view has been laid out by setup(), so its width and height size the
			// bitmap.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/login-screen.png").getAbsoluteFile();
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Login screen saved to " + file);
		}
	}
}
