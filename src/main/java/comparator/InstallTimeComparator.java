/*
 * Orders AppInfo entries by lastModified: ascending when order is 1, and descending for any other
 * value.
 */
package comparator;

import com.obnero.apkmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * By file time; order 1 is ascending (oldest first), 0 descending.
 */
public class InstallTimeComparator implements Comparator<AppInfo> {

    public int order;

    public InstallTimeComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = Long.compare(a.lastModified, b.lastModified);
        // Negating flips the sign. For times 100 and 200, Long.compare gives -1, and order 0 turns
        // that into 1, so the newer file comes first.
        return order == 1 ? result : -result;
    }
}
