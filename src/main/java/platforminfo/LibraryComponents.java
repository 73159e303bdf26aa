package platforminfo;

import android.content.Context;

import l6.Component;
import l6.Dependency;

/** Utilities for creating {@link Component}s for the library version. */
public abstract class LibraryComponents {

  /**
   * Creates a component that always provides a {@link LibraryVersion} with the given name and
   * version.
   *
   * @param name the name of the library.
   * @param version the version number of the library.
   */
  public static Component staticComponent(String name, String version) {
    // The LibraryVersion is built right away. A null name or version therefore fails when this
    // method is called, not later.
    return Component.l(LibraryVersion.create(name, version), LibraryVersion.class);
  }

  /**
   * Creates a component that provides a {@link LibraryVersion} whose version is resolved from the
   * {@link Context} by the given provider.
   */
  public static Component contextComponent(
      String name, ContextVersionProvider contextVersionProvider) {
    // The provider runs inside the factory lambda, so the Context is read only when that lambda
    // runs. A null result from resolve throws NullPointerException at that point.
    return Component.m(LibraryVersion.class)
        .b(Dependency.h(Context.class))
        .e(
            container ->
                LibraryVersion.create(
                    name, contextVersionProvider.resolve(container.a(Context.class))))
        .c();
  }

  /** Resolves the version of the library from a {@link Context}. */
  public interface ContextVersionProvider {
    /** Determines the version of the library from the provided {@link Context}. */
    String resolve(Object context);
  }
}
