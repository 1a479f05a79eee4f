/*
 * Binds one row per port setting, showing the time range, an on/off switch, the chosen output
 * ports, a delete control and an optional rotate-separate field. getView reuses rows through a
 * ViewHolder kept as the view's tag. It stores the position in each interactive view's tag and
 * attaches small listener classes that read the tag back and forward it to the
 * PortSettingListener. That listener must be set with setOnPortSettingOperateListener before any
 * row is touched or toggled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obbetia.ad.Model.AdPortSetting;
import com.obbetia.ad.R;

import java.util.List;

public class PortSettingAdapter extends BaseAdapter {

    private List<AdPortSetting> settings;

    private Context context;
    private LayoutInflater inflater;
    private PortSettingListener operateListener;
    /**
     * Public flag read on every bind to show or hide each row's rotate-separate field.
     */
    public boolean rotateSeparateVisible = false;

    public PortSettingAdapter (Context context, List<AdPortSetting> settings) {
        this.context = context;
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount () {
        return settings != null ? settings.size() : 0;
    }

    @Override
    public Object getItem (int i) {
        return null;
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    class ViewHolder {
        RelativeLayout timeWrap;
        RelativeLayout rotateSeparateWrap;
        EditText rotateSeparateEdit;
        RelativeLayout switchWrap;
        Switch switchView;
        RelativeLayout portWrap;
        TextView portText;
        RelativeLayout deleteWrap;
        TextView timeText;
    }

    @Override
    public View getView (int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Inflates and looks up the row's views only when there is no recycled row to reuse.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.time_slot_port_setting, null);
            viewHolder.timeWrap = (RelativeLayout) convertView.findViewById(R.id.time_slot_port_time_wrap);
            viewHolder.rotateSeparateWrap = (RelativeLayout) convertView.findViewById(R.id.time_slot_port_rotate_separate_wrap);
            viewHolder.portWrap = (RelativeLayout) convertView.findViewById(R.id.time_slot_port_port_wrap);
            viewHolder.switchWrap = (RelativeLayout) convertView.findViewById(R.id.time_slot_port_switch_wrap);

            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_slot_port_time);
            viewHolder.rotateSeparateEdit = (EditText) convertView.findViewById(R.id.time_slot_port_rotate_separate);
            viewHolder.switchView = (Switch) convertView.findViewById(R.id.time_slot_port_switch);
            viewHolder.deleteWrap = (RelativeLayout) convertView.findViewById(R.id.time_slot_port_delete);
            viewHolder.portText = (TextView) convertView.findViewById(R.id.time_slot_port_port);

            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AdPortSetting portSetting = this.settings.get(pos);

        if (this.rotateSeparateVisible) {
            viewHolder.rotateSeparateWrap.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rotateSeparateWrap.setVisibility(View.GONE);
        }

        //time
        if (portSetting.getStart_time() != null && portSetting.getEnd_time() != null) {
            // The range is shown only when both ends exist, joined by 至; otherwise the text is
            // cleared so that a reused row shows nothing stale.
            viewHolder.timeText.setText(portSetting.getStart_time() + "至" + portSetting.getEnd_time());
        } else {
            viewHolder.timeText.setText("");
        }
        // New listener objects are attached on each bind. Each reads the position from the view's
        // tag when it fires, so setting the tag after the listener still works.
        viewHolder.timeText.setOnClickListener(new TimeClickListener());
        viewHolder.timeText.setTag(pos);

        //delete
        viewHolder.deleteWrap.setOnClickListener(new DeleteClickListener());
        viewHolder.deleteWrap.setTag(pos);

        //switch
        if (portSetting.getSwitch_status() == 0) {
            viewHolder.switchView.setChecked(false);
        } else if (portSetting.getSwitch_status() == 1) {
            viewHolder.switchView.setChecked(true);
        }
        // Unlike the click listeners, this one fires on any change to the checked state, not only
        // when the user taps.
        viewHolder.switchView.setOnCheckedChangeListener(new SwitchCheckListener());
        viewHolder.switchView.setTag(pos);

        //port
        viewHolder.portWrap.setOnClickListener(new PortClickListener());
        viewHolder.portWrap.setTag(pos);
        // The label is reset to empty first, and each chosen port is appended with spaces around
        // it. With the 信息系统 and HDMI options chosen it reads " 信息系统  HDMI ", with two spaces
        // between them; with none chosen it stays empty.
        String portName = "";
        viewHolder.portText.setText(portName);
        if (portSetting.isCooChoose()) {
            portName = "" + " 信息系统 ";
            viewHolder.portText.setText(portName);
        }
        if (portSetting.isHDMIChoose()) {
            portName = portName + " HDMI ";
            viewHolder.portText.setText(portName);
        }
        if (portSetting.isVAGChoose()) {
            portName = portName + " VGA ";
            viewHolder.portText.setText(portName);
        }
        if (portSetting.isAVChoose()) {
            portName = portName + " AV ";
            viewHolder.portText.setText(portName);
        }

        return view;
    }

    public void setOnPortSettingOperateListener (PortSettingListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * These four listener classes each forward one kind of event, with the tagged position, to the
     * listener set through setOnPortSettingOperateListener.
     */
    class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged (CompoundButton compoundButton, boolean b) {
            operateListener.onSwitchChanged(b, (int) compoundButton.getTag());
        }
    }

    class PortClickListener implements View.OnClickListener {

        @Override
        public void onClick (View view) {
            operateListener.onPortClick((int) view.getTag());
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick (View view) {
            operateListener.onDeleteClick((int) view.getTag());
        }
    }

    class TimeClickListener implements View.OnClickListener {

        @Override
        public void onClick (View view) {
            operateListener.onTimeClick((int) view.getTag());
        }
    }

    /**
     * onSwitchChanged takes the new state before the position, while the other three callbacks
     * take only the position.
     */
    public interface PortSettingListener {

        void onSwitchChanged (boolean status, int pos);

        void onPortClick (int pos);

        void onDeleteClick (int pos);

        void onTimeClick (int pos);
    }
}
