/*
 * Shows the effects from AnimateEffect.getAnimateList as rows with an icon and a label, one of
 * them marked as selected. selectItem clears every item's selected flag, sets it on one and
 * redraws all rows, and bind copies the flag onto the wrapper layout. Row clicks go to
 * AnimateItemClickListener with the clicked row's position. A click does not change the selection
 * by itself.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.R;

import java.util.List;

import unnamed.AnimateEffect;

public class EditorAnimateListAdapter extends RecyclerView.Adapter<EditorAnimateListAdapter.ViewHolder> {
    private static final String TAG = "EditorAnimateListAdapter";
    private Context context;
    private List<AnimateEffect> items;
    private AnimateItemClickListener listener;

    /**
     * The first effect starts selected, so the list must hold at least one item or get(0) throws.
     */
    public EditorAnimateListAdapter(Context context) {
        this.context = context;
        items = AnimateEffect.getAnimateList();
        selectItem(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_editor_animate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Checked at bind time, so a listener set after rows are bound is used only once they bind
        // again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read at click time rather than taken from the bind argument.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Clearing every flag first leaves exactly one item selected: selecting 2 after 0 leaves only
     * 2 marked. An index outside the list throws, and the whole list is redrawn each time.
     */
    public void selectItem(int position) {
        for (AnimateEffect item : items) {
            item.setSelected(false);
        }

        items.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AnimateItemClickListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout wrapLayout;
        private ImageView iconImage;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            wrapLayout = itemView.findViewById(R.id.editor_animate_item_wrap);
            iconImage = itemView.findViewById(R.id.editor_animate_item_img);
            textView = itemView.findViewById(R.id.editor_animate_item_text);
        }

        public void bind(AnimateEffect effect) {
            iconImage.setImageResource(effect.getIconRes());
            textView.setText(effect.getLabel());
            // Set on every bind so a reused row drops a stale selection.
            wrapLayout.setSelected(effect.getSelected());
        }
    }

    public interface AnimateItemClickListener {
        void onItemClick(View v, int position);
    }
}
