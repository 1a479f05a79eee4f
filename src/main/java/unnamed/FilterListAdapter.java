/*
 * Shows filter labels as a single-choice list, coloring the label at selectedIndex light blue and
 * the rest gray. Selection is display state only: setSelectedIndex changes the field, and rows
 * change color on their next bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.R;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Starts at 0, so the first label is highlighted until a caller picks another; an index
     * outside the list highlights none.
     */
    private int selectedIndex = 0;

    public FilterListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        if (convertView == null) {
            holder = new FilterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_filter_list_item, null);

            holder.labelView = (TextView)convertView.findViewById(R.id.home_filter_list_item);

            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder)convertView.getTag();
        }
        holder.labelView.setText(items.get(position));
        // Both branches set a color, so a recycled row never keeps the highlight of its earlier
        // position.
        if (position == selectedIndex) {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.light_blue));
        } else {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.light_gray_text));
        }
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The list is not notified; visible rows recolor only after the caller triggers a rebind,
        // for example with notifyDataSetChanged.
        this.selectedIndex = selectedIndex;
    }

    class FilterViewHolder {
        TextView labelView;
    }
}
