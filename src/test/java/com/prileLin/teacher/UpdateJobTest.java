/*
 * Tests the update flow from login through download to install. A higher AppVersion on the server
 * and a 25 MB file make LoginActivity ask to update; accepting starts SoftwareUpdateService and
 * the SoftwareUpdateActivity progress screen. The service is bound to that screen by hand, the
 * download must reach 100% with every byte intact, and the install dialog then starts the package
 * installer from the service. A second run must not finish before its progress arrives, and a run
 * with the server stopped must report failure.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinono.updatesoftware.SoftwareUpdateActivity;
import com.prinono.updatesoftware.SoftwareUpdateService;
import com.prinono.updatesoftware.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a higher version on the server is offered, downloaded with progress, then offered for install. */
public class UpdateJobTest extends AppTestBase {

	@Test
	public void higherVersionIsAskedDownloadedWithProgressAndOfferedForInstall() throws Exception {
		login();
		// AppVersion 2 is higher than the installed version, so the version check offers an
		// update.
		server.data().getAsJsonObject("App").addProperty("AppVersion", "2");
		// a file over 21 MB, where an int percentage (size * 100) would overflow
		byte[] big = new byte[25 * 1024 * 1024];
		// A seeded Random makes the content repeatable, and the file is compared byte for byte at
		// the end.
		new java.util.Random(1).nextBytes(big);
		Path served = dataFile.getParent().resolve("files/download/teacher.apk");
		Files.createDirectories(served.getParent());
		Files.write(served, big);
		// Mounted external storage lets the download path be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到有新版本,是否需要更新?", shadowOf(ask).getTitle().toString());
		// the saved account is filled in, but no login runs while the update is pending
		assertEquals("teacher1", ((EditText) a.findViewById(R.id.login_user_edit)).getText().toString());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The service intent carries the download URL, and the started activity is the progress
		// screen.
		Intent start = shadowOf(a).getNextStartedService();
		assertEquals("http://127.0.0.1:18080/download/teacher.apk", start.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY));
		Intent screen = shadowOf(a).getNextStartedActivity();
		assertEquals(SoftwareUpdateActivity.class.getName(), screen.getComponent().getClassName());

		ServiceController<SoftwareUpdateService> service = Robolectric.buildService(SoftwareUpdateService.class, start).create();
		// Binding to SoftwareUpdateService hands back the service's own binder, which links the
		// progress screen to this service instance.
		shadowOf(a.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(a, SoftwareUpdateService.class), service.get().onBind(start));
		SoftwareUpdateActivity progress = Robolectric.buildActivity(SoftwareUpdateActivity.class, screen).setup().get();
		waitFor(() -> true);
		// startCommand begins the download, with start id 1.
		service.startCommand(0, 1);
		TextView percent = progress.findViewById(R.id.softwareupdate_txt_percent);
		waitFor(() -> "100%".equals(percent.getText().toString()));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.softwareupdate_ProgressBar)).getProgress());
		File apk = new File(UpdateManager.getSoftwareDownloadPath(), "teacher.apk");
		assertArrayEquals(big, Files.readAllBytes(apk.toPath()));

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否安装或者更新此软件?", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The install intent is started by the service, not by LoginActivity.
		Intent view = shadowOf(service.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(apk.getPath(), view.getData().getPath());
		// Installing closes the progress screen but leaves LoginActivity open and starts nothing
		// further from it.
		assertTrue(progress.isFinishing());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// a second update starts again from 0%: it is not done before its progress has come
		SoftwareUpdateActivity second = Robolectric.buildActivity(SoftwareUpdateActivity.class, screen).setup().get();
		waitFor(() -> true);
		service.startCommand(0, 2);
		// tasksDone is polled directly here, and the screen must still be open 700 ms later. Only
		// the waitFor that follows may see it finish.
		while (!tasksDone())
			Thread.sleep(20);
		Thread.sleep(700);
		assertFalse(second.isFinishing());
		waitFor(second::isFinishing);

		// with the server gone, a failed download is reported
		server.stop();
		// With the server stopped, the third download fails.
		service.startCommand(0, 3);
		waitFor(() -> "下载更新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Restarts the school server that this test stopped.
		startSchoolServer();
	}
}
