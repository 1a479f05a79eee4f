/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager, with one cell per AdMaterial plus
 * a trailing footer slot. getItemViewType turns each material's numeric type string into a view
 * type (0 folder, 3 empty filler, 4 music, 2 other materials, 1 the last slot). onCreateViewHolder
 * and onBindViewHolder switch on the same numbers to pick a layout, holder and binding. Footer and
 * music rows are stretched across all columns when attached. Binding a folder that is followed by
 * an ordinary material can insert fillers into the shared list and then refresh everything, so
 * positions reported to MaterialOperateListener count those fillers.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;

import java.util.List;

import unnamed.ImageLoaderUtils;
import unnamed.MaterialType;

public class ChooseMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChooseMaterialAdapter";
    private Context context;
    private List<AdMaterial> materials;
    private MaterialOperateListener listener;
    /**
     * Width in pixels from the constructor; music rows cap their names at half of it, so 1080
     * gives 540.
     */
    private int screenWidth;
    /**
     * Null until addFooterView; while null, the last slot inflates an ordinary material item
     * instead.
     */
    private View footerView;
    /**
     * Cell width for material rows, computed once in the constructor and reused for the body
     * width, the name width, the icon size and the image load size.
     */
    private int itemWidth;
    /**
     * Read only when a folder row binds, so a change shows only on rows bound afterwards; the
     * setter notifies nothing.
     */
    private boolean hideFolderIcon;
    private int gridColumns;

    public void setHideFolderIcon(boolean hideFolderIcon) {
        this.hideFolderIcon = hideFolderIcon;
    }

    /**
     * The footer view is shown in the last position, the slot that getItemCount always reserves.
     */
    public void addFooterView(View view) {
        // The view is only used in onCreateViewHolder, so it appears once a type 1 holder is
        // created after this call; the refresh below asks for the last slot to be bound again.
        footerView = view;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every branch but the footer one first checks that position is not the last slot, so
        // materials.get is never called with an index equal to the list size. With 5 materials the
        // count is 6: positions 0 to 4 map by their type code and position 5 is type 1. Type
        // strings must be decimal integers, or parseInt throws NumberFormatException.
        if (position != getItemCount() - 1 && MaterialType.fromCode(Integer.parseInt(materials.get(position).getType())) == MaterialType.MATERIAL_FOLDER) {
            return 0;
        } else if (position != getItemCount() - 1 && MaterialType.fromCode(Integer.parseInt(materials.get(position).getType())) == MaterialType.MATERIAL_EMPTY) {
            return 3;
        } else if (position == getItemCount() - 1) {
            return 1;
        } else if (position != getItemCount() - 1 && MaterialType.fromCode(Integer.parseInt(materials.get(position).getType())) == MaterialType.MATERIAL_MUSIC) {
            return 4;
        }

        // Every material type other than folder, empty and music lands here.
        return 2;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The view type is recomputed from the holder's layout position rather than stored on the
        // holder.
        int position = holder.getLayoutPosition();

        if (getItemViewType(position) == 1) {
            // The cast needs a StaggeredGridLayoutManager; full span makes the footer and music
            // rows stretch across every column instead of sitting in one cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else if (getItemViewType(position) == 4) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The list is kept by reference, so filler inserts in onBindViewHolder change the caller's
     * list too. Item width is always a third of the width less 72 px: 1080 px gives (1080 - 72) /
     * 3 = 336.
     */
    public ChooseMaterialAdapter(Context context, List<AdMaterial> materials, int widthPixel, int gridColumns) {
        this.context = context;
        this.materials = materials;
        this.screenWidth = widthPixel;
        this.gridColumns = gridColumns;
        //计算出item显示的宽度
        this.itemWidth = (screenWidth - 72) / 3;
    }

    /**
     * May stay null. Folder clicks are wired only if a listener is set when the folder binds,
     * while music clicks check for it at click time.
     */
    public void setOnItemOperateListener(MaterialOperateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 uses footerView only when one is set. Otherwise it falls through to an inflated
        // material item.
        if (footerView != null && viewType == 1) {
            return new MaterialViewHolder(footerView);
        } else if (viewType == 0) {
            return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_material_folder_item, parent, false));
        } else if (viewType == 3) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_empty, parent, false));
        } else if (viewType == 4) {
            return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_material_music_item, parent, false));
        }
        return new MaterialViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_material_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            AdMaterial material = materials.get(position);
            MaterialViewHolder materialViewHolder = ((MaterialViewHolder) holder);
            materialViewHolder.bind(material);

            // The tag holds the position from the last bind; after fillers are inserted, the full
            // refresh rebinds the row so the tag catches up.
            materialViewHolder.checkBox.setTag(position);
            materialViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    listener.onItemChecked((int) v.getTag(), checkBox.isChecked());
                }
            });
        } else if (getItemViewType(position) == 0) {
            final FolderViewHolder holder1 = ((FolderViewHolder) holder);
            AdMaterial material = materials.get(position);
            holder1.bind(material);
            // Checked once at bind time, so a listener set later reaches this row only after it
            // binds again.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Read when clicked, so the index counts any fillers inserted since the
                        // bind.
                        int position = holder1.getAdapterPosition();
                        listener.onFolderClick(position);
                    }
                });
            }
        } else if (getItemViewType(position) == 4) {
            final AdMaterial material = materials.get(position);
            final MusicViewHolder holder1 = ((MusicViewHolder) holder);
            holder1.bind(material);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    int position = holder.getAdapterPosition();
                    listener.onMusicClick(position);
                }
            });
        }

        // After a folder that is followed by an ordinary material, empty fillers are inserted so
        // the next material starts at a multiple of 3. A folder at position 3 (mod 0) gets fillers
        // at 4 and 5, so the material moves to 6. Mod 1 inserts one filler and mod 2 inserts none.
        // The same AdMaterial instance is inserted each time. The list is told of an insert once
        // this layout is over, as it can't be told during one.
        if (getItemViewType(position) == 0) {
            // Once fillers are in, the row after the folder is type 3, so binding the same folder
            // again inserts nothing more.
            if (getItemViewType(position + 1) == 2 || (getItemViewType(position + 1) == 1 && getItemViewType(position + 1) == 4)) {
                int mod = position % 3;
                // One new AdMaterial whose type string is the empty-material code, which
                // getItemViewType then maps to type 3.
                AdMaterial material = new AdMaterial();
                material.setType(MaterialType.MATERIAL_EMPTY.getCode() + "");
                switch (mod) {
                    case 0:
                        materials.add(position + 1, material);
                        materials.add(position + 2, material);
                        break;
                    case 1:
                        materials.add(position + 1, material);
                        break;
                }
                // Mod 2 left the list unchanged, so no refresh is queued.
                if (mod < 2) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer view. With a null list the count is 1.
        return materials != null ? materials.size() + 1 : 1;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView personIcon;
        private TextView nameView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            personIcon = itemView.findViewById(R.id.choose_material_folder_person);
            nameView = itemView.findViewById(R.id.choose_material_folder_name);
        }

        /**
         * Visibility is set both ways on every bind so a reused row does not keep the previous
         * state.
         */
        public void bind(AdMaterial material) {
            if (!hideFolderIcon) {
                personIcon.setVisibility(View.VISIBLE);
            } else {
                personIcon.setVisibility(View.GONE);
            }
            nameView.setText(material.getName());
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView durationView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_material_music_name);
            nameView.setMaxWidth(screenWidth / 2);
            durationView = itemView.findViewById(R.id.choose_material_music_duration);
        }

        public void bind(AdMaterial material) {
            nameView.setText(material.getName());
            durationView.setText(material.getPlayPeriod());
        }
    }

    public class MaterialViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout bodyLayout;
        private ImageView thumbImage;
        private CheckBox checkBox;
        private ImageView typeIcon;
        private TextView durationView;
        private TextView nameView;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            // The footer view has none of the item's child views, so the lookups are skipped and
            // every field stays null. Only type 2 rows are bound, never the footer.
            if (itemView == footerView) return;

            bodyLayout = itemView.findViewById(R.id.choose_material_material);
            thumbImage = itemView.findViewById(R.id.choose_material_material_img);
            checkBox = itemView.findViewById(R.id.choose_material_material_check);
            typeIcon = itemView.findViewById(R.id.choose_material_material_type);
            durationView = itemView.findViewById(R.id.choose_material_material_long);
            nameView = itemView.findViewById(R.id.choose_material_material_name);
            nameView.setMaxWidth(itemWidth);
        }

        public void bind(AdMaterial material) {
            // The video badge is set or hidden on every bind so reused rows do not keep it.
            if (MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_VIDEO) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.mipmap.designer_icon_video_w);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
            // The duration text is only shown when a play period exists.
            if (material.getPlayPeriod() != null) {
                durationView.setText(material.getPlayPeriod());
            } else {
                durationView.setText("");
            }

            // The body is always itemWidth wide; only its height depends on the type.
            ViewGroup.LayoutParams layoutParams = bodyLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            if (MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_VIDEO ||
                    MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_IMAGE ||
                    MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_BACKGROUND) {
                // Height follows the resolution's aspect ratio, as worked out in computeHeight.
                layoutParams.height = computeHeight(material.getResolution());
                // A reused row may still hold an icon's size, scaling and name.
                thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams imageLayout = thumbImage.getLayoutParams();
                imageLayout.height = imageLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                thumbImage.setLayoutParams(imageLayout);
                nameView.setText("");
                // Loads the path into the thumbnail at the cell's computed width and height.
                ImageLoaderUtils.loadImagePlaceholder(context, thumbImage, material.getPath(), itemWidth, layoutParams.height);
            } else {
                // Other types get a square cell with a centred icon at 70 percent of the width:
                // 336 gives 336 * 7 / 10 = 235 px.
                layoutParams.height = itemWidth;
                thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewGroup.LayoutParams iconLayout = thumbImage.getLayoutParams();
                iconLayout.height = iconLayout.width = itemWidth * 7 / 10;
                thumbImage.setLayoutParams(iconLayout);

                if (MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_WEB_PAGE) {
                    thumbImage.setImageResource(R.mipmap.resources_con_web);
                } else if (MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_STREAMING_MEDIA) {
                    thumbImage.setImageResource(R.mipmap.resources_con_media);
                }
                // Icon rows show the name under the icon; image rows cleared it above.
                nameView.setText(material.getName());
            }
            // The check state comes from the model, so a reused row shows this material's state
            // and not that of the last one bound to it.
            checkBox.setChecked(material.isChecked());
            // Applied last so both the width and the height chosen above take effect.
            bodyLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds nothing; a filler only takes up a grid cell so the next material starts a new row.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * Positions are indexes into the material list, which includes any inserted fillers.
     */
    public interface MaterialOperateListener {
        void onItemChecked(int position, boolean selected); //选中和取消选中

        void onFolderClick(int position);

        void onMusicClick(int position);
    }

    /**
     * Expects "width x height" with spaces around the x. With itemWidth 336, "1920 x 1080" gives
     * 336 * 1080 / 1920 = 189 and "1080 x 1920" gives 597; any result above 800 is capped at 800.
     * Any other shape falls back to a square cell, while non-numeric parts make parseInt throw.
     */
    private int computeHeight(String resolution) {
        String[] split = resolution.split(" x ");
        if (split.length != 2)
            return itemWidth;

        int width = Integer.parseInt(split[0]);
        int height = Integer.parseInt(split[1]);
        int itemHeight = itemWidth * height / width;
        return itemHeight > 800 ? 800 : itemHeight;
    }
}
