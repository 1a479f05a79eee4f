/*
 * Shows one color swatch per entry of ThemeResources.argbColors, each sized to a square of the
 * size given to the constructor. Each bind paints the swatch by parsing its color string into the
 * GradientDrawable background of the inner layout. A click reports the position to an
 * OnItemClickListener and then rebinds every row.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbetia.ad.R;

import unnamed.ThemeResources;

public class EditorTextColorAdapter extends RecyclerView.Adapter<EditorTextColorAdapter.ViewHolder> {

    private static final String TAG = "EditorTextColorAdapter";

    private Context context;

    private OnItemClickListener listener;

    private int itemSize;

    private String[] colors;

    public EditorTextColorAdapter(Context context, int colorSize) {
        this.context = context;
        // The palette is shared static data; its length is the item count, and each entry must be
        // a string that Color.parseColor accepts.
        this.colors = ThemeResources.argbColors;
        this.itemSize = colorSize;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.color_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // The cast requires the background of color_list_color to be a GradientDrawable; setColor
        // replaces its fill with the entry at this position.
        GradientDrawable drawable = (GradientDrawable) (viewHolder.colorLayout.getBackground());
        drawable.setColor(Color.parseColor(colors[i]));
        // Click handlers are attached only while a listener is set, so setOnItemClickListener has
        // to come before binding.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getAdapterPosition();
                    listener.onItemClick(pos);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout wrapLayout;

        LinearLayout colorLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wrapLayout = itemView.findViewById(R.id.color_list_wrap);
            colorLayout = itemView.findViewById(R.id.color_list_color);
            ViewGroup.LayoutParams params = wrapLayout.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            wrapLayout.setLayoutParams(params);
            // The outer wrapper is made transparent so only the inner swatch shows a color.
            wrapLayout.setBackgroundResource(R.color.transparent);
        }
    }
}
