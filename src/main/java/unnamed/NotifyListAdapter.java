/*
 * Shows AdNotify entries as read-only rows. The sender label and icon come from the entry's from
 * type, with time and content shown beneath. No click handling is set up here, and the adapter
 * keeps no state beyond the list and the context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.Model.AdNotify;
import com.obbetia.ad.R;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class NotifyListAdapter extends BaseAdapter {

    private List<AdNotify> notifies;
    private Context context;

    public NotifyListAdapter(Context context, List<AdNotify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return notifies!=null?notifies.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyViewHolder holder;
        // New rows inflate the layout and cache their views in a holder; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new NotifyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notify_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.notify_list_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.notify_list_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.notify_list_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.notify_list_content);
            convertView.setTag(holder);
        } else {
            holder = (NotifyViewHolder) convertView.getTag();
        }
        AdNotify notify = notifies.get(position);
        // Type 0 gives the system-message label and icon, and type 1 gives the customer-service
        // ones. Any other value sets neither, so a recycled row keeps the label and icon of
        // whatever it showed before.
        switch (notify.getFromType()) {
            case 0:
                holder.nameText.setText("系统消息");
                holder.iconView.setImageResource(R.mipmap.my_icon_system);
                break;
            case 1:
                holder.nameText.setText("客服");
                holder.iconView.setImageResource(R.mipmap.my_icon_custom);
                break;
        }
        holder.timeText.setText(notify.getTime());
        holder.contentText.setText(notify.getContent());

        return convertView;
    }

    /**
     * Cached child views of one notification row.
     */
    class NotifyViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView timeText;
        TextView contentText;

    }
}
