/*
 * Backs a list view of apps and APK files, binding each row from an AppInfo in the shared appInfos
 * list. getView reuses row views through a ViewHolder kept in the view's tag, then fills in size,
 * path, date, badges and icon according to locationType. Selection lives in each AppInfo's checked
 * flag, which the icon and the checkbox both change. Every notifyDataSetChanged recounts the
 * selected items and reports the count to the SelectionListener before the rows are redrawn.
 */
package app.manager.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import apkmanager.actions.IconLoader;

public class AppListAdapter extends BaseAdapter {
	
	/**
	 * Holds the row's child views, found once in createViewHolder, so a recycled row does not
	 * repeat its findViewById lookups.
	 */
	public class ViewHolder { 
		public ImageView iconView;
		public CheckBox checkBox;
		public LinearLayout container;

		public TextView nameView;
		public TextView versionView;
		public TextView dateView;
		public TextView sizeView;
		public TextView sourceView;
		public TextView pathView;
		
		public TextView systemBadge;
		public TextView sdBadge;
		public TextView dataBadge;
		public TextView updateBadge;
		public View selectionOverlay;
	}
	
	
	/**
	 * The constructor stores the caller's list itself. Rows read and change these AppInfo objects
	 * directly, including their checked flags, and changes made by the owner appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList appInfos;
	public ArrayList getAppInfos() {
           return appInfos;
        }
	public Drawable defaultIcon;
	public Context context;
	public PackageManager packageManager;

	public LayoutInflater inflater = null;
	public DisplayImageOptions imageOptions;
	
	/**
	 * A shared ImageLoader singleton, handed to IconLoader together with imageOptions whenever an
	 * icon is loaded.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public SelectionListener listener;
	
	public AppListAdapter(Context context, ArrayList appInfos) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		this.inflater = LayoutInflater.from(this.context);
		this.appInfos = appInfos;
		this.defaultIcon = this.context.getResources().getDrawable(R.drawable.default_apk_icon);
		
		initImageOptions();

	}
	/**
	 * Leaves context, appInfos, packageManager and defaultIcon null. FilteredAppAdapter's
	 * constructor runs this one implicitly and then sets the fields it uses itself, while
	 * imageOptions is built here.
	 */
	public AppListAdapter() {
	        
		initImageOptions();
	}
	/**
	 * The default APK icon is shown while loading, for an empty URI and on failure. RGB_565 stores
	 * bitmaps with no alpha at two bytes per pixel, and images are cached both in memory and on
	 * disk.
	 */
	public final void initImageOptions() {
		this.imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_apk_icon)
		.showImageForEmptyUri(R.drawable.default_apk_icon)
		.showImageOnFail(R.drawable.default_apk_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	/**
	 * Returns the position itself rather than the AppInfo, so callers that need the item must
	 * index appInfos.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final AppInfo appInfo = (AppInfo)appInfos.get(position);

		ViewHolder holder = null;

		// A null v means there is no view to recycle, so a new row is inflated and its holder is
		// stored in the tag. Otherwise the holder from the tag is reused, which is why each
		// binding below resets the fields it sets.
		if (v == null) {

			v = View.inflate(this.context, R.layout.appmanager_newgetappslist_row,
					null);
			holder = createViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Any exception thrown while binding is caught and printed, and the row, possibly half
		// filled, is still returned.
		try {

			// appInfo.lastModified is taken as milliseconds since the epoch and shown in the default time
			// zone; 86400000 gives 1970-01-02 under UTC.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			Date date = new Date(appInfo.lastModified);
			// Only the SD case sets a path background, so it is cleared first to stop a recycled
			// SD row from passing its background on to other rows.
			holder.pathView.setBackgroundResource(0);

			// For locationType values not listed below, size, path, date, badges and icon are not
			// set, so they keep whatever the recycled row showed last.
			switch (appInfo.locationType) {

			/**
			 * apps in phone
			 */

			case 1:
			case 3:
			case 7:
			case 8:
			case 9:
			case 16:
			case 17:
			case 18:

				holder.sizeView.setText(  Formatter.formatFileSize(this.context,
						appInfo.size));
				holder.pathView.setText((appInfo.appPath));
				holder.sourceView.setText("in Phone");
				// The source label is set but not shown for these types.
				holder.sourceView.setVisibility(View.GONE);
				holder.dateView.setText(dateFormat.format(date));
				
				// hideBadges runs first, and then each show call sets a single badge to VISIBLE or
				// GONE. Badges that a case never touches stay hidden; for example, a phone app
				// shows at most the SD badge.
				hideBadges(holder);
				showSdBadge(holder, appInfo);
				
				if (AppShareApplication.showAppIcons) {
					holder.iconView.setImageDrawable(IconLoader
							.loadIconWithFallback(this.context, appInfo,
									imageLoader, imageOptions));
				} else {
					holder.iconView.setImageDrawable(this.defaultIcon);
				}

				break;
			/**
			 * apps on SD card
			 */

			case 2:
				holder.sizeView.setText(Formatter.formatFileSize(this.context,
						appInfo.size));
				holder.pathView.setText((appInfo.appPath));
				holder.pathView.setBackgroundResource(R.drawable.sdpath_background);
				holder.sourceView.setText("in SD");
				holder.sourceView.setVisibility(View.VISIBLE);
				holder.dateView.setText(dateFormat.format(date));
				
				hideBadges(holder);
				showSdBadge(holder, appInfo);
				
				if (AppShareApplication.showAppIcons) {
					holder.iconView.setImageDrawable(IconLoader
							.loadIconWithFallback(this.context, appInfo,
									imageLoader, imageOptions));
				} else {
					holder.iconView.setImageDrawable(this.defaultIcon);
				}

				break;
			/**
			 * apk files
			 */

			case 5:
			case 6:
				holder.sizeView.setText(Formatter.formatFileSize(this.context,
						appInfo.size));
				// Shows the whole file path, whereas case 4 below shows only the parent directory.
				File apk = new File(appInfo.appPath);
				holder.pathView.setText(apk.getPath());
				holder.dateView.setText(dateFormat.format(date));
				hideBadges(holder);
				showSystemBadge(holder, appInfo);
				showDataBadge(holder, appInfo);
				
				if (AppShareApplication.showAppIcons) {
					holder.iconView.setImageDrawable(IconLoader
							.loadIconFromApk(this.context, appInfo,
									this.packageManager, imageLoader, imageOptions));
				} else {
					holder.iconView.setImageDrawable(this.defaultIcon);
				}

				break;

			// Case 4 is the only case that checks all four badges.
			case 4:

				holder.sizeView.setText(Formatter.formatFileSize(this.context,
						appInfo.size));
				File apkFile = new File(appInfo.appPath);
				holder.pathView.setText(apkFile
						.getParent());
				holder.dateView.setText(dateFormat.format(date));
				holder.sourceView.setText("package");
				holder.sourceView.setVisibility(View.GONE);
				hideBadges(holder);
				showSystemBadge(holder, appInfo);
				showSdBadge(holder, appInfo);
				showUpdateBadge(holder, appInfo);
				showDataBadge(holder, appInfo);
				
				if (AppShareApplication.showAppIcons) {
					holder.iconView.setImageDrawable(IconLoader
							.loadIconFromApk(this.context, appInfo,
									this.packageManager, imageLoader, imageOptions));
				} else {
					holder.iconView.setImageDrawable(this.defaultIcon);
				}

				break;
			}
			
			// clicking the icon toggles the selection
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click only flips the flag. notifyDataSetChanged then reports the new
					// count and redraws the rows, and that redraw brings the checkbox and the
					// overlay into line with the flag.
					appInfo.checked = !appInfo.checked;
					notifyDataSetChanged();
				}
			});

			holder.nameView.setText(appInfo.appName);
			
			// The version text is blank when versionName is null, empty or a suffix of "null" such
			// as "ll". Otherwise "2.1" is shown as "V2.1", while "v2.1" or "V2.1" is shown
			// unchanged.
			if (appInfo.versionName != null
					&& !("null".endsWith(appInfo.versionName))
					&& !("".equals(appInfo.versionName))) {

				if (appInfo.versionName
						.toLowerCase(Locale.getDefault()).startsWith("v")) {
					holder.versionView.setText(appInfo
							.versionName);
				} else {

					holder.versionView.setText("V"
							+ appInfo.versionName);
				}
			} else {
				holder.versionView.setText("");
			}

			// Stores the AppInfo on the name view, so code that holds the name view can get the
			// AppInfo back from it.
			holder.nameView.setTag(appInfo);

			// The listener is replaced before setChecked below, so setting a recycled checkbox
			// updates this row's AppInfo and not the one the row showed before. Each change
			// reports the state and count through onSelectionChanged, and notifyDataSetChanged
			// then reports the count again through onSelectedCountChanged.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					appInfo.checked = isChecked;
					if (listener != null) {
						listener.onSelectionChanged(isChecked, countSelected());
					}
					AppListAdapter.this.notifyDataSetChanged();
				}
				
			});
			/* set selection state from app info, with icon overlay */
			holder.checkBox.setChecked(appInfo.checked);
            // INVISIBLE, unlike GONE, keeps the overlay's space in the layout, so the row's layout
            // is the same whether or not it is selected.
            if (appInfo.checked) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectionOverlay.setVisibility(View.INVISIBLE);
            }
		

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return v;
	}
	public final ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.iconView = view.findViewById(R.id.icon);
		holder.nameView = view.findViewById(R.id.name);
		holder.versionView = view.findViewById(R.id.version);
		holder.dateView = view.findViewById(R.id.date);
		holder.sizeView = view.findViewById(R.id.size);
		holder.pathView = view.findViewById(R.id.path);
		holder.sourceView = view.findViewById(R.id.source);
		
		holder.systemBadge = view.findViewById(R.id.ic_badge_system);
		holder.sdBadge = view.findViewById(R.id.ic_badge_sd);
		holder.dataBadge = view.findViewById(R.id.ic_badge_data);
		holder.updateBadge = view.findViewById(R.id.ic_badge_update);
		
		holder.container = view.findViewById(R.id.container);
		holder.checkBox = view.findViewById(R.id.cb_select);
		holder.selectionOverlay = view.findViewById(R.id.ic_selected);
		
		return holder;
	}
	/**
	 * Clears all four badges so that each case below only has to switch on the badges it checks.
	 */
	public final void hideBadges(ViewHolder holder) {
		holder.systemBadge.setVisibility(View.GONE);
		holder.sdBadge.setVisibility(View.GONE);
		holder.dataBadge.setVisibility(View.GONE);
		holder.updateBadge.setVisibility(View.GONE);
	}
    /**
     * Each show method sets its badge both ways, not only to visible, so it leaves the right state
     * even on a recycled row without a preceding hideBadges.
     */
    public final void showSdBadge(ViewHolder holder, final AppInfo appInfo) {
        if (appInfo.isOnSd()) {
	    holder.sdBadge.setVisibility(View.VISIBLE);
	}
	else {
	    holder.sdBadge.setVisibility(View.GONE);
	}
    }
    public final void showUpdateBadge(ViewHolder holder, final AppInfo appInfo) {
        if (appInfo.isHighVersion()) {
	    holder.updateBadge.setVisibility(View.VISIBLE);
	}
	else {
	    holder.updateBadge.setVisibility(View.GONE);
	}
    }
    public final void showDataBadge(ViewHolder holder, final AppInfo appInfo) {
        if (appInfo.hasData()) {
	    holder.dataBadge.setVisibility(View.VISIBLE);
	}
	else {
	    holder.dataBadge.setVisibility(View.GONE);
	}
    }
    public final void showSystemBadge(ViewHolder holder, final AppInfo appInfo) {
        if (appInfo.isSystem()) {
	    holder.systemBadge.setVisibility(View.VISIBLE);
	}
	else {
	    holder.systemBadge.setVisibility(View.GONE);
	}
    }
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
    /**
     * Only resets the flags. Nothing is redrawn and the listener is not told until
     * notifyDataSetChanged is called.
     */
    public void clearSelection() {
        for (int i = 0; i < appInfos.size(); i ++) {
            AppInfo appInfo = (AppInfo) appInfos.get(i);
            appInfo.checked = false;
        }
    }
    /**
     * Walks the whole list on every call, and both checkbox changes and notifyDataSetChanged call
     * it. For example, three apps of which two are checked give 2.
     */
    public int countSelected() {
        int selectedCount = 0;
        for (int i = 0; i < appInfos.size(); i ++) {
            AppInfo appInfo = (AppInfo) appInfos.get(i);
            if (appInfo.checked) selectedCount ++;
        }
        return selectedCount;
    }
    /**
     * With a listener set, the count is computed and reported before super redraws the rows; with
     * no listener, this only redraws.
     */
    @Override
    public void notifyDataSetChanged() { // report the selected count to the listener
        if (listener != null) {
            int selectedCount = this.countSelected();
            listener.onSelectedCountChanged(selectedCount);
        }
        super.notifyDataSetChanged();
    }
    
}
