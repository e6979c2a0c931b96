/*
 * Builds a screen with a title row holding a status text and a retry button, a one dip divider, a
 * four-column app grid and a centred spinner. The constructor hides everything but the spinner,
 * and showContent and showLoading switch between the content look and the loading look. setApps
 * installs a new AppListAdapter and keeps it in the static adapter field, so PanelRefreshHandler
 * can attach it again. Grid clicks go to DownloadController along with the current list, and the
 * retry button opens a url or shows a no-network dialog.
 */
package com.melrora.srcut.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrora.srcut.cache.DownloadController;
import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.launcher.EncodedStrings;
import com.melrora.tool.util.CarouselUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPanel extends LinearLayout implements
    AdapterView.OnItemClickListener {
public static boolean loading = false;

  /**
   * Replaced on each setApps call; PanelRefreshHandler attaches whichever adapter is held here at
   * the time.
   */
  public static AppListAdapter adapter;

  public static boolean paused = false;

  public static Map pending = new HashMap();

  private Activity activity;

  private ImageView divider;

  AppGrid gridView;

  /**
   * Given to each new AppListAdapter, which passes it to Downloader. Any message it receives sets
   * the grid's adapter again.
   */
  private Handler handler = new PanelRefreshHandler(this);

  private List apps;

  private ProgressBar spinner;

  private TextView statusText;

  private ImageButton retryButton = null;

  public AppPanel(Activity activity) {
    super(activity);
    this.activity = activity;

    // Reset on every construction of a panel.
    AppState.ready = false;
    setOrientation(VERTICAL);
    setBackgroundColor(0xffffffff);
    LinearLayout titleLayout = new LinearLayout(activity);
    titleLayout.setOrientation(HORIZONTAL);
    titleLayout.setBackgroundColor(0xffffffff);
    LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    statusText = new TextView(activity);
    statusText.setTextSize(20);
    statusText.setTextColor(0xff00ff00);
    statusText.setVisibility(View.GONE);
    statusText.setText(EncodedStrings.textConstant119);

    retryButton = new ImageButton(activity);
    // MULTIPLY tints the sync icon with the same green as the status text and the divider.
    retryButton.setColorFilter(0xff00ff00,PorterDuff.Mode.MULTIPLY);
    retryButton.setVisibility(View.GONE);

    retryButton.setImageResource(android.R.drawable.ic_popup_sync);
    retryButton.setOnClickListener(new ActionClickListener(this, activity));

    LinearLayout.LayoutParams statusTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    statusTextLayoutParams.leftMargin = CarouselUtils.dipToPx(activity, 15);
    statusTextLayoutParams.topMargin = CarouselUtils.dipToPx(activity, 20);
    titleLayout.addView(statusText, statusTextLayoutParams);

    LinearLayout.LayoutParams retryButtonlayoutParams = new LinearLayout.LayoutParams(
        CarouselUtils.dipToPx(activity, 45), CarouselUtils.dipToPx(activity, 45));

    Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    // Pushes the retry button right by the screen width divided by 2.3, truncated; a 1080 px wide
    // display gives a 469 px margin.
    retryButtonlayoutParams.leftMargin = (int) (width / 2.3);
    retryButtonlayoutParams.topMargin = CarouselUtils.dipToPx(activity, 7);
    titleLayout.addView(retryButton, retryButtonlayoutParams);
    addView(titleLayout, titleLayoutParams);
    LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        CarouselUtils.dipToPx(activity, 1));
    divider = new ImageView(activity);
    divider.setPadding(CarouselUtils.dipToPx(activity, 20), 0,
        CarouselUtils.dipToPx(activity, 20), 0);
    divider.setBackgroundColor(0xff00ff00);
    divider.setVisibility(View.GONE);
    addView(divider, dividerLayout);
    gridView = new AppGrid(activity);
    gridView.setHorizontalSpacing(CarouselUtils.dipToPx(activity, 10));
    gridView.setVerticalSpacing(CarouselUtils.dipToPx(activity, 18));
    gridView.setNumColumns(4);
    gridView.setVisibility(View.GONE);
    gridView.setPadding(CarouselUtils.dipToPx(activity, 25), CarouselUtils.dipToPx(activity, 20),
        CarouselUtils.dipToPx(activity, 20), CarouselUtils.dipToPx(activity, 20));
    gridView.setOnItemClickListener(this);
    addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    spinner = new ProgressBar(activity);
    Display d = activity.getWindowManager().getDefaultDisplay();
    int w = d.getWidth();
    int h = d.getHeight();
    // Centres the spinner roughly with fixed pixel offsets; a 720 by 1280 display gives margins of
    // 315 and 520.
    spinnerLayoutParams.leftMargin = w / 2 - 45;
    spinnerLayoutParams.topMargin = h / 2 - 120;
    addView(spinner, spinnerLayoutParams);
  }

  /**
   * Shows the title row, divider and grid and hides the spinner; showLoading is its exact reverse.
   */
  public void showContent() {
    retryButton.setVisibility(View.VISIBLE);
    statusText.setVisibility(View.VISIBLE);
    divider.setVisibility(View.VISIBLE);
    gridView.setVisibility(View.VISIBLE);
    spinner.setVisibility(View.GONE);
  }

  /**
   * Must run before any grid click needs data, because onItemClick passes the apps list, which is
   * null until this sets it.
   */
  public void setApps(List apps) {
    adapter = new AppListAdapter(activity, apps, handler);
    gridView.setAdapter(adapter);
    this.gridView.setFocusable(false);
    this.apps = apps;
  }

  public void showLoading() {
    retryButton.setVisibility(View.GONE);
    statusText.setVisibility(View.GONE);
    divider.setVisibility(View.GONE);
    gridView.setVisibility(View.GONE);

    spinner.setVisibility(View.VISIBLE);
  }

  /**
   * Hides only the spinner and leaves the grid and title row as they are.
   */
  public void hideSpinner() {
    spinner.setVisibility(View.GONE);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // A new DownloadController handles each click, given the tapped position and the list from
    // setApps.
    new DownloadController().onItemClick(position, activity, apps);

  }

}
