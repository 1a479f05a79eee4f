/*
 * Shows editable volume time slots, one row per AdBasicVolumeSetting, and forwards every user
 * action on a row to a single operate listener. getView builds or reuses a row, labels it with its
 * one-based slot number, shows the slot's time range, volume and switch state, and wires the copy,
 * time, delete, volume and switch controls. Each control holds its row position in its tag, and
 * every callback reads the position from there, so recycled views report the row they show now.
 * The adapter never changes the settings itself; the listener receives positions and new values
 * and should be set before the list is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.obbetia.ad.Model.AdBasicVolumeSetting;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.ThumbShowValueSeekBar;

import java.util.List;

public class BasicVolumeSettingAdapter extends BaseAdapter {

    private Context context;
    private List<AdBasicVolumeSetting> settings;
    private LayoutInflater inflater;

    private BasicVolumeSettingOperateListener operateListener;

    public BasicVolumeSettingAdapter(Context context, List<AdBasicVolumeSetting> settings) {
        this.context = context;
        this.settings = settings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return settings == null ? 0 : settings.size();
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
        BasicVolumeViewHolder holder;
        if (convertView == null){
            holder = new BasicVolumeViewHolder();
            convertView = inflater.inflate(R.layout.time_slot_basic_setting_volume, null);

            holder.slotNumView = (TextView)convertView.findViewById(R.id.basic_setting_volume_slot_num);
            holder.copyView = (TextView)convertView.findViewById(R.id.basic_setting_volume_slot_copy);
            holder.timeWrap = (RelativeLayout)convertView.findViewById(R.id.basic_setting_volume_slot_time_wrap);
            holder.switchWrap = (RelativeLayout)convertView.findViewById(R.id.basic_setting_volume_slot_switch_wrap);
            holder.timeView = (TextView)convertView.findViewById(R.id.basic_setting_volume_slot_time);
            holder.volumeSeekBar = (ThumbShowValueSeekBar) convertView.findViewById(R.id.basic_setting_volume_slot_volume);
            holder.enableSwitch = (Switch)convertView.findViewById(R.id.basic_setting_volume_slot_switch);
            holder.deleteWrap = (RelativeLayout)convertView.findViewById(R.id.basic_setting_volume_slot_delete);

            convertView.setTag(holder);
        } else {
            holder = (BasicVolumeViewHolder) convertView.getTag();
        }
        AdBasicVolumeSetting setting = settings.get(position);

        // The slot label is the string resource followed by position plus one; for example, the
        // row at position 0 shows the label followed by "1".
        holder.slotNumView.setText(context.getResources().getText(R.string.basic_setting_time_slot) + String.valueOf(position + 1));

        holder.copyView.setTag(position);
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onCopyClick((int)v.getTag());
            }
        });

        // The range is shown only when both ends are set, as start, separator, end; otherwise the
        // text is cleared so a recycled row does not keep another slot's range.
        if (setting.getStart_time() != null && setting.getEnd_time() != null) {
            holder.timeView.setText(setting.getStart_time() + "至" + setting.getEnd_time());
        } else {
            holder.timeView.setText("");
        }

        holder.timeView.setTag(position);
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onTimeClick((int)v.getTag());
            }
        });

        // The bar and the switch show the item's volume and state, on for 0, once the tags are
        // this row's.
        holder.volumeSeekBar.setTag(position);
        // setProgress runs before the new listener is attached, so on a recycled row the earlier
        // listener may fire; because the tag already holds this position and the progress is this
        // item's volume, that report carries the row's own value.
        holder.volumeSeekBar.setProgress(setting.getVolume());
        holder.volumeSeekBar.setText(setting.getVolume() + "");
        holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress changes made in code also reach
                // onVolumeChanged; the thumb text follows the new value, for example progress 35
                // shows "35".
                int position = (int)seekBar.getTag();
                operateListener.onVolumeChanged(position, progress);
                ((ThumbShowValueSeekBar)seekBar).setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        holder.enableSwitch.setTag(position);
        // The same order as the bar applies: an earlier listener may fire from setChecked, but
        // only with this row's position and the state just loaded.
        holder.enableSwitch.setChecked(setting.getSwitch_status() == 0);
        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (int)buttonView.getTag();
                // The listener receives the checked flag, not the stored status code; turning the
                // flag back into a status is left to the listener.
                operateListener.onSwitchChanged(position, isChecked);
            }
        });

        holder.deleteWrap.setTag(position);
        holder.deleteWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDeleteClick((int)v.getTag());
            }
        });

        return convertView;
    }

    /**
     * Five row actions; each callback gets the adapter position, and the volume and switch
     * callbacks also get the new value.
     */
    public interface BasicVolumeSettingOperateListener {
        void onCopyClick(int position);
        void onTimeClick(int position);
        void onDeleteClick(int position);
        void onVolumeChanged(int position, int progress);
        void onSwitchChanged(int position, boolean state);
    }

    class BasicVolumeViewHolder {
        TextView slotNumView;
        TextView copyView;
        RelativeLayout timeWrap;
        RelativeLayout switchWrap;
        TextView timeView;
        ThumbShowValueSeekBar volumeSeekBar;
        Switch enableSwitch;
        RelativeLayout deleteWrap;
    }

    public void setOnBasicVolumeSettingOperateListener(BasicVolumeSettingOperateListener operateListener) {
        // Every row's handlers read this field when an event fires, so replacing the listener
        // takes effect for rows already on screen.
        this.operateListener = operateListener;
    }
}
