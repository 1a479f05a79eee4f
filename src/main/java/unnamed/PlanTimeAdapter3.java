/*
 * Shows one row per planned time range, with a title numbered from one (the slot label followed by
 * position + 1), the range text and a delete button. getView reuses rows through a ViewHolder kept
 * as the view's tag and stores the position in the tag of each clickable view. The handlers pass
 * that position to the PlanTimeOperateListener, which must be set before any click.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;

import java.util.List;

public class PlanTimeAdapter3 extends BaseAdapter {

    private Context context;
    private List<AdPlanTime> times;
    private LayoutInflater inflater;
    private PlanTimeOperateListener listener;

    public PlanTimeAdapter3 (Context context, List<AdPlanTime> times) {
        this.context = context;
        this.times = times;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount () {
        return times != null ? times.size() : 0;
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
        TextView titleText;
        TextView timeText;
        Button deleteButton;
    }

    public View getView (int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.program_publish_custom_time_list_iem, null);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.program_publish_time_list_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.program_publish_time_list_time);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.program_publish_time_list_delete);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The time text is set only when both ends exist, joined by 至; for example, 08:00 and
        // 10:00 give 08:00至10:00. Otherwise the text is cleared so that a reused row shows no
        // stale range.
        AdPlanTime time = times.get(pos);

        // 时间
        if (time.getStartTime() != null && time.getEndTime() != null) {
            viewHolder.timeText.setText(time.getStartTime() + "至" + time.getEndTime());
        } else {
            viewHolder.timeText.setText("");
        }

        //标题
        viewHolder.titleText.setText("" +
                context.getResources().getText(R.string.program_publish_time_slot) + (pos + 1));

        // 删除按钮
        viewHolder.deleteButton.setTag(pos);
        // Both the delete and the time handlers read the position stamped on their view when the
        // click happens, not when the row was first built.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onDeleteClick((int) view.getTag());
            }
        });

        // 时间
        viewHolder.timeText.setTag(pos);
        viewHolder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onTimeClick((int) view.getTag());
            }
        });

        return view;
    }

    public void setOnItemOperateListener (PlanTimeOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Positions passed here index the times list given to the constructor; time clicks come from
     * the range text.
     */
    public interface PlanTimeOperateListener {

        void onDeleteClick (int pos);

        void onTimeClick (int pos);
    }
}
