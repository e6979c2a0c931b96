/*
 * Drives the app wall that Sta.start puts in the activity, from the loading spinner through the
 * grid of apps to downloads, installs, launches and the retry button. setUp serves five fake apps
 * from a local FileServer, each with an icon and a 200000-byte apk, and points LoadTask.listUrl at
 * a JSON list of them. Static state that lives across tests is reset first: the DownloadManager
 * singleton, the cached launcher activities and the set of pending downloads. Because loading and
 * downloading run in the background, each test waits with Wait.until until the grid, a file or a
 * toast shows up, and then reads the panel's private views by reflection.
 */
package com.melrora.srcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrora.Wait;
import com.melrora.srcut.cache.DownloadController;
import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.launcher.EncodedStrings;
import com.melrora.srcut.launcher.LauncherApps;
import com.melrora.srcut.launcher.LoadTask;
import com.melrora.srcut.ui.AppPanel;
import com.melrora.srcut.ui.UiState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class StaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PackageManager packageManager = activity.getPackageManager();
	private FileServer server;

	@Before
	public void setUp() throws Exception {
		// External storage must read as mounted, because icons and apks are saved under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics persist between tests in the same JVM, so they are cleared to stop one
		// test's downloads or launcher list from leaking into the next.
		ReflectionHelpers.setStaticField(com.melrora.card.download.DownloadManager.class, "instance", null);
		LauncherApps.launcherActivities = null;
		AppPanel.pending.clear();
		File folder = tmp.newFolder();
		server = new FileServer(folder, 0);
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= 5; i++) {
			// i % 4 + 1 cycles through the four stub icons: apps 1 to 5 get icons 2, 3, 4, 1 and
			// 2.
			Files.copy(Paths.get("stubs/appwall/icon" + (i % 4 + 1) + ".png"), folder.toPath().resolve("icon" + i + ".png"));
			Files.write(folder.toPath().resolve("app" + i + ".apk"), new byte[200000]);
			// Each entry puts the apk URL in iconUrl and the icon URL in extra, the label in path
			// and the package name in summary; the package names are the same ones installLauncher
			// registers.
			list.append(i > 1 ? "," : "").append(String.format(
					"{\"iconUrl\":\"%s\",\"level\":\"%d\",\"extra\":\"%s\",\"path\":\"App %d\",\"summary\":\"com.example.app%d\"}",
					server.url("app" + i + ".apk"), i, server.url("icon" + i + ".png"), i, i));
		}
		Files.write(folder.toPath().resolve("apps.json"), list.append("]").toString().getBytes());
		LoadTask.listUrl = server.url("apps.json");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AppPanel panel() {
		// Sta.start adds the panel as the first child of the activity's content frame.
		return (AppPanel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private GridView loaded() throws Exception {
		GridView grid = ReflectionHelpers.getField(panel(), "gridView");
		// The grid is only finished once the list has loaded, the grid is visible and it has laid
		// out at least one cell.
		Wait.until(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
		return grid;
	}

	private GridView start() throws Exception {
		Sta.start(activity);
		return loaded();
	}

	private static <T extends View> T cell(GridView grid, int position, String field) {
		// Reads a private view field from the cell at a grid position, for example its label or
		// icon view.
		return ReflectionHelpers.getField(grid.getChildAt(position), field);
	}

	private void installLauncher(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(packageManager).installPackage(info);
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		// The package only counts as a launcher app once it has an activity that matches a MAIN
		// intent with the LAUNCHER category.
		shadowOf(packageManager).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(packageManager).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void startShowsTheSpinnerThenOneCellPerApp() throws Exception {
		Sta.start(activity);
		AppPanel panel = panel();
		// The spinner is checked right after start, before the background list load can finish and
		// hide it.
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(panel, "spinner")).getVisibility());
		GridView grid = loaded();
		assertTrue(AppState.ready);
		assertEquals(5, grid.getChildCount());
		// Cell 2 shows the third entry, whose path is "App 3".
		assertEquals("App 3", ((TextView) cell(grid, 2, "labelView")).getText().toString());
		for (String part : new String[] { "statusText", "retryButton", "divider" })
			assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(panel, part)).getVisibility());
		assertEquals(EncodedStrings.textConstant119, ((TextView) ReflectionHelpers.getField(panel, "statusText")).getText());
		assertEquals(View.GONE, ((View) ReflectionHelpers.getField(panel, "spinner")).getVisibility());
	}

	@Test
	public void uncachedIconsAreDownloadedAndShown() throws Exception {
		GridView grid = start();
		// The folder name ends in "2/", which matches app 2, the app shown in grid cell 1.
		File icon = new File(Environment.getExternalStorageDirectory(),
				EncodedStrings.textConstant033 + "2/" + EncodedStrings.textConstant052 + EncodedStrings.textConstant034);
		Wait.until(() -> icon.length() > 0 && ((ImageView) cell(grid, 1, "iconView")).getDrawable() instanceof BitmapDrawable);
		// The test expects the icon to be shown 48 px wide once it is read back from the saved
		// file.
		assertEquals(48, ((BitmapDrawable) ((ImageView) cell(grid, 1, "iconView")).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void launcherEntriesFillTheFirstRowAndInstalledAppsShowAndStartThemselves() throws Exception {
		for (int i = 1; i <= 5; i++)
			installLauncher("com.example.app" + i);
		Drawable icon = new BitmapDrawable(activity.getResources(), android.graphics.Bitmap.createBitmap(9, 9, android.graphics.Bitmap.Config.ARGB_8888));
		shadowOf(packageManager).setApplicationIcon("com.example.app5", icon);
		GridView grid = start();
		ResolveInfo first = (ResolveInfo) LauncherApps.launcherActivities.get(0);
		// Once all five packages are installed, the first cell takes the label of the first
		// launcher activity, so launcher entries come before the listed apps.
		assertEquals(first.activityInfo.loadLabel(packageManager).toString(), ((TextView) cell(grid, 0, "labelView")).getText().toString());
		// assertSame proves that the cell for app 5 shows the icon the package manager returns for
		// that package, not a downloaded one.
		assertSame(icon, ((ImageView) cell(grid, 4, "iconView")).getDrawable());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A tap on a launcher cell starts that launcher activity by class name; a tap on an
		// installed listed app starts it through its package.
		assertEquals(first.activityInfo.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertEquals("com.example.app5", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aTapDownloadsTheAppShowsProgressAndStartsTheInstaller() throws Exception {
		GridView grid = start();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// one task at a time up to message 4: the download's progress would keep idle() running to its end
		while (AppPanel.pending.isEmpty())
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		// A second tap on the same cell while its download is still pending shows a toast instead
		// of starting another download.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(EncodedStrings.textConstant123, ShadowToast.getTextOfLatestToast());
		File apk = new File(Environment.getExternalStorageDirectory(),
				EncodedStrings.textConstant033 + "3/App 3" + EncodedStrings.textConstant124);
		// The app leaves the pending set when its download has ended, so after that point the file
		// size and the final progress can be checked.
		Wait.until(() -> AppPanel.pending.isEmpty());
		assertEquals(200000, apk.length());
		// Progress bars and percent views are stored under the app's download URL.
		assertEquals(100, ((android.widget.ProgressBar) AppState.progressBars.get(server.url("app3.apk"))).getProgress());
		assertEquals("100%", ((TextView) AppState.percentViews.get(server.url("app3.apk"))).getText().toString());
		assertEquals(View.VISIBLE, ((View) AppState.percentViews.get(server.url("app3.apk"))).getVisibility());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// After the download the installer is started with the saved file and the package-archive
		// MIME type.
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(apk), installer.getData());
	}

	@Test
	public void aRecycledCellShowsTheProgressOfItsNewApp() throws Exception {
		GridView grid = start();
		// Reuses the view of cell 1 for position 3, which is app 4, the way a grid recycles a view
		// while scrolling.
		View cell = AppPanel.adapter.getView(3, grid.getChildAt(1), grid);
		// A message with what 1, arg1 40 and the app 4 URL as obj is a progress report; the reused
		// view must now be registered under the new app's URL for "40%" to reach it.
		DownloadController.updateProgress(Message.obtain(null, 1, 40, 0, server.url("app4.apk")));
		assertEquals("40%", ((TextView) ReflectionHelpers.getField(cell, "percentView")).getText().toString());
	}

	@Test
	public void aTapWhileTheDownloadServerIsDownToastsAndDropsTheApp() throws Exception {
		GridView grid = start();
		// The list is already loaded, so only the apk download fails.
		server.stop();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Wait.until(() -> EncodedStrings.textConstant125.equals(ShadowToast.getTextOfLatestToast()));
		// An empty pending set shows that the failed app was dropped and can be tapped again.
		assertTrue(AppPanel.pending.isEmpty());
	}

	@Test
	public void theRetryButtonOpensItsUrlOrTellsThatNoNetworkIsThere() throws Exception {
		GridView grid = start();
		View retry = ReflectionHelpers.getField(grid.getParent(), "retryButton");
		retry.performClick();
		assertEquals(Uri.parse(EncodedStrings.textConstant016), shadowOf(activity).getNextStartedActivity().getData());
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the retry button shows an alert dialog instead of opening its
		// URL.
		shadowOf(manager).setActiveNetworkInfo(null);
		retry.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withTheListServerDownAToastShowsAndTheGridIsEmpty() throws Exception {
		// Nothing listens on port 1, so the connection is refused at once and the list load fails.
		LoadTask.listUrl = "http://localhost:1/apps.json";
		Sta.start(activity);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(EncodedStrings.textConstant122, ShadowToast.getTextOfLatestToast());
		GridView grid = ReflectionHelpers.getField(panel(), "gridView");
		// After the failure the grid is still shown, but with an empty adapter.
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void messageThreeShowsItsTextAsAToast() {
		UiState.setActivity(activity);
		// A message with what 3 sent to the UiState handler shows its obj string as a toast once
		// the main looper runs.
		UiState.handler.obtainMessage(3, "hello").sendToTarget();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
