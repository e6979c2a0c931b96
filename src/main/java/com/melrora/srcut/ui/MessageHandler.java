package com.melrora.srcut.ui;

import android.os.Handler;
import android.os.Message;

import com.melrora.srcut.Sta;
import com.melrora.srcut.cache.DownloadController;
import com.melrora.srcut.launcher.LoadTask;
import com.melrora.srcut.launcher.NetUtil;

/**
 * Codes other than 1 to 6 are ignored. Codes 5 and 6 need setPanel to have been called first.
 */
final class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
      case 1:
          DownloadController.updateProgress(message);
          break;
        case 2:
        	DownloadController.startNotify(UiState.activity, 1);
            break;
        case 3:
          NetUtil.showToast((String) message.obj);
          break;

        case 4:
          // obj must be a String[] of at least four entries. Entry 2 must parse as an int, or
          // Integer.parseInt throws. Arguments go in the order 0, 2, 3, 1.
          String[] downloadInfo = (String[]) message.obj;
            DownloadController.startDownload(UiState.activity, downloadInfo[0], Integer.parseInt(downloadInfo[2]), downloadInfo[3], downloadInfo[1]);
          break;
        case 5:
          UiState.panel.hideSpinner();
          Sta.showMainView();
        	break;
        case 6:
        	new LoadTask(UiState.activity,UiState.panel).execute();
            break;
      }
    }
}
