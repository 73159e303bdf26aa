/*
 * Sorts the adapter's app list with a comparator chosen by index and saves the user's choice.
 * showSortDialog preselects an item from sortModeFor(key). A tap sorts and refreshes the list,
 * then stores the tapped index under the same key in the default SharedPreferences.
 */
package apkmanager.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.manager.list.AppListAdapter;
import comparator.InstallTimeComparator;
import comparator.ReverseComparator;
import comparator.SortOrderComparator;
import comparator.NameComparator;

public abstract class SortHelper {

    /**
     * Maps index 0 to 6 to a comparator, sorts the list from getAppInfos with it, then calls
     * notifyDataSetChanged so the list view redraws. Any other index, including -1, falls to
     * SortOrderComparator(1).
     */
    public static void sortAdapter(AppListAdapter adapter, int index){
        ArrayList<AppInfo> appList = adapter.getAppInfos();
        Comparator<AppInfo> comparator;
        switch (index) {
            case 0:
                comparator = new NameComparator();
                break;
            case 1:
                // reverseOrder inverts NameComparator, so indexes 0 and 1 give opposite name
                // orders from one comparator.
                comparator = Collections.reverseOrder(new NameComparator());
                break;
            case 2:
                comparator = new SortOrderComparator(1);
                break;
            case 3:
                comparator = new SortOrderComparator(0);
                break;
            case 4:
                comparator = new InstallTimeComparator(1);
                break;
            case 5:
                comparator = new InstallTimeComparator(0);
                break;
            case 6:
                comparator = new ReverseComparator();
                break;
            default:
                comparator = new SortOrderComparator(1);
                break;
        }
        // Collections.sort is stable, so apps that compare equal keep their previous relative
        // order.
        Collections.sort(appList, comparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares key against the five sort keys, ignoring case, and returns the matching mode. An
     * unmatched key returns -1, and a null key throws NullPointerException.
     */
    public static int sortModeFor(String key) {
        if(key.equalsIgnoreCase(AppShareApplication.SORT_KEY_NAME)) {
            return AppShareApplication.SORT_MODE_NAME;
        }
        else if(key.equalsIgnoreCase(AppShareApplication.SORT_KEY_SIZE)) {
            return AppShareApplication.SORT_MODE_SIZE;
        }
        else if(key.equalsIgnoreCase(AppShareApplication.SORT_KEY_INSTALL_TIME)) {
            return AppShareApplication.SORT_MODE_INSTALL_TIME;
        }
        else if(key.equalsIgnoreCase(AppShareApplication.SORT_KEY_ORDER_ASC)) {
            return AppShareApplication.SORT_MODE_ORDER_ASC;
        }
        else if(key.equalsIgnoreCase(AppShareApplication.SORT_KEY_ORDER_DESC)) {
            return AppShareApplication.SORT_MODE_ORDER_DESC;
        }
        return -1;
    }

    public static void showSortDialog(final Context context, final AppListAdapter adapter, final String key){
        // A -1 from sortModeFor leaves no item checked when the dialog opens.
        final int index = sortModeFor(key);
        // The position of each label here is the index sortAdapter receives, so reordering the
        // labels changes which comparator each one picks.
        final String[] items = { context.getString(R.string.app_sort_name),
                context.getString(R.string.app_sort_reverse_name),
                context.getString(R.string.app_sort_size),
                context.getString(R.string.app_sort_reverse_size),
                context.getString(R.string.app_sort_install_time),
                context.getString(R.string.app_sort_reverse_install_time),
                context.getString(R.string.app_sort_default)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.selector_main_menu_sort)
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int item) {
                        dialog.dismiss();
                        sortAdapter(adapter, item);
                        // Saves the tapped index itself rather than a sort mode constant; apply
                        // writes to disk asynchronously.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, item).apply();
                    }
                })
                .show();
    }

}
