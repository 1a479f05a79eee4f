/*
 * Lists publish targets with a name, a number, an optional remark and a status line, and in the
 * failed state a checkbox for choosing targets. Rows are reused through a ViewHolder kept as the
 * view's tag. The adapter-wide publishStatus decides both checkbox visibility and the status text
 * for every row. Checkbox clicks update the model's choice and then report the position to the
 * ItemChooseListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPlanPublishDetail;
import com.obbetia.ad.R;

import java.util.List;

public class PublishDetailAdapter extends BaseAdapter {
    private static final String TAG = "nj";
    private List<AdPlanPublishDetail> details;

    private Context context;
    private ItemChooseListener listener;
    /**
     * This field has no default, so setPublishStatus must run before any row is drawn; the switch
     * in getView throws NullPointerException on a null status.
     */
    private PublishStatus publishStatus;

    public PublishDetailAdapter (Context context, List<AdPlanPublishDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount () {
        return details == null ? 0 : details.size();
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
        CheckBox checkBox;
        TextView nameText;
        TextView numText;
        TextView remarkText;
        TextView statusText;
    }

    public View getView (final int pos, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // A LayoutInflater is obtained from the context each time a new row is inflated; the
            // holder is then cached in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_publish_detail, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.publish_detail_item_check);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.publish_detail_item_name);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.publish_detail_item_num);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.publish_detail_item_remark);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.publish_detail_item_status);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Checkboxes appear only while the overall status is PUBLISH_FAIL, but the stored choice
        // is restored on every bind either way.
        AdPlanPublishDetail detail = this.details.get(pos);

        // checkBox
        if (this.publishStatus == PublishStatus.PUBLISH_FAIL) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.checkBox.setChecked(detail.isChoose());
        viewHolder.checkBox.setTag(pos);
        // The handler reads the position from the tag, writes the new choice to the model and only
        // then tells the listener, which must already be set.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                int pos = (int) view.getTag();
                CheckBox checkBox = (CheckBox) view;
                details.get(pos).setChoose(checkBox.isChecked());
                listener.onItemChecked(pos, checkBox.isChecked());
            }
        });
        // name
        viewHolder.nameText.setText(detail.getName());
        // num
        viewHolder.numText.setText(detail.getNumber());
        // remark
        if (detail.getRemark() != null && !detail.getRemark().equals("")) {
            // The remark line appears only for a non-null, non-empty remark; otherwise it is
            // hidden and takes no space.
            viewHolder.remarkText.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(detail.getRemark());
        } else {
            viewHolder.remarkText.setVisibility(View.GONE);
        }
        // status
        switch (this.publishStatus) {
            // PUBLISH_ING shows the percentage in light blue, so 45 becomes 45%, and PUBLISH_NONE
            // shows 未发布 in gray. The failed and success states blank the text and leave the reused
            // row's color as it was.
            case PUBLISH_FAIL:
                viewHolder.statusText.setText("");
                break;
            case PUBLISH_ING:
                viewHolder.statusText.setText(detail.getPercentage() + "%");
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.light_blue));
                break;
            case PUBLISH_SUCCESS:
                viewHolder.statusText.setText("");
                break;
            case PUBLISH_NONE:
                viewHolder.statusText.setText("未发布");
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.light_gray_text));
                break;
        }

        return view;
    }

    public void setOnItemChooseListener (ItemChooseListener listener) {
        this.listener = listener;
    }

    public void setPublishStatus (PublishStatus publishStatus) {
        this.publishStatus = publishStatus;
    }

    /**
     * The position passed here indexes the details list given to the constructor.
     */
    public interface ItemChooseListener {
        void onItemChecked (int pos, boolean status);
    }
}
