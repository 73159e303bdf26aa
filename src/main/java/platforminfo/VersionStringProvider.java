package platforminfo;

/** Provides the version string of an optional library. */
public abstract class VersionStringProvider {

  /** Returns the version string, or null when the library's classes are missing. */
  public static String getVersionInfo() {
    // NoClassDefFoundError means the optional library's classes are not present, so null is
    // returned.
    try {
      return n8.e_2.f.toString();
    } catch (NoClassDefFoundError e_SDK_Not_Integrated) {
      return null;
    }
  }
}
