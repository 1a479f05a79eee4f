/*
 * Lists fonts, each row drawn in its own typeface with its value as text, and highlights the one
 * selected font. Selection is stored in the AdFonts objects themselves: selectItem clears the flag
 * on all of them, sets it on one and rebinds everything, and bind copies the flag onto the row's
 * wrapper. A click first reports the font to the listener and then selects it.
 */
package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.R;

import java.util.List;

public class EditorTypefaceAdapter extends RecyclerView.Adapter<EditorTypefaceAdapter.ViewHolder> {

    private static final String TAG = "EditorTypefaceAdapter";

    private Context context;

    private List<AdFonts> fonts;

    private OnTypefaceClickListener listener;

    public EditorTypefaceAdapter(Context context, List<AdFonts> fontList) {
        this.context = context;
        this.fonts = fontList;
        // Starts with index 3 selected, so the list must be non-null and hold at least four fonts,
        // or construction throws.
        selectItem(3);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.list_editor_typeface_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.bind(fonts.get(i));
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getAdapterPosition();
                    AdFonts adFonts = fonts.get(pos);
                    // The listener is told before the highlight moves, so during the callback the
                    // old selection flags are still set.
                    listener.onItemClick(viewHolder.itemView, adFonts);
                    selectItem(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }

    public void selectItem(int pos) {
        // The loop variable shadows the field only inside the loop; both the list iterated here
        // and the get after the loop use the field.
        for (AdFonts fonts : fonts) {
            fonts.setSelected(false);
        }
        fonts.get(pos).setSelected(true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnTypefaceClickListener listener) {
        this.listener = listener;
    }

    public interface OnTypefaceClickListener {

        void onItemClick(View view, AdFonts adFonts);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout wrapLayout;

        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wrapLayout = itemView.findViewById(R.id.editor_typeface_item_wrap);
            textView = itemView.findViewById(R.id.editor_typeface_item_text);
        }

        public void bind(AdFonts adFonts) {
            textView.setText(adFonts.getValue());
            textView.setTypeface(adFonts.getTypeface());
            wrapLayout.setSelected(adFonts.isSelected());
        }
    }
}
