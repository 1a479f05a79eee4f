/*
 * Backs a RecyclerView of material thumbnails followed by one extra "add" tile that always sits at
 * the last position. getItemCount adds one to the material count, getItemViewType marks the last
 * position as type 2 (add) and every other as type 1 (material), and onCreateViewHolder and the
 * ViewHolder constructor pick the layout and child views by that type. Clicks go to an
 * OnItemOperateListener: the add tile calls onAddClicked, while a material tile becomes the single
 * highlighted tile with a visible delete button and reports onItemSelected. The listener must be
 * set before rows are bound, because click handlers are attached only during binding and only when
 * it is non-null.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;

import java.util.List;

import unnamed.ImageLoaderUtils;

public class EditorImgListAdapter extends RecyclerView.Adapter<EditorImgListAdapter.ViewHolder> {

    private static final String TAG = EditorAnimateListAdapter.class.getSimpleName();

    private Context context;

    private List<AdMaterial> materials;

    private OnItemOperateListener listener;

    /**
     * Holder currently drawn as selected, at most one at a time; it is only a view highlight that
     * is dropped when that holder is rebound, so the adapter keeps no selected position.
     */
    private ViewHolder selectedHolder;

    public EditorImgListAdapter(Context context, List<AdMaterial> materialList) {
        this.context = context;
        this.materials = materialList;
    }

    @NonNull
    @Override
    public EditorImgListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup view, int i) {
        if (i == 2) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_editor_img_add,
                    view, false), i);
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_editor_img_item,
                    view, false), i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final EditorImgListAdapter.ViewHolder viewHolder, final int i) {
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from i, so it stays
                    // right after items are inserted or removed without a rebind.
                    int pos = viewHolder.getLayoutPosition();
                    if (getItemViewType(pos) == 2) {
                        listener.onAddClicked();
                    } else {
                        // The previous holder loses its highlight and delete button first, so only
                        // one tile ever shows as selected.
                        if (selectedHolder != null) {
                            selectedHolder.wrapLayout.setSelected(false);
                            selectedHolder.deleteButton.setVisibility(View.GONE);
                        }
                        viewHolder.wrapLayout.setSelected(true);
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                        selectedHolder = viewHolder;

                        listener.onItemSelected(pos);
                    }
                }
            });
            // Only material tiles have a delete button; for the add tile deleteButton is null.
            if (getItemViewType(i) == 1) {
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getAdapterPosition();
                        if (listener != null) {
                            listener.onDeleteClicked(pos);
                        }
                    }
                });
            }
        }
        if (getItemViewType(i) == 1) {
            // A reused holder may still be marked selected from its earlier item, so the highlight
            // and the selectedHolder link are cleared before the new material is shown.
            if (selectedHolder == viewHolder) {
                selectedHolder = null;
            }
            viewHolder.wrapLayout.setSelected(false);
            viewHolder.deleteButton.setVisibility(View.GONE);
            AdMaterial material = materials.get(i);
            if (material != null && material.getThumbnailPath() != null) {
                // Thumbnails are requested as a square whose side is the dp_70 dimension in
                // pixels.
                int dimen = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
                ImageLoaderUtils.loadImageWithSize(context, viewHolder.imageView, material.getThumbnailPath(),
                        dimen, dimen);
            } else {
                // Clearing the image stops a recycled holder from showing the previous material's
                // picture.
                Glide.with(context).clear(viewHolder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (materials != null) {
            // One more than the materials for the add tile, e.g. 3 materials give 4 rows with the
            // add tile at position 3; a null list still shows the add tile alone.
            return materials.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        if (pos == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    public interface OnItemOperateListener {

        void onItemSelected(int position);

        void onDeleteClicked(int position);

        void onAddClicked();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout wrapLayout;

        private ImageView imageView;

        private ImageButton deleteButton;

        private LinearLayout addLayout;

        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            // The add tile looks up only addLayout, so wrapLayout, imageView and deleteButton stay
            // null in type 2 holders.
            if (type == 2) {
                addLayout = itemView.findViewById(R.id.editor_img_item_add);
            } else {
                wrapLayout = itemView.findViewById(R.id.editor_img_item_wrap);
                imageView = itemView.findViewById(R.id.editor_img_item_img);
                deleteButton = itemView.findViewById(R.id.editor_img_item_delete);
            }
        }
    }
}
