/*
 * Draws search results from an AppInfo list using a simpler row: name (passed along with the
 * filter keyword), version, date, size, path, source label and icon, with no checkbox or badges.
 * getView chooses the source label and the path format from the prefix of appPath rather than from
 * locationType. It reuses AppListAdapter's appInfos storage, image loader and imageOptions.
 */
package app.manager.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.obnero.apkmanager.uiextend.HighlightTextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import apkmanager.actions.IconLoader;
import storage.StorageDirs;

public class FilteredAppAdapter extends AppListAdapter {

	/**
	 * ItemHolder has no checkbox, so these rows neither show nor change the selection.
	 */
	public class ItemHolder { 
		public ImageView iconView;
		public LinearLayout container;

		public HighlightTextView nameView;
		public TextView versionView;
		public TextView dateView;
		public TextView sizeView;
		public TextView sourceView;
		public TextView pathView;
	}
	
    public Drawable placeholderIcon;
    public String filterKey = null;
    /**
     * Kept separate from the inherited packageManager, which stays null because the implicit super
     * call runs the no-argument constructor.
     */
    public PackageManager packageManager2;

    /**
     * AppListAdapter's no-argument constructor runs first and builds imageOptions. defaultIcon
     * stays null, so placeholderIcon is used in its place.
     */
    public FilteredAppAdapter(Context context, ArrayList appInfos,
            String keyword){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.appInfos = appInfos;
        this.filterKey = keyword;
        this.placeholderIcon = this.context.getResources().getDrawable(R.drawable.default_apk_icon);
        
        this.packageManager2 = context.getPackageManager();
    }
    
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	final AppInfo appInfo = (AppInfo)appInfos.get(position);
        ItemHolder holder = null;
        
        if (v == null) {

        	v = inflater.inflate(R.layout.appmanager_filtered_apps_row, null);
        	
            holder = new ItemHolder();
            holder.iconView = v.findViewById(R.id.icon);
            holder.nameView = v.findViewById(R.id.name);
            holder.versionView = v.findViewById(R.id.version);
            holder.dateView = v.findViewById(R.id.date);
            holder.sizeView = v.findViewById(R.id.size);
            holder.pathView = v.findViewById(R.id.path);
            holder.sourceView = v.findViewById(R.id.source);
    		holder.container = v.findViewById(R.id.container);
    		
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }
        // The prefixes are tested in this order and the first match wins. For example,
        // "/data/app/x.apk" is labelled as installed and shown with its full path.
        if (appInfo.appPath.startsWith("/system/")
                   || appInfo.appPath.startsWith("/data/")) {
            holder.sizeView.setText(Formatter.formatFileSize(
                    context, appInfo.size));
            holder.pathView.setText(appInfo.appPath);
    		holder.sourceView.setText(R.string.generated_installed_apps);
            
            if (AppShareApplication.showAppIcons) {
                holder.iconView.setImageDrawable(
                        IconLoader.loadIconWithFallback(context, appInfo,
                                this.imageLoader, this.imageOptions));
            }
            else {
                holder.iconView.setImageDrawable(this.placeholderIcon);
            }
            
        }
        else if (appInfo.appPath.startsWith("/mnt/asec/")) {
            holder.sizeView.setText(Formatter.formatFileSize(context,
                    appInfo.size));
            holder.pathView.setText(appInfo.appPath);
    		holder.sourceView.setText(R.string.generated_sdcard_apps);
    		
            if (AppShareApplication.showAppIcons) {
                holder.iconView.setImageDrawable(
                        IconLoader.loadIconWithFallback(context, appInfo,
                                this.imageLoader, this.imageOptions));
            }
            else {
                holder.iconView.setImageDrawable(this.placeholderIcon);
            }
        }
        else if (appInfo.appPath.startsWith(AppShareApplication.apkDir)) {
            holder.sizeView.setText(Formatter.formatFileSize(context,
                    appInfo.size));
            File apk = new File(appInfo.appPath);
            holder.pathView.setText(apk.getName());
    		holder.sourceView.setText(R.string.generated_downloaded_apps);

            
            if (AppShareApplication.showAppIcons) {
                holder.iconView.setImageDrawable(
                        IconLoader.loadIconFromApk(context, appInfo,
                                this.packageManager2, this.imageLoader, this.imageOptions));
            }
            else {
                holder.iconView.setImageDrawable(this.placeholderIcon);
            }
        }
        else if (appInfo.appPath.startsWith(StorageDirs.rootDir) 
                  || appInfo.appPath.startsWith(AppShareApplication.packageDir )
                  || this.filterKey != null) {
            /**
             * package files
             */
            holder.sizeView.setText(Formatter.formatFileSize(context,
                    appInfo.size));
            File apkFile = new File(appInfo.appPath);
            holder.pathView.setText(apkFile.getParent());
            holder.sourceView.setText("package");
            
            if (AppShareApplication.showAppIcons) {
                holder.iconView.setImageDrawable(IconLoader.loadIconFromApk(context,
                        appInfo, this.packageManager2, this.imageLoader, this.imageOptions));
            }
            else {
                holder.iconView.setImageDrawable(this.placeholderIcon);
            }
            
        }
        // setHighlightedText receives filterKey, which is null when no keyword was given.
        holder.nameView.setHighlightedText(appInfo.appName, this.filterKey);
		// Uses the same version rule as AppListAdapter: blank for null, empty or a suffix of
		// "null"; otherwise "V" is added in front unless the name already starts with v or V.
		if (appInfo.versionName != null
				&& !("null".endsWith(appInfo.versionName))
				&& !("".equals(appInfo.versionName))) {

			if ((appInfo.versionName).toLowerCase(Locale.getDefault())
					.startsWith("v")) {
				holder.versionView.setText(appInfo.versionName);
			} else {
				holder.versionView.setText("V" + appInfo.versionName);
			}
		} else {
			holder.versionView.setText("");
		}
        
        holder.nameView.setTag(appInfo);
        // Unlike in the base class, binding here is not wrapped in a try, so an exception from any
        // step propagates out of getView.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date = new Date(appInfo.lastModified);
        holder.dateView.setText(dateFormat.format(date));

        return v;
    }
    
}
