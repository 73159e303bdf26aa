/*
 * Lazily created singleton holding a set of extra LibraryVersion entries that VersionInfoComponent
 * appends to its version string.
 */
package platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Process-wide set of additional library versions. */
public class LibraryInfoRegistry {

  public static volatile LibraryInfoRegistry instance;
  public final Set<LibraryVersion> libraries = new HashSet<LibraryVersion>();

  /**
   * Double-checked locking; the volatile field makes the constructed instance visible to other
   * threads.
   */
  public static LibraryInfoRegistry getInstance() {
    if (instance == null) {
      synchronized (LibraryInfoRegistry.class) {
        if (instance == null) {
          instance = new LibraryInfoRegistry();
        }
      }
    }
    return instance;
  }

  /**
   * The returned view is read-only but backed by the live set.
   */
  public Set<LibraryVersion> getLibraries() {
    synchronized (libraries) {
      return Collections.unmodifiableSet(libraries);
    }
  }
}
