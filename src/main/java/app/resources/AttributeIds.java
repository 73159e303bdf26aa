/*
 * Two mode constants and two three-entry arrays of resource attribute ids.
 */
package app.resources;

public abstract class AttributeIds
{
  public static final int MODE_NONE = 0;
  public static final int MODE_ONE = 1;
  
  public static final int[] attrIdsPrimary = { 
     0x7f030050, 0x7f0300a6, 0x7f0300a7 };
  public static final int[] attrIdsSecondary={0x7f030046,0x7f03005f,0x7f0300ea};

}
