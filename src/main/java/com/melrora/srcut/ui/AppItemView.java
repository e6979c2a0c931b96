/*
 * Builds one grid cell as a vertical layout. An icon frame at the top holds a 60 dip icon, a
 * hidden overlay icon and a hidden horizontal progress bar. Below it come a label and a hidden
 * percent text. The progress bar, label and percent view go into AppState maps keyed by the server
 * config's download url, so other code can update a cell by url alone. AppListAdapter fills the
 * cell through the iconView, overlayIcon and labelView fields.
 */
package com.melrora.srcut.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.model.ServerConfig;
import com.melrora.tool.util.CarouselUtils;

public class AppItemView extends LinearLayout
{
    /**
     * Its context sizes the inner layout and feeds every dip-to-pixel conversion, while the
     * context argument builds the other views.
     */
    final AppListAdapter adapter;
    private FrameLayout iconFrame;
    ImageView iconView;
    ImageView overlayIcon;
    private ProgressBar progressBar;
    private TextView percentView;
    TextView labelView;
    
      
    public AppItemView(AppListAdapter adapter, Context context, ServerConfig serverConfig)
    {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);
        LinearLayout contentLayout = new LinearLayout(adapter.context);
        contentLayout.setOrientation(VERTICAL);
        // The inner layout fills the cell and stacks the icon frame, label and percent view in
        // that order.
        addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconFrame = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        contentLayout .addView(iconFrame, frameLayoutParams);
        iconView = new ImageView(context);
        // The icon is fixed at 60 by 60 dip, converted to pixels by CarouselUtils.dipToPx, and
        // centred in the frame.
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), CarouselUtils.dipToPx(adapter.context, 60));
        iconViewParams.gravity = Gravity.CENTER;
        iconFrame.addView(iconView, iconViewParams);
        overlayIcon = new ImageView(context);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), CarouselUtils.dipToPx(adapter.context, 60));
        // The overlay matches the icon's size but starts hidden. It is aligned only horizontally,
        // so it sits at the top of the frame.
        overlayIcon.setVisibility(View.GONE);
        overlayParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconFrame.addView(overlayIcon, overlayParams);
        // With the horizontal style and a max of 100, progress values read as percentages. The bar
        // starts hidden at 0.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        // The progress bar, label and percent view are registered under serverConfig.downloadUrl,
        // so code holding only the url can reach them. Registration happens only here, at
        // construction.
        AppState.progressBars.put(serverConfig.downloadUrl, progressBar);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sits at the bottom of the icon frame, so it covers the lower edge of the icon.
        progressParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        iconFrame.addView(progressBar, progressParams);
        labelView = new TextView(context);
        labelView.setTextColor(0xff000000);
        labelView.setTextSize(10);
        labelView.setSingleLine(true);
        // setSelected(true) lets the MARQUEE ellipsize scroll a long single-line label without the
        // view holding focus.
        labelView.setSelected(true);
        labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelView.setGravity(Gravity.CENTER);
        // The label width matches the 60 dip icon, so a long name scrolls instead of widening the
        // cell.
        LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), LayoutParams.WRAP_CONTENT);
        AppState.labels.put(serverConfig.downloadUrl, labelView);
        labelViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(labelView, labelViewParams);
        percentView = new TextView(context);
        percentView.setTextSize(10);
        percentView.setSingleLine(true);
        percentView.setSelected(true);
        percentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams percentViewParams = new LinearLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), LayoutParams.WRAP_CONTENT);
        percentView.setVisibility(View.GONE);
        // Starts hidden at 0%, matching the progress bar's initial state.
        percentView.setText("0%");
        AppState.percentViews.put(serverConfig.downloadUrl, percentView);
        percentViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(percentView, percentViewParams);
    }
}
