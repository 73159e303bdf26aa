package platforminfo;

/** Holds information about a library and its version. */
public abstract class LibraryVersion {

  /**
   * Both arguments must be non-null, or LibraryVersionValue throws NullPointerException.
   */
  public static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionValue(libraryName, version);
  }

  /** Name of the library. */
  public abstract String getLibraryName();

  /** Version of the library. */
  public abstract String getVersion();
}
