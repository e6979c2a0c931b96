package com.melrora.srcut.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.model.ServerConfig;
import com.melrora.tool.util.CarouselUtils;

/**
 * One grid cell: icon with an overlay and a progress bar on top, then a label and a percent line.
 */
public class AppItemView extends LinearLayout
{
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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Gravity 17 is CENTER, 1 is
        // CENTER_HORIZONTAL and 81 is BOTTOM|CENTER_HORIZONTAL.
        addView(contentLayout, new android.widget.LinearLayout.LayoutParams(-1, -1));
        iconFrame = new FrameLayout(context);
        android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(-1, -2);
        frameLayoutParams.gravity = 17;
        contentLayout .addView(iconFrame, frameLayoutParams);
        iconView = new ImageView(context);
        android.widget.FrameLayout.LayoutParams iconViewParams = new android.widget.FrameLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), CarouselUtils.dipToPx(adapter.context, 60));
        iconViewParams.gravity = 17;
        iconFrame.addView(iconView, iconViewParams);
        overlayIcon = new ImageView(context);
        overlayIcon.setVisibility(android.view.View.VISIBLE);
        android.widget.FrameLayout.LayoutParams overlayParams = new android.widget.FrameLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), CarouselUtils.dipToPx(adapter.context, 60));
        // This ends the overlay as GONE. The VISIBLE call above has no lasting effect.
        overlayIcon.setVisibility(android.view.View.GONE);
        overlayParams.gravity = 1;
        iconFrame.addView(overlayIcon, overlayParams);
        progressBar = new ProgressBar(context, null, 0x1010078);
        // Max of 100, so progress is set directly as a percentage.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(android.view.View.GONE);
        // The progress bar, label and percent view are registered under serverConfig.iconUrl, so
        // code holding only the url can reach them. Registration happens only here, at
        // construction.
        AppState.imageMap.put(serverConfig.iconUrl, progressBar);
        android.widget.FrameLayout.LayoutParams progressParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        progressParams.gravity = 81;
        iconFrame.addView(progressBar, progressParams);
        labelView = new TextView(context);
        labelView.setTextColor(0xff000000);
        labelView.setTextSize(10);
        labelView.setSingleLine(true);
        // setSelected(true) is what makes the MARQUEE ellipsize scroll on a single line.
        labelView.setSelected(true);
        labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelView.setGravity(17);
        android.widget.LinearLayout.LayoutParams labelViewParams = new android.widget.LinearLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), -2);
        AppState.fileMap.put(serverConfig.iconUrl, labelView);
        labelViewParams.gravity = 1;
        contentLayout.addView(labelView, labelViewParams);
        percentView = new TextView(context);
        percentView.setTextSize(10);
        percentView.setSingleLine(true);
        percentView.setSelected(true);
        percentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percentView.setGravity(17);
        android.widget.LinearLayout.LayoutParams progressViewParams = new android.widget.LinearLayout.LayoutParams(CarouselUtils.dipToPx(adapter.context, 60), -2);
        percentView.setVisibility(android.view.View.GONE);
        percentView.setText("0%");
        AppState.iconMap.put(serverConfig.iconUrl, percentView);
        progressViewParams.gravity = 1;
        contentLayout.addView(percentView, progressViewParams);
    }
}
