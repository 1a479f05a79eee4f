/*
 * Lists works with a thumbnail, name, resolution, play period and an audit-status badge, plus
 * publish and delete controls. getView reuses rows through a ViewHolder kept as the view's tag and
 * stores the row position in the tags of both controls. Their click handlers pass that position to
 * the ProgramOperateListener, which must be set through setOnProgramOperateListener before any
 * click.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {

    private List<AdWorks> works;

    private Context context;
    private LayoutInflater inflater;
    private ProgramOperateListener listener;

    public ProgramListAdapter (Context context, List<AdWorks> works) {
        this.context = context;
        this.works = works;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount () {
        return works != null ? works.size() : 0;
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
        ImageView thumbImage;
        TextView nameText;
        ImageView auditImage;
        TextView ratioText;
        TextView lengthText;
        LinearLayout publishWrap;
        LinearLayout deleteWrap;
    }

    public View getView (int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Views are inflated and looked up only when there is no recycled row; a reused row
            // gets its holder back from the tag.
            convertView = inflater.inflate(R.layout.program_list_item, null);
            viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.program_list_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.program_list_name);
            viewHolder.auditImage = (ImageView) convertView.findViewById(R.id.program_item_auditImg);
            viewHolder.ratioText = (TextView) convertView.findViewById(R.id.program_item_ratio);
            viewHolder.lengthText = (TextView) convertView.findViewById(R.id.program_item_length);
            viewHolder.publishWrap = (LinearLayout) convertView.findViewById(R.id.program_item_publish);
            viewHolder.deleteWrap = (LinearLayout) convertView.findViewById(R.id.program_item_delete);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The name, resolution and play period are shown as given, and the thumbnail is loaded
        // from its path through ImageLoaderUtils.
        AdWorks work = this.works.get(pos);
        viewHolder.nameText.setText(work.getName());
        viewHolder.ratioText.setText(work.getResolution());
        viewHolder.lengthText.setText(work.getPlayPeriod());
        ImageLoaderUtils.loadImage(context, viewHolder.thumbImage, work.getThumbnailPath());
        // AuditState.fromCode maps the status code to one of three badge icons. Any other state
        // falls to default and leaves the badge image unchanged, which on a reused row is the
        // previous work's icon.
        switch (AuditState.fromCode(work.getStatus())) {
            case AUDIT_SUCCESS:
                viewHolder.auditImage.setImageResource(R.mipmap.user_program_publish_success);
                break;
            case AUDIT_BEING:
                viewHolder.auditImage.setImageResource(R.mipmap.user_program_publish_ing);
                break;
            case AUDIT_FAIL:
                viewHolder.auditImage.setImageResource(R.mipmap.user_program_publish_fail);
                break;
            default:
                break;
        }
        // Positions are stored in the tags before the listeners are attached; the handlers read
        // them when clicked.
        viewHolder.publishWrap.setTag(pos);
        viewHolder.deleteWrap.setTag(pos);
        viewHolder.publishWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onPublishClick((int) view.getTag());
            }
        });

        viewHolder.deleteWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onDeleteClick((int) view.getTag());
            }
        });

        return view;
    }

    public void setOnProgramOperateListener (ProgramOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the index into the works list given to the constructor.
     */
    public interface ProgramOperateListener {

        void onPublishClick (int pos);

        void onDeleteClick (int pos);
    }
}
