/*
 * Gives AppPanel's grid one cell per ServerConfig in the list and fills each cell with a name and
 * an icon. The icon is chosen in steps, and each later step overrides the earlier one. The steps
 * are the system default icon, then a cached file on external storage, then the installed app's
 * own icon when its package is in LauncherApps.packageNames, and, for the first four positions, a
 * launcher activity's icon and label. A missing cached icon is fetched through Downloader, which
 * is given the panel's handler.
 */
package com.melrora.srcut.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrora.srcut.launcher.AppState;
import com.melrora.srcut.launcher.EncodedStrings;
import com.melrora.srcut.launcher.LauncherApps;
import com.melrora.srcut.launcher.NetUtil;
import com.melrora.srcut.model.ServerConfig;
import com.melrora.tool.download.Downloader;
import com.melrora.tool.gallery.BitmapCache;

import java.io.File;
import java.util.List;

public class AppListAdapter extends BaseAdapter
{
    /**
     * This field is static, so each new adapter's constructor replaces the list that every
     * instance sees.
     */
    public static List apps;
    Context context;
    /**
     * Calls notifyDataSetChanged on this adapter for any message it receives.
     */
    Handler refreshHandler = new RefreshHandler(this);
    private Handler handler;
    /**
     * Holds the cell from the latest getView call only; getView reassigns it before each use.
     */
    private AppItemView itemView;
    private PackageManager packageManager;

    public AppListAdapter(Context context, List apps, Handler handler)
    {
        this.handler = handler;
        this.apps = apps;
        this.context = context;
        // Loads the launcher data first, because getView reads LauncherApps.packageNames and
        // launcherActivities.
        if (LauncherApps.launcherActivities == null)
           LauncherApps.load(context);
        this.packageManager = context.getPackageManager();
    }
    
    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Drawable defIcon;
        // A convertView is reused only for the app whose AppState entries it holds; a cell from
        // another app is built anew, so its entries are registered under this app's url.
        if (convertView == null || AppState.labels.get(((ServerConfig)apps.get(position)).downloadUrl)
                != ((AppItemView)convertView.getTag()).labelView)
        {
            itemView = new AppItemView(this, this.context, (ServerConfig)apps.get(position));
            convertView = itemView;
            convertView.setTag(itemView);
        }
        else
        {
            itemView = (AppItemView)convertView.getTag();
        }
        
        // The starting icon for every cell; the later steps replace it when they find a better
        // one.
        defIcon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
            // The cache path joins the external storage root, encoded path parts and the config
            // id, so each server item gets its own file.
            String filename =
                (Environment.getExternalStorageDirectory() + "/" + EncodedStrings.textConstant033 + ((ServerConfig)apps.get(position)).id + "/" + EncodedStrings.textConstant052 + EncodedStrings.textConstant034);
            if ((new File(filename)).exists())
            {
                defIcon = BitmapCache.loadDrawable(this.context, filename);
            } else
            {
                // With no network the default icon stays and nothing is fetched. With network, the
                // icon url is downloaded to the same path and the panel's handler is passed along.
                if (NetUtil.getNetworkInfo(this.context) != null)
                    new Downloader().download(((ServerConfig)apps.get(position)).iconUrl, filename, handler);
            }
        }
        itemView.labelView.setText(((ServerConfig)apps.get(position)).name);
        itemView.iconView.setImageDrawable(defIcon);                                                            
        // Loads the launcher data again if it is null at this point, because the next lines read
        // it.
        if (LauncherApps.launcherActivities == null)
            LauncherApps.load(this.context);
        if (LauncherApps.packageNames.contains(((ServerConfig)apps.get(position)).packageName))
            try
            {
                // getApplicationIcon throws when the package is not installed; the exception is
                // printed and the earlier icon stays.
                defIcon = packageManager.getApplicationIcon(((ServerConfig)apps.get(position)).packageName);
                itemView.iconView.setImageDrawable(defIcon);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        // size() > 3 makes indices 0 to 3 valid for launcherActivities.get(position), so the first
        // four cells show launcher entries in place of server items.
        if (position < 4 && LauncherApps.launcherActivities.size() > 3)
        {
            defIcon = ((ResolveInfo)LauncherApps.launcherActivities.get(position)).activityInfo.loadIcon(context.getPackageManager());
            itemView.iconView.setImageDrawable(defIcon);
            itemView.labelView.setText(((ResolveInfo)LauncherApps.launcherActivities.get(position)).activityInfo.loadLabel(context.getPackageManager()));
            // Launcher cells always hide the overlay icon.
            itemView.overlayIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

}
