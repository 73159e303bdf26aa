/*
 * Builds a version string from library entries. The set given at construction is formatted once
 * and kept, and getVersionInfo appends whatever the shared LibraryInfoRegistry holds at call time.
 * component() registers a factory that calls this constructor with the container's LibraryVersion
 * set and the registry singleton.
 */
package platforminfo;

import java.util.Iterator;
import java.util.Set;

import l6.Component;
import l6.Dependency;

/** Component for {@link PermissionTip}. */
public class VersionInfoComponent implements PermissionTip {

  public final String libraryInfo;
  public final LibraryInfoRegistry registry;

  public VersionInfoComponent(Set<LibraryVersion> libraries, LibraryInfoRegistry registry) {
    this.libraryInfo = formatLibraries(libraries);
    this.registry = registry;
  }

  public static Component component() {
    return Component.c(PermissionTip.class)
        .b(Dependency.k(LibraryVersion.class))
        .e(
            container ->
                new VersionInfoComponent(
                    container.f(LibraryVersion.class), LibraryInfoRegistry.getInstance()))
        .c();
  }

  /**
   * Joins name/version pairs with single spaces in the set's iteration order: {a 1.0, b 2.0} gives
   * "a/1.0 b/2.0", and an empty set gives an empty string.
   */
  public static String formatLibraries(Set<LibraryVersion> libraries) {
    StringBuilder stringBuilder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion version = iterator.next();
      stringBuilder.append(version.getLibraryName()).append('/').append(version.getVersion());
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }
    return stringBuilder.toString();
  }

  @Override
  public String getVersionInfo() {
    Set<LibraryVersion> libraryInfoSet = registry.getLibraries();
    // Returning early here avoids a trailing space after libraryInfo.
    if (libraryInfoSet.isEmpty()) {
      return libraryInfo;
    }
    return libraryInfo + ' ' + formatLibraries(libraryInfoSet);
  }
}
