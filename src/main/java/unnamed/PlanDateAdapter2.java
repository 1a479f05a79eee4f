/*
 * Shows one row per planned date range, titled by its slot number, with the range text, an edit
 * button and a delete button. getView reuses rows through a ViewHolder kept in the view's tag and
 * stores the row position in the tag of each clickable view. The click handlers read that position
 * and pass it to the PlanDateOperateListener set through setOnItemOperateListener, which must be
 * set before any click.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.R;

import java.util.List;

public class PlanDateAdapter2 extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ni";

    private List<AdPlanDate> dates;

    private Context context;
    private LayoutInflater inflater;
    private PlanDateOperateListener listener;


    /**
     * The list is kept by reference, so changes the caller makes to it show once the adapter is
     * refreshed.
     */
    public PlanDateAdapter2 (Context context, List<AdPlanDate> dates) {
        this.context = context;
        this.dates = dates;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount () {
        return dates != null ? dates.size() : 0;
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
        LinearLayout wrap;
        TextView titleText;
        TextView dateText;
        ImageButton editButton;
        Button deleteButton;
    }

    public View getView (int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Views are inflated and looked up only when there is no recycled row to reuse.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.program_publish_custom_list_iem, null);
            viewHolder.wrap = (LinearLayout) convertView.findViewById(R.id.program_publish_list_wrap);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.program_publish_list_title);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.program_publish_list_date);
            viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.program_publish_list_edit);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.program_publish_list_delete_date);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Titles count from one: position 0 shows the slot label followed by 1, and position 2
        // shows it followed by 3.
        AdPlanDate date = dates.get(pos);
        // 标题
        viewHolder.titleText.setText("" +
                context.getResources().getText(R.string.program_publish_date_slot) + (pos + 1));

        // The range is shown only when both ends are set, as the start, a spaced dash, then the
        // end. Otherwise the text is cleared so that a reused row drops the previous date.
        if (date.getEnd_date() != null && date.getStart_date() != null) {
            viewHolder.dateText.setText(date.getStart_date() + " - " + date.getEnd_date());
        } else {
            viewHolder.dateText.setText("");
        }

        // 时间slot
        viewHolder.editButton.setTag(pos);
        // The edit, date and delete handlers read the position from their view's tag when clicked,
        // so each reports the row that the reused view shows now.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onEditClick((int) view.getTag());

            }
        });
        //日期slot
        viewHolder.dateText.setTag(pos);
        viewHolder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onDateClick((int) view.getTag());
            }
        });

        //删除
        viewHolder.deleteButton.setTag(pos);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onDeleteClick((int) view.getTag());
            }
        });
        return view;
    }

    public void setOnItemOperateListener (PlanDateOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged (CompoundButton compoundButton, boolean b) {

    }

    /**
     * Each callback receives an index into the dates list given to the constructor; date clicks
     * come from the range text itself.
     */
    public interface PlanDateOperateListener {

        void onEditClick (int pos);

        void onDateClick (int pos);

        void onDeleteClick (int pos);
    }
}
