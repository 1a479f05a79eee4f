/*
 * Lists terminals as checkable rows showing name and number, and reports checkbox taps to an
 * OnItemCheckListener with the row position and the new state. Rows are recycled through a holder
 * in the view tag, and each bind reloads the checkbox mark from the item's isCheck().
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.R;

import java.util.List;

public class ChooseDeviceAdapter extends BaseAdapter {

    private static final String TAG = "mn";

    private Context context;
    private List<AdTer> devices;
    private LayoutInflater inflater;

    private OnItemCheckListener itemCheckListener;

    public ChooseDeviceAdapter(Context context, List<AdTer> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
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
        ChooseDeviceViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.publish_choose_device_list_item, null);
            holder = new ChooseDeviceViewHolder();

            holder.checkBox = (CheckBox)convertView.findViewById(R.id.choose_device_list_check);
            holder.nameView = (TextView)convertView.findViewById(R.id.choose_device_list_name);
            holder.idView = (TextView)convertView.findViewById(R.id.choose_device_list_id);

            convertView.setTag(holder);
        } else {
            holder = (ChooseDeviceViewHolder)convertView.getTag();
        }

        AdTer item = devices.get(position);

        holder.nameView.setText(item.getName());
        holder.idView.setText(item.getNumber());
        // Setting the mark here does not reach the callback, because taps are caught with a click
        // listener rather than a checked-change listener.
        holder.checkBox.setChecked(item.isCheck());
        holder.checkBox.setTag(position);
        // A click has already toggled the box, so isChecked() in the handler is the state after
        // the tap. The adapter does not write it back to the item; a later bind shows
        // item.isCheck() again.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                CheckBox checkBox = (CheckBox)v;
                itemCheckListener.onItemChecked(position, checkBox.isChecked());
            }
        });

        return convertView;
    }

    public void setOnItemCheckListener(OnItemCheckListener itemCheckListener) {
        // Rows read this field at tap time, so a listener set later also serves rows already
        // shown.
        this.itemCheckListener = itemCheckListener;
    }

    class ChooseDeviceViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView idView;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
