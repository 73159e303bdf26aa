/*
 * Fixed resource ids, two taken from the generated R class.
 */
package ads;

public final class AdLayoutIds
{
    public static final int adLayoutId = 2131427363;
    public static final int adBannerId = R.id.ad_banner;
    public static final int adNativeId = R.id.ad_native;
}
