package tool;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Supplies the tool drawer's cells and handles their clicks.
 */
public interface ToolProvider {
    /**
     * A raw list; ToolAdapter casts every element to ToolItem.
     */
    public ArrayList buildTools(Context context);
    public void handleToolClick(View view, ToolItem item);
    public void toggleDrawer(View view, ToolItem item);
}
