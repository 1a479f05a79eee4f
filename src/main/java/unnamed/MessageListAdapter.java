/*
 * Binds a list of AdMessage objects to rows that show name, id and time. Each row has edit and
 * delete icons that report the row's position to OnMessageChildClickListener. The adapter holds no
 * item lookup, so callers map the reported position back into their own list. The listener must be
 * set before the first icon click, because the handlers call it without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.R;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class MessageListAdapter extends BaseAdapter {

    private static final String TAG = "mv";
    private List<AdMessage> data;
    private Context context;
    private OnMessageChildClickListener childClickListener;

    public MessageListAdapter(Context context, List<AdMessage> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so code reading items through the adapter gets nothing and must index the
        // data list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // Inflates and caches child views only for new rows. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.message_item_name);
            holder.idText = (TextView) convertView.findViewById(R.id.message_item_id);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_item_time);
            holder.editButton = (ImageView) convertView.findViewById(R.id.message_item_edit);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.message_item_delete);
            convertView.setTag(holder);

        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        AdMessage message = data.get(position);
        holder.nameText.setText(message.getName());
        holder.idText.setText(message.getId());
        holder.timeText.setText(message.getTime());

        // The tag carries the row's position into both callbacks.
        holder.editButton.setTag(position);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed to int. The listener gets the position this row had at its
                // last bind.
                childClickListener.onEditClick((int) v.getTag());
            }
        });

        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onDeleteClick((int) v.getTag());
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier listener. Both icons use the current one.
     */
    public void setOnItemChildClickListener(OnMessageChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    class MessageViewHolder {
        TextView nameText;
        TextView idText;
        TextView timeText;
        ImageView editButton;
        ImageView deleteButton;
    }

    /**
     * Positions index the list passed to the constructor.
     */
    public interface OnMessageChildClickListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
    }
}
