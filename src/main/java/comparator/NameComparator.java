package comparator;

import com.obnero.apkmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * By app name, A to Z, ignoring case.
 */
public class NameComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo a, AppInfo b) {
        // A null appName on either side throws NullPointerException.
        return a.appName.compareToIgnoreCase(b.appName);
    }
}
