/*
 * Shows the selected programs as cells, followed by one trailing cell holding an add button.
 * getCount is always one more than the number of works, and the position just past the works is
 * the add cell. Program cells and the add cell are sized from half the screen width. The ratio
 * field chooses a wide (0.56) or tall (1.78) height factor. Play clicks report the position only
 * when a listener is set, while the add click calls onAddClick without a null check.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;

import java.util.List;

/**
 * 添加节目Adapter
 */
public class ProgramAddAdapter extends BaseAdapter {

    /**
     * Log tag for the screen-width debug output in getView.
     */
    private static final String TAG = "mw";
    private List<AdWorks> works;
    private Context context;
    /**
     * Used directly as a pixel size when building layout params.
     */
    private int screenWidth;

    private OnAddProgramListener addProgramListener;
    /**
     * 0 selects the wide height factor 0.56; any other value selects the tall factor 1.78.
     */
    private int ratio;

    public ProgramAddAdapter(Context context, List<AdWorks> works, int ratio, int screenWidth) {
        this.context = context;
        this.works = works;
        this.ratio = ratio;
        this.screenWidth = screenWidth;

    }

    @Override
    public int getCount() {
        // The extra row is the add cell. For example, 3 works give 4 rows, with position 3 as the
        // add button; a null list gives a single add cell.
        return works!=null ? works.size()+1:1;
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
        ProgramAddViewHolder holder;
        // Both the program views and the add views live in one layout, so one holder serves either
        // kind of cell.
        if (convertView == null) {
            holder = new ProgramAddViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_plan_add_program_item, null);
            holder.bodyLayout = (RelativeLayout) convertView.findViewById(R.id.add_program_item_body);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.add_program_item_img);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.add_program_item_play);
            holder.ratioText = (TextView) convertView.findViewById(R.id.add_program_item_ratio);
            holder.lengthText = (TextView) convertView.findViewById(R.id.add_program_item_long);
            holder.nameText = (TextView) convertView.findViewById(R.id.add_program_item_name);

            holder.addButton = (ImageButton) convertView.findViewById(R.id.add_program_item_add);
            holder.addWrapLayout = (LinearLayout) convertView.findViewById(R.id.add_program_item_add_wrap);

            convertView.setTag(holder);

        } else {
            holder = (ProgramAddViewHolder) convertView.getTag();
        }

        // Visibility is set again on every bind because a recycled row may last have been the add
        // cell.
        if (works != null && position < works.size()) {

            holder.bodyLayout.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.addWrapLayout.setVisibility(View.GONE);

            AdWorks work = works.get(position);
            ViewGroup.LayoutParams params = holder.bodyLayout.getLayoutParams();
            // With a 1080px screen the width is 540 − 40 = 500px. The height is then
            // rint(500×0.56) = 280 for ratio 0, or rint(500×1.78) = 890 otherwise.
            int bodyWidth = screenWidth / 2 - 40;
            if (ratio == 0) {
                params.width = bodyWidth;
                params.height = (int) Math.rint(bodyWidth * 0.56d);
            } else {
                params.width = bodyWidth;
                params.height = (int) Math.rint(bodyWidth * 1.78d);
            }
            ImageLoaderUtils.loadImage(context, holder.thumbnailView, work.getThumbnailPath());
            holder.ratioText.setText(work.getResolution());
            holder.bodyLayout.setLayoutParams(params);
            holder.lengthText.setText(work.getPlayPeriod());
            holder.playButton.setTag(position);
            // Unlike the add button, this handler skips the callback when no listener is set.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addProgramListener != null) {
                        addProgramListener.onPlayClick((Integer)v.getTag());
                    }
                }
            });
            holder.nameText.setText(work.getName());

        } else {

            // The add cell hides the program views and shows the add wrapper instead.
            holder.bodyLayout.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.addWrapLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams wrapParams = holder.addWrapLayout.getLayoutParams();
            ViewGroup.LayoutParams addParams = holder.addButton.getLayoutParams();
            Log.e(TAG, ""+screenWidth);
            int wrapWidth = screenWidth/2 - 40;
            if (ratio == 0) {
                wrapParams.width = wrapWidth;
                wrapParams.height = (int) Math.rint(wrapWidth * 0.56d);
                // For ratio 0 the add button is a square as tall as the wrapper, 280px in the
                // 1080px example. Otherwise its side is half the wrapper width, 250px.
                addParams.height = addParams.width = wrapParams.height;
            } else {
                wrapParams.width = wrapWidth;
                wrapParams.height = (int) Math.rint(wrapWidth * 1.78d);
                addParams.height = addParams.width = wrapWidth/2;
            }
            holder.addWrapLayout.setLayoutParams(wrapParams);
            holder.addButton.setLayoutParams(addParams);
            holder.addButton.setTag(position);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the listener must be set before the add cell
                    // can be tapped.
                    addProgramListener.onAddClick();
                }
            });
        }

        return convertView;
    }

    public void setOnAddProgramListener(OnAddProgramListener addProgramListener) {
        this.addProgramListener = addProgramListener;
    }

    /**
     * Holds the program-cell views and the add-cell views, because one layout contains both.
     */
    class ProgramAddViewHolder {
        RelativeLayout bodyLayout;
        ImageView thumbnailView;
        ImageButton playButton;
        TextView ratioText;
        TextView lengthText;
        TextView nameText;

        LinearLayout addWrapLayout;
        ImageButton addButton;

    }

    /**
     * onPlayClick gets the program's position in works; onAddClick gets no argument because there
     * is only one add cell.
     */
    public interface OnAddProgramListener {
        void onAddClick();
        void onPlayClick(int position);
    }
}
