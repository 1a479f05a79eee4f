/*
 * Presents a fixed palette from ThemeResources.argbColors as square swatches of a pixel size given
 * by the caller, and reports the tapped swatch's index to an OnColorClickListener. Each bind
 * resizes the wrapper, clears its background and tints the swatch's GradientDrawable background
 * with the parsed color string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obbetia.ad.R;

public class ColorListAdapter extends BaseAdapter {

    private Context context;
    private String[] colors;
    private OnColorClickListener colorClickListener;
    private int size;

    public ColorListAdapter(Context context, int size) {
        this.context = context;
        this.colors = ThemeResources.argbColors;
        this.size = size;
    }

    @Override
    public int getCount() {
        // The row count is the palette length, one swatch per color string.
        return colors.length;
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
        ColorViewHolder holder;
        if (convertView == null) {
            holder = new ColorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.color_list_item, parent, false);
            holder.wrapView = (LinearLayout)convertView.findViewById(R.id.color_list_wrap);
            holder.colorView = (LinearLayout)convertView.findViewById(R.id.color_list_color);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder)convertView.getTag();
        }

        ViewGroup.LayoutParams lp = holder.wrapView.getLayoutParams();
        // Width and height both take size, so each cell is square; for example, a size of 96 gives
        // a 96 by 96 pixel cell.
        lp.width = size;
        lp.height = size;
        holder.wrapView.setLayoutParams(lp);
        // The wrapper background is reset to transparent, then the swatch's GradientDrawable is
        // tinted via Color.parseColor of the palette entry, which throws IllegalArgumentException
        // for a string it cannot parse.
        holder.wrapView.setBackgroundResource(R.color.transparent);
        ((GradientDrawable)holder.colorView.getBackground()).setColor(Color.parseColor(colors[position]));
        // The index travels in the tag, so a recycled swatch reports the color it shows now; the
        // listener must be set before a tap.
        holder.colorView.setTag(position);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                colorClickListener.onColorClick(position);
            }
        });
        return convertView;
    }

    class ColorViewHolder {
        LinearLayout wrapView;
        LinearLayout colorView;
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public void setOnColorClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }
}
