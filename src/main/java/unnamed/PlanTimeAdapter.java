/*
 * Lists the time slots of a play plan. Each row shows a numbered title, its start–end time, the
 * total play duration of its chosen programs and how many programs are chosen. sumPlayPeriods adds
 * each program's "H:M:S" play period, and formatDuration carries the overflow up into minutes and
 * hours before zero-padding with fillTwo. Edit, time, copy and delete clicks report the row
 * position to OnPlanTimeOperateListener, which must be set before any click because the handlers
 * do not check it for null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;

import java.util.List;

/**
 * 时间设置Adapter
 */
public class PlanTimeAdapter extends BaseAdapter {

    private List<AdPlanTime> times;
    private Context context;
    private OnPlanTimeOperateListener operateListener;
    private int unitWidth;
    private int unitHeight;

    public PlanTimeAdapter(Context context, List<AdPlanTime> times, int unitWidth, int unitHeight) {
        this.context = context;
        this.times = times;
        this.unitWidth = unitWidth;
        this.unitHeight = unitHeight;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return times!=null?times.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use the reported position with their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanTimeViewHolder holder;
        // New rows inflate and cache their views; recycled rows take the cached holder from their
        // tag.
        if (convertView == null) {
            holder = new PlanTimeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_play_plan_time_slot_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.new_play_plan_time_slot_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.new_play_plan_time_slot_time);
            holder.durationText = (TextView) convertView.findViewById(R.id.new_play_plan_time_slot_duration);
            holder.programNumText = (TextView) convertView.findViewById(R.id.new_play_plan_time_slot_program_num);
            holder.editButton = (Button) convertView.findViewById(R.id.new_play_plan_time_slot_program_edit);
            holder.copyButton = (Button) convertView.findViewById(R.id.new_play_plan_time_slot_copy);
            holder.deleteButton = (Button) convertView.findViewById(R.id.new_play_plan_time_slot_delete);
            convertView.setTag(holder);

        } else {
            holder = (PlanTimeViewHolder) convertView.getTag();
        }

        AdPlanTime data = times.get(position);

        // The title is the resource text plus the 1-based slot number.
        holder.titleText.setText(context.getResources().getText(R.string.program_publish_time_slot)+""+(position+1));
        // The range is shown only when both ends are set. Otherwise the text is cleared so a
        // recycled row shows no old range.
        if (data.getEndTime() != null && data.getStartTime() !=null) {
            holder.timeText.setText(data.getStartTime() + " - " + data.getEndTime());
        } else {
            holder.timeText.setText("");
        }
        // 设置播放时长
        if (data.getWorks() != null) {
            // A null or empty program list shows "未选择". The duration text is cleared when
            // there are no programs.
            if (data.getWorks().size() == 0) {
                holder.durationText.setText("");
                holder.programNumText.setText("未选择");
            } else {
                // The total duration of the chosen programs, followed by their count.
                holder.durationText.setText(sumPlayPeriods(data.getWorks()));
                holder.programNumText.setText("已选择"+data.getWorks().size()+"个节目");
            }
        } else {
            holder.durationText.setText("");
            holder.programNumText.setText("未选择");
        }

        // Each clickable view carries the row position, so recycled rows report the row they were
        // last bound to.
        holder.editButton.setTag(position);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onEditClick((Integer) v.getTag());
            }
        });

        holder.timeText.setTag(position);
        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onTimeClick((Integer) v.getTag());
            }
        });

        holder.copyButton.setTag(position);
        holder.deleteButton.setTag(position);

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onCopyClick((Integer) v.getTag());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDeleteClick((Integer) v.getTag());
            }
        });

        return convertView;
    }

    public void setOnItemOperateListener(OnPlanTimeOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * Each play period must have at least three colon-separated integer parts; fewer parts throw
     * ArrayIndexOutOfBoundsException, and a part that is not a number throws
     * NumberFormatException. Each field is summed separately. For example, "00:01:30" plus
     * "00:02:45" gives 0 h, 3 m, 75 s, which formatDuration turns into "00:04:15".
     */
    private String sumPlayPeriods(List<AdWorks> worksList) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        for (AdWorks works : worksList) {
            String playPeriod = works.getPlayPeriod();
            String[] strings = playPeriod.split(":");
            hour += Integer.parseInt(strings[0]);
            minute += Integer.parseInt(strings[1]);
            second += Integer.parseInt(strings[2]);
        }
        return formatDuration(hour, minute, second);
    }

    /**
     * Seconds are carried into minutes first, so that carry can push minutes over 59 before they
     * are carried into hours. For example, (0, 59, 75) becomes (0, 60, 15), then (1, 0, 15),
     * giving "01:00:15". Hours are never wrapped.
     */
    private String formatDuration(int hour, int minute, int second) {
        while (second > 59) {
            second -= 60;
            minute ++;
        }
        while (minute > 59) {
            minute -= 60;
            hour ++;
        }
        return fillTwo(hour)+":"+fillTwo(minute)+":"+fillTwo(second);
    }

    /**
     * Pads 0–9 to two digits, for example 7 → "07". Values of 10 or more are returned as plain
     * numbers, so 125 hours shows as "125".
     */
    private String fillTwo(int time) {
        if (time < 10) {
            return "0"+time;
        }
        return time+"";
    }

    /**
     * Cached child views of one time-slot row.
     */
    class PlanTimeViewHolder {
        TextView titleText;
        TextView timeText;
        TextView durationText;
        TextView programNumText;
        Button editButton;
        Button copyButton;
        Button deleteButton;
    }

    /**
     * Every callback receives the row's position in the time list.
     */
    public interface OnPlanTimeOperateListener {
        void onTimeClick(int position);
        void onCopyClick(int position);
        void onDeleteClick(int position);
        void onEditClick(int position);

    }
}
