package tool;

/**
 * One cell of the tool drawer: icon, title and id, plus the count shown on cells with showBadge.
 */
public class ToolItem {
    public int id;
    public int iconRes;
    public int titleRes;
    public boolean showBadge;
    /**
     * Shown as its decimal value, and only when showBadge is true.
     */
    public int badgeCount;
}
