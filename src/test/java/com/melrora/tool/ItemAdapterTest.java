/*
 * Checks that ItemAdapter turns ServerConfig entries into ListItemView rows with their title and
 * summary, gives neighbouring rows different background colours, and downloads an icon that is not
 * cached. The download runs in the background and signals that it is done by notifying the
 * adapter's data set observers. After that signal the server is stopped, so the icon shown by a
 * freshly built row can only come from the cache file.
 */
package com.melrora.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import com.melrora.Wait;
import com.melrora.tool.data.ServerConfig;
import com.melrora.tool.download.DownloadManager;
import com.melrora.tool.util.CarouselUtils;
import com.melrora.tool.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The summary is built from the title, so each row's expected summary text can be derived from
	 * its title.
	 */
	private static ServerConfig item(String folder, String url, String title) {
		ServerConfig item = new ServerConfig();
		item.folderName = folder;
		item.iconUrl = url;
		item.title = title;
		item.summary = title + " summary";
		return item;
	}

	@Test
	public void rowsShowTheirAppsAndAnUncachedIconIsDownloadedThenShown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download manager singleton is cleared and then rebuilt with this context, so the run
		// does not use a manager left over from another test.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		DownloadManager.getInstance(context);
		File served = tmp.newFolder();
		try (FileOutputStream out = new FileOutputStream(new File(served, "icon.png"))) {
			// The icon is 20 by 10, so its width of 20 identifies it when it is shown later.
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FileServer server = new FileServer(served, 0);
		ItemAdapter adapter = new ItemAdapter(context, Arrays.asList(
				item("one", server.url("icon.png"), "One"), item("two", server.url("none.png"), "Two")));
		boolean[] changed = { false };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		});

		ListItemView first = (ListItemView) adapter.getView(0, null, null);
		ListItemView second = (ListItemView) adapter.getView(1, null, null);
		assertEquals("One", first.titleView.getText());
		assertEquals("One summary", first.summaryView.getText());
		assertEquals("Two", second.titleView.getText());
		assertNotEquals(((ColorDrawable) first.getBackground()).getColor(), ((ColorDrawable) second.getBackground()).getColor());

		// onChanged fires once a downloaded icon is ready, so waiting for it means the cache file
		// has been written.
		Wait.until(() -> changed[0]);
		server.stop();
		assertTrue(CarouselUtils.getCacheFile(context, Constants.IMAGE_FILE_NAME, "one").exists());
		// A new row for position 0 is built after the download; the old row was created before the
		// icon existed.
		first = (ListItemView) adapter.getView(0, null, null);
		assertEquals(20, ((BitmapDrawable) first.iconView.getDrawable()).getBitmap().getWidth());
	}
}
