/*
 * Adapts the list a ToolProvider builds into grid cells and hands clicks back to that provider.
 * The list is built once, in the constructor, so getCount, getItem and getView all read that same
 * snapshot. Each click calls handleToolClick first, then toggleDrawer, passing the clicked cell
 * and its ToolItem.
 */
package tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnero.apkmanager.R;

import java.util.ArrayList;

/**
 * Shows the provider's tools in a grid; a click runs the tool, then toggles the drawer.
 */
public class ToolAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public Context context;
    public ToolProvider provider;
    /**
     * This is a raw list. getView and onItemClick cast its elements to ToolItem, so an element of
     * any other type fails with ClassCastException.
     */
    public ArrayList items;

    public ToolAdapter(Context context, ToolProvider provider) {
        this.context = context;
        this.provider = provider;
        this.items = provider.buildTools(context);
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a tool only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Reuses a recycled cell when the grid passes one; otherwise it inflates a new cell
        // without a parent.
        if (v == null) {
            v = View.inflate(context, R.layout.tool_grid_item, null);
        }
        ToolItem item = (ToolItem) items.get(position);
        ((ImageView) v.findViewById(R.id.tool_item_icon)).setImageResource(item.iconRes);
        ((TextView) v.findViewById(R.id.tool_item_title)).setText(item.titleRes);
        TextView badge = v.findViewById(R.id.tool_item_badge);
        badge.setText(String.valueOf(item.badgeCount));
        // The count and visibility are set on every call, so a recycled cell never keeps the badge
        // of the tool it showed before.
        badge.setVisibility(item.showBadge ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ToolItem item = (ToolItem) items.get(position);
        provider.handleToolClick(view, item);
        provider.toggleDrawer(view, item);
    }
}
