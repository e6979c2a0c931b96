/*
 * Helpers for network state, opening links and showing messages.
 */
package com.melrora.srcut.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.melrora.srcut.ui.UiState;

public class NetUtil {

  /**
   * The active network, or null when there is none.
   */
  public static NetworkInfo getNetworkInfo(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager.getActiveNetworkInfo();
  }

  public static void openUrl(Activity activity, String url) {
    // ACTION_VIEW lets the system choose an app for the url. If none can handle it, startActivity
    // throws ActivityNotFoundException.
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public static void showNoNetworkDialog(Activity activity) {
    // A null click listener just closes the dialog.
    new AlertDialog.Builder(activity).setMessage(EncodedStrings.textConstant120)
        .setPositiveButton(EncodedStrings.textConstant121, null).show();
  }

  public static void showToast(String text) {
    // Uses the activity stored in UiState, so UiState.setActivity must have run first (Sta.start
    // does this). It must also run on a thread with a looper, normally the main one.
    Toast.makeText(UiState.getActivity(), text, Toast.LENGTH_SHORT).show();
  }
}
