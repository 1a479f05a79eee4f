/*
 * Feeds a RecyclerView with one row per AdWorks item plus a trailing footer slot. getItemViewType
 * returns 1 only for the last slot and 2 for every other one; onCreateViewHolder wraps the footer
 * view for type 1 when one is set, and onBindViewHolder binds only type 2 rows. Each row's size
 * comes from the orientation and width given to the constructor. Checkbox and play clicks go to
 * ProgramOperateListener with the row's position.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;

import java.util.List;

import unnamed.ImageLoaderUtils;

public class ChooseProgramItemAdapter extends RecyclerView.Adapter<ChooseProgramItemAdapter.ProgramViewHolder> {
    private static final String TAG = "ChooseProgramItemAdapter";
    private Context context;
    private List<AdWorks> works;
    /**
     * Width in pixels passed to every bind, where each cell is half of it less 40.
     */
    private int screenWidth;
    /**
     * Null until addFooterView; while null, the last slot gets an inflated program item that is
     * never bound.
     */
    private View footerView;
    private ProgramOperateListener listener;
    /**
     * Compared with SCREEN_ORIENTATION_LANDSCAPE; any other value gets the tall, portrait
     * proportions.
     */
    private int orientation;

    /**
     * The footer view is shown in the last position, the slot that getItemCount always reserves.
     */
    public void addFooterView(View view) {
        footerView = view;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * The list is kept by reference, so getItemCount follows its current size.
     */
    public ChooseProgramItemAdapter(List<AdWorks> list, Context context, int widthPixel, int orientation) {
        this.works = list;
        this.context = context;
        this.screenWidth = widthPixel;
        this.orientation = orientation;
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer view is wrapped as given, with no inflation.
        if (footerView != null && viewType == 1) {
            return new ProgramViewHolder(footerView);
        }
        return new ProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        // Only type 2 rows are bound; the footer slot is left as created.
        if (getItemViewType(position) == 2) {
            holder.bind(works.get(position), orientation, screenWidth);
            // The tags hold the position from this bind, and both click handlers report that
            // stored value.
            holder.checkBox.setTag(position);
            holder.playButton.setTag(position);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    listener.onItemChecked((int) v.getTag(), checkBox.isChecked());
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlayClick((int) v.getTag());
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(ProgramViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout bodyLayout;
        private ImageView thumbImage;
        private CheckBox checkBox;
        private ImageButton playButton;
        private TextView ratioView;
        private TextView durationView;
        private TextView nameView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            // The footer view has no item child views, so the lookups are skipped. Only type 2
            // rows are bound.
            if (itemView == footerView) return;

            bodyLayout = (RelativeLayout) itemView.findViewById(R.id.choose_program_item_body);
            thumbImage = (ImageView) itemView.findViewById(R.id.choose_program_item_img);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_program_item_check);
            playButton = (ImageButton) itemView.findViewById(R.id.choose_program_item_play);
            ratioView = (TextView) itemView.findViewById(R.id.choose_program_item_ratio);
            durationView = (TextView) itemView.findViewById(R.id.choose_program_item_long);
            nameView = (TextView) itemView.findViewById(R.id.choose_program_item_name);
        }

        public void bind(AdWorks material, int orientation, int widthPixel) {
            ViewGroup.LayoutParams layoutParams = bodyLayout.getLayoutParams();
            // With 1080 px the cell is 1080 / 2 - 40 = 500 wide; landscape gives rint(500 * 0.56)
            // = 280 high and portrait gives rint(500 * 1.78) = 890.
            int itemWidth = widthPixel / 2 - 40;
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                layoutParams.width = itemWidth;
                layoutParams.height = (int) Math.rint(itemWidth * 0.56);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = (int) Math.rint(itemWidth * 1.78);
            }
            ImageLoaderUtils.loadImage(context, this.thumbImage, material.getThumbnailPath());
            ratioView.setText(material.getResolution());
            // Applied after both dimensions are set so the new size takes effect.
            bodyLayout.setLayoutParams(layoutParams);
            durationView.setText(material.getPlayPeriod());

            nameView.setText(material.getName());
            // The check state comes from the model, so a reused row does not carry another item's
            // state.
            checkBox.setChecked(material.isCheck());
        }
    }

    public void setOnItemOperateListener(ProgramOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer view. With a null list the count is 1.
        return works != null? works.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 works the count is 5, so position 4 is the footer and positions 0 to 3 are
        // programs. An empty list leaves only the footer, at position 0.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 2;
    }


    /**
     * Positions are indexes into the works list as they were at the last bind.
     */
    public interface ProgramOperateListener {
        void onItemChecked(int position, boolean checked);

        void onPlayClick(int position);
    }
}
