/*
 * Fetches the app list over HTTP on a worker thread and parses it into ServerConfig objects. On
 * the main thread it then hands the panel the result and posts message 5. Any failure hands the
 * panel an empty list and posts message 3 first, so the panel never receives null.
 */
package com.melrora.srcut.launcher;

import android.app.Activity;
import android.os.AsyncTask;

import com.melrora.srcut.model.ServerConfig;
import com.melrora.srcut.ui.AppPanel;
import com.melrora.srcut.ui.UiState;
import com.melrora.tool.network.HttpRequestTask;
import com.melrora.tool.network.RequestData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app list in the background, then fills the panel on the main thread. The list is a
 * JSON array of objects whose keys iconUrl, level, extra, path and summary hold each app's
 * download url, id, icon url, name and package name.
 */
public class LoadTask extends AsyncTask<Object, Void, List> {
  /**
   * Where the app list is read from; by default the server stand-in on this machine.
   */
  public static String listUrl = "http://localhost:8080/apps.json";

  private final Activity activity;

  private final AppPanel panel;

  public LoadTask(Activity activity, AppPanel panel) {
    this.activity = activity;
    this.panel = panel;
  }

  @Override
  protected List doInBackground(Object... params) {
    HttpRequestTask request = new HttpRequestTask(activity, new RequestData(listUrl));
    // A failed request ends with null, which onPostExecute treats like a parse error.
    if (!request.execute())
      return null;
    try {
      InputStream in = request.getContentStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Reads to end of stream so the whole body is in memory before parsing.
      for (int read; (read = in.read(buffer)) != -1;)
        out.write(buffer, 0, read);
      in.close();
      // Decoded as UTF-8 whatever charset the server names. A body whose top level is not an array
      // throws into the catch.
      JSONArray array = new JSONArray(out.toString("UTF-8"));
      List apps = new ArrayList();
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        ServerConfig app = new ServerConfig();
        // getString throws when a key is missing, so one incomplete object fails the whole list
        // rather than being skipped.
        app.downloadUrl = object.getString("iconUrl");
        app.id = object.getString("level");
        app.iconUrl = object.getString("extra");
        app.name = object.getString("path");
        app.packageName = object.getString("summary");
        apps.add(app);
      }
      return apps;
    } catch (Exception e) {
      // Any read or JSON error returns null, the same as a failed request.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void onPostExecute(List apps) {
    // On failure ready keeps its previous value. Only a successful load sets it.
    if (apps == null) {
      UiState.handler.obtainMessage(3, EncodedStrings.textConstant122).sendToTarget();
      apps = new ArrayList();
    } else {
      AppState.ready = true;
    }
    panel.setApps(apps);
    // Sent in both cases, after setApps has run.
    UiState.handler.sendEmptyMessage(5);
  }
}
