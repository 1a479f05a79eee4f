/*
 * Backs a list of time slots, one row per AdBasicPowerSetting, and forwards row actions to a
 * single OperateListener. getView inflates a row only when no recycled view is given, and caches
 * its child views in a ViewHolder stored as the view's tag. On each bind it writes the row
 * position into the tag of each clickable child, so the click handlers recover the touched row
 * from the view itself. The listener set through setOnBasicPowerSettingOperateListener receives
 * that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obbetia.ad.Model.AdBasicPowerSetting;
import com.obbetia.ad.R;

import java.util.List;

public class BasicPowerSettingAdapter extends BaseAdapter {
    private Context context;
    private List<AdBasicPowerSetting> settings;

    private OperateListener listener;
    private LayoutInflater inflater;

    public BasicPowerSettingAdapter(Context context, List<AdBasicPowerSetting> settings) {
        this.context = context;
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return settings != null ? settings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier slot is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent view, so the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.time_slot_basic_setting_power, null);
            holder.slotNumView = (TextView) convertView.findViewById(R.id.basic_setting_power_slot_num);
            holder.copyButton = (TextView) convertView.findViewById(R.id.basic_setting_power_slot_copy);

            holder.timeWrap = (RelativeLayout) convertView.findViewById(R.id.basic_setting_power_slot_time_wrap);
            holder.timeView = (TextView) convertView.findViewById(R.id.basic_setting_power_slot_time);
            holder.switchWrap = (RelativeLayout) convertView.findViewById(R.id.basic_setting_power_slot_switch_wrap);
            holder.slotSwitch = (Switch) convertView.findViewById(R.id.basic_setting_power_slot_switch);
            holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.basic_setting_power_slot_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdBasicPowerSetting item = settings.get(position);
        // Slots are numbered from 1: position 0 shows the slot label followed by 1.
        holder.slotNumView.setText(context.getResources().getText(R.string.basic_setting_time_slot)+String.valueOf(position + 1));

        // Tags are reset on each bind because a recycled row may have shown another position.
        holder.copyButton.setTag(position);
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCopy((int)view.getTag());
            }
        });

        // A range needs both ends; otherwise the text is cleared so a recycled row shows no old
        // range.
        if(item.getStart_time() != null && item.getEnd_time() != null){
            holder.timeView.setText(item.getStart_time()+"至"+item.getEnd_time());
        }else{
            holder.timeView.setText("");
        }

        holder.timeView.setTag(position);
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTimeClick((int)view.getTag());
            }
        });

        // The switch reports the position of its own row together with the new checked state. It
        // shows the item's state, on for 0, once the tag is this row's.
        holder.slotSwitch.setTag(position);
        holder.slotSwitch.setChecked(item.getSwitch_status() == 0);
        holder.slotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitch((int)buttonView.getTag(),isChecked);
            }
        });

        // Delete reports only the position; this adapter neither removes the item nor refreshes
        // the list.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete((int)view.getTag());
            }
        });

        return convertView;
    }

    public void setOnBasicPowerSettingOperateListener(OperateListener listener){
        this.listener = listener;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView slotNumView,copyButton,timeView;
        Switch slotSwitch;
        RelativeLayout timeWrap,switchWrap,deleteButton;
    }

    /**
     * Each callback receives the row's position in the list, taken from the tag set in getView.
     */
    public interface OperateListener {
        //复制
        void onCopy(int position);
        //开关操作
        void onSwitch(int position,boolean isChecked);
        //时间点击
        void onTimeClick(int position);
        //删除操作
        void onDelete(int position);
    }
}
