package comparator;

import com.obnero.apkmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * By size, smallest first.
 */
public class SizeComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return Long.compare(a.size, b.size);
    }
}
