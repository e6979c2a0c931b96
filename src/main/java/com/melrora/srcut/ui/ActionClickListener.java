/*
 * Opens a url from EncodedStrings and then shows the main view when network info is available;
 * otherwise it shows a no-network dialog instead.
 */
package com.melrora.srcut.ui;

import android.app.Activity;
import android.view.View;

import com.melrora.srcut.Sta;
import com.melrora.srcut.launcher.EncodedStrings;
import com.melrora.srcut.launcher.NetUtil;

class ActionClickListener implements View.OnClickListener {
  final AppPanel panel;

  final Activity activity;

  ActionClickListener(AppPanel panel, Activity activity) {
    this.panel = panel;
    this.activity = activity;
  }

  public void onClick(View view) {
    if (NetUtil.getNetworkInfo(activity) != null) {

      NetUtil.openUrl(activity, EncodedStrings.textConstant016);
      Sta.showMainView();
    } else {
      NetUtil.showNoNetworkDialog(activity);
    }
  }
}
