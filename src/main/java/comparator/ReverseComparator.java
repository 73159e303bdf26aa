package comparator;

import com.obnero.apkmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * The lists' default order: newest file first, then higher version code first.
 */
public class ReverseComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = Long.compare(b.lastModified, a.lastModified);
        // Equal file times fall back to versionCode, higher first.
        if (result == 0) {
            result = Long.compare(b.versionCode, a.versionCode);
        }
        return result;
    }
}
