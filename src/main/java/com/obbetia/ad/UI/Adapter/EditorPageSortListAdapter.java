/*
 * Lists editor pages as numbered thumbnail rows, each with a delete button reported to an
 * OnItemDeleteClickListener. A row's thumbnail is captured from its EditorPage fragment each time
 * the row is bound and is shown at the page width and height passed to the constructor. Every
 * captured bitmap is tracked in one adapter-wide list so recycleBitmaps can free them together,
 * and a holder's bind also recycles the bitmap it displayed before.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Fragment.EditorPage;

import java.util.ArrayList;
import java.util.List;

public class EditorPageSortListAdapter extends RecyclerView.Adapter<EditorPageSortListAdapter.ViewHolder> {

    private static final String TAG = "EditorPageSortListAdapter";

    private Context context;

    private List<Fragment> fragments;

    private int itemWidth;

    private int itemHeight;

    /**
     * Bitmaps currently held by bound holders; bind adds and removes entries and recycleBitmaps
     * empties it.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    private OnItemDeleteClickListener deleteListener;

    public EditorPageSortListAdapter(Context context, List<Fragment> pages, int page_width, int page_height) {
        this.context = context;
        this.fragments = pages;
        this.itemWidth = page_width;
        this.itemHeight = page_height;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).
                inflate(R.layout.list_editor_page_sort_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // Binding runs a full page capture, so every rebind, e.g. after notifyDataSetChanged,
        // captures each visible page again.
        viewHolder.bind(fragments.get(i), i);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The position is read when clicked, not taken from i, so it matches the row's
                    // current place in the list.
                    int pos = viewHolder.getAdapterPosition();
                    deleteListener.onDeleteClicked(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Recycles every tracked bitmap and empties the list; holders still point at those bitmaps
     * through imageView and thumbnail until they are bound again.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    public interface OnItemDeleteClickListener {

        void onDeleteClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageButton deleteButton;

        public ImageView imageView;

        public TextView positionText;

        private Bitmap thumbnail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.editor_page_sort_item_delete);
            imageView = itemView.findViewById(R.id.editor_page_sort_item_img);
            positionText = itemView.findViewById(R.id.editor_page_sort_item_pos);
            // Every row's image view gets the fixed size given to the adapter, set once when the
            // holder is created.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            imageView.setLayoutParams(params);

        }

        public void bind(Fragment fragment, int pos) {
            // Fragments that are not EditorPage get nothing bound, so the row keeps whatever it
            // showed before.
            if (!(fragment instanceof EditorPage)) {
                return;
            }

            EditorPage page = (EditorPage) fragment;
            // Each bind captures a new bitmap and keeps it for recycleBitmaps; the bitmap this
            // holder showed before is dropped from the list and recycled.
            Bitmap bp = page.captureBitmap();
            imageView.setImageBitmap(bp);
            if (thumbnail != null) {
                bitmaps.remove(thumbnail);
                // If the capture returned the same bitmap as before, it is not recycled, because
                // it is now on screen and in the list again.
                if (thumbnail != bp) {
                    thumbnail.recycle();
                }
            }
            thumbnail = bp;
            // Numbers are 1-based: position 0 shows "1".
            positionText.setText((pos + 1) + "");
            bitmaps.add(bp);
        }
    }
}
