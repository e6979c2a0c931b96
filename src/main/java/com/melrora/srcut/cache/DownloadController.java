/*
 * Handles taps on the app wall's cells and runs app downloads. A tap opens a launcher entry or an
 * installed app. Otherwise it posts message 4 to start a download, unless AppPanel.pending already
 * holds that url. startDownload saves the file under external storage and keeps the item in
 * pending while it runs. It sends progress as message 1 with a percent, and on completion it opens
 * the installer. updateProgress receives message 1 and finds the cell's views by url, and
 * startNotify posts a download notification.
 */
package com.melrora.srcut.cache;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrora.card.download.DownloadItem;
import com.melrora.card.download.DownloadListener;
import com.melrora.card.download.DownloadManager;
import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.launcher.EncodedStrings;
import com.melrora.srcut.launcher.LauncherApps;
import com.melrora.srcut.model.ServerConfig;
import com.melrora.srcut.ui.AppPanel;
import com.melrora.srcut.ui.UiState;

import java.io.File;
import java.util.List;

/**
 * What a tap on a cell does, and the app downloads it starts. Progress reaches the cells through
 * UiState.handler as message 1.
 */
public class DownloadController {

  public void onItemClick(int position, Activity activity, List apps) {
    // The first row shows launcher entries when there are four or more.
    if (position < 4 && LauncherApps.launcherActivities.size() > 3) {
      ActivityInfo info = ((ResolveInfo) LauncherApps.launcherActivities.get(position)).activityInfo;
      activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
          .setClassName(info.packageName, info.name));
      return;
    }
    // position indexes apps directly, with no offset for the launcher row.
    ServerConfig app = (ServerConfig) apps.get(position);
    // A non-null launch intent means the package is installed, so it is opened instead of
    // downloaded.
    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
    if (launch != null) {
      activity.startActivity(launch);
    } else if (AppPanel.pending.containsKey(app.downloadUrl)) {
      // pending is keyed by download url, so a second tap during a download shows a message
      // instead of starting a second one.
      UiState.handler.obtainMessage(3, EncodedStrings.textConstant123).sendToTarget();
    } else {
      // The handler receives url, package name, id and name in this array order.
      UiState.handler.obtainMessage(4, new String[] { app.downloadUrl, app.packageName, app.id, app.name }).sendToTarget();
    }
  }

  /**
   * Resolves the target path, registers the item in pending, attaches the listener, then resumes.
   * Completion removes the pending entry and opens the saved archive. Failure removes the pending
   * entry and posts message 3.
   */
  public static void startDownload(final Activity activity, final String url, int id, String name, String packageName) {
    // Makes sure the manager singleton exists before the item is resumed. The returned instance is
    // not kept.
    DownloadManager.getInstance(activity);
    final File file = new File(Environment.getExternalStorageDirectory(),
        EncodedStrings.textConstant033 + id + "/" + name + EncodedStrings.textConstant124);
    // Creates every missing folder on the path. The boolean result is ignored.
    file.getParentFile().mkdirs();
    // Kind 1, as DownloadItemTest shows, continues from an existing partial file with a Range
    // request.
    DownloadItem item = new DownloadItem(url, file, 1);
    // Added before resume, so a tap made while the download runs already finds it.
    AppPanel.pending.put(url, item);
    item.setListener(new DownloadListener() {
      public void onProgress(DownloadItem item, long delta) {
        int total = item.getTotalLength();
        // Percent is downloaded*100/total in long arithmetic, so 4000 of 10000 gives 40. The long
        // math keeps the product from overflowing an int on large files, and a total of 0 or less
        // gives 0.
        UiState.handler.obtainMessage(1, total > 0 ? (int) (item.getDownloaded() * 100L / total) : 0, 0, url).sendToTarget();
      }

      public void onStatusChanged(DownloadItem item, int status) {
        // Status 4 ends in the installer and status 5 in an error message. Both drop the pending
        // entry so the cell can be tapped again, and other statuses change nothing.
        if (status == 4) {
          // Integer division can leave the last progress value at 99 (9999 of 10000), so
          // completion sends 100 explicitly.
          UiState.handler.obtainMessage(1, 100, 0, url).sendToTarget();
          AppPanel.pending.remove(url);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // The Android package archive MIME type lets the system offer its installer for the
          // saved file.
          intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
          activity.startActivity(intent);
        } else if (status == 5) {
          AppPanel.pending.remove(url);
          UiState.handler.obtainMessage(3, EncodedStrings.textConstant125).sendToTarget();
        }
      }
    });
    item.resume();
    UiState.handler.sendEmptyMessage(2);
  }

  /**
   * Shows arg1 percent on the cell of the app whose download url is obj.
   */
  public static void updateProgress(Message message) {
    // obj is the url key into the AppState maps. A url whose cell has no views registered gives
    // null, and the checks below skip it.
    ProgressBar progressBar = (ProgressBar) AppState.progressBars.get(message.obj);
    TextView percentView = (TextView) AppState.percentViews.get(message.obj);
    if (progressBar != null) {
      // Made visible on each update, so a bar that starts hidden appears with the first progress
      // message.
      progressBar.setVisibility(View.VISIBLE);
      progressBar.setProgress(message.arg1);
    }
    if (percentView != null) {
      percentView.setVisibility(View.VISIBLE);
      percentView.setText(message.arg1 + "%");
    }
  }

  /**
   * Posts a low-importance notification with the system download icon under id. A later call with
   * the same id replaces it.
   */
  public static void startNotify(Activity activity, int id) {
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder;
    // Channels exist only from API 26. Creating a channel whose id already exists does not add a
    // second one, so repeat calls are fine.
    if (Build.VERSION.SDK_INT >= 26) {
      manager.createNotificationChannel(new NotificationChannel(EncodedStrings.textConstant126,
          EncodedStrings.textConstant126, NotificationManager.IMPORTANCE_LOW));
      builder = new Notification.Builder(activity, EncodedStrings.textConstant126);
    } else {
      builder = new Notification.Builder(activity);
    }
    builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(EncodedStrings.textConstant127);
    manager.notify(id, builder.build());
  }
}
