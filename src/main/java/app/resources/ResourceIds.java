/*
 * Three resource id constants. The third is set in a static initializer, so it is not a
 * compile-time constant and callers read it at run time instead of inlining it.
 */
package app.resources;

public abstract class ResourceIds
{
  public static final int resourceIdFirst = 0x7f050032;
  public static final int resourceIdSecond = 0x7f050037;
  public static final int resourceIdThird;
  static
  {

    resourceIdThird = 0x7f05003c;

  }
}
