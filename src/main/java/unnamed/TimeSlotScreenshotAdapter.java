/*
 * Shows screenshot time-slot settings, where each row has a time text, an on/off switch and a
 * delete area. The adapter itself is the click listener for every row. getView stores the row
 * position in each clickable view's tag, and onClick dispatches on view id to
 * TimeSlotListener.onTimeClick or onDelete. The listener has to be registered through
 * setOnAdapterOperateListener before any row is tapped.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obbetia.ad.Model.AdScreenshotSetting;
import com.obbetia.ad.R;

import java.util.List;

public class TimeSlotScreenshotAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<AdScreenshotSetting> settings;
    private LayoutInflater inflater;
    private TimeSlotListener listener;

    class TimeSlotHolder{
        TextView timeText;
        Switch switchView;
        RelativeLayout deleteButton;
    }

    public TimeSlotScreenshotAdapter(Context context, List<AdScreenshotSetting> settings) {
        this.context = context;
        this.settings = settings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return settings!=null?settings.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TimeSlotHolder holder;
        if(view==null){
            holder = new TimeSlotHolder();
            view = inflater.inflate(R.layout.time_slot_screenshot_setting,null);
            holder.timeText = (TextView)view.findViewById(R.id.time_slot_screen_time);
            holder.switchView = (Switch)view.findViewById(R.id.time_slot_screen_time_switch);
            holder.deleteButton = (RelativeLayout) view.findViewById(R.id.time_slot_screen_time_delete);
            view.setTag(holder);
        }else {
            holder = (TimeSlotHolder)view.getTag();
        }
        AdScreenshotSetting item = settings.get(i);
        if(item.getTime()!=null){
            // Concatenating with an empty string turns the value into text whatever its type; a
            // null time leaves the text as it was.
            holder.timeText.setText(item.getTime()+"");
        }
        // A status of 0 means off and 1 means on.
        if(item.getSwitch_status()==0){
            holder.switchView.setChecked(false);
        }else if(item.getSwitch_status()==1){
            holder.switchView.setChecked(true);
        }
        holder.deleteButton.setOnClickListener(this);
        holder.timeText.setOnClickListener(this);

        // The tags hold the position so the single shared onClick knows which row was tapped.
        holder.deleteButton.setTag(i);
        holder.timeText.setTag(i);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatch goes by view id because one listener serves both the time text and the delete
        // area of every row.
        switch (view.getId()){
            case R.id.time_slot_screen_time:
                listener.onTimeClick((Integer) view.getTag());
                break;
            case R.id.time_slot_screen_time_delete:
                listener.onDelete((Integer) view.getTag());
                break;
        }
    }

    /**
     * Both callbacks receive the row position read from the tapped view's tag.
     */
    public interface TimeSlotListener{
        void onDelete(int position);
        void onTimeClick(int position);
    }

    public void setOnAdapterOperateListener(TimeSlotListener listener){
        this.listener = listener;
    }
}
