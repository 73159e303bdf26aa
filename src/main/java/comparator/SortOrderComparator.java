/*
 * Orders AppInfo entries by size. Order 1 keeps the ascending result of Long.compare, and any
 * other value negates it.
 */
package comparator;

import com.obnero.apkmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * By size; order 1 is ascending, 0 descending.
 */
public class SortOrderComparator implements Comparator<AppInfo> {

    public int order;

    public SortOrderComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = Long.compare(a.size, b.size);
        // For sizes 5 and 9 the result is -1, which order 0 turns into 1, so the larger file is
        // placed first.
        return order == 1 ? result : -result;
    }
}
