/*
 * One resource id, which RemoteConfigHelper passes to setDefaultsAsync.
 */
package ads;

public final class AdStyleIds
{
    public static final int adStyleId = 2131886085;
}
