/*
 * Immutable LibraryVersion built by LibraryVersion.create, with value equality on name and
 * version, so a set holds one entry per pair.
 */
package platforminfo;

/** Holds information about a library and its version. */
public final class LibraryVersionValue extends LibraryVersion {

  public final String libraryName;
  public final String version;

  public LibraryVersionValue(String libraryName, String version) {
    // Both values are required; a null name or version throws NullPointerException.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    } else {
      this.libraryName = libraryName;
      if (version == null) {
        throw new NullPointerException("Null version");
      } else {
        this.version = version;
      }
    }
  }

  @Override public String getLibraryName() {
    return libraryName;
  }

  @Override public String getVersion() {
    return version;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters, so any LibraryVersion with an equal name and version counts as
    // equal.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.getLibraryName()))
           && (this.version.equals(that.getVersion()));
    }
    return false;
  }

  /**
   * Multiplies by 1000003 before XOR-ing in each field's hash, using only the fields equals
   * compares, so equal values hash alike.
   */
  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

  @Override public String toString() {
    return "LibraryVersion{" + "libraryName=" + libraryName + ", version=" + version + "}";
  }
}
