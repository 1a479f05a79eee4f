/*
 * Shows a full-screen dialog in which the user reorders program pages by dragging thumbnails in a
 * grid, and deletes them. setSortMode must run first, because it builds the views and computes the
 * column count and thumbnail size. setData then attaches the caller's fragment and page lists,
 * which are kept as parallel lists: each drag or delete changes both at the same index. The caller
 * reads the result through the getters or its own lists after onConfirm. Thumbnail bitmaps are
 * recycled whenever the dialog is dismissed.
 */
package com.obbetia.ad.UI.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.EditorPageSortListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class EditorPageSortDialog extends Dialog {
    /**
     * Parallel to pages, index for index; setData replaces both with the caller's own list
     * objects.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ProgramPage> pages = new ArrayList<>();

    private Context context;

    private Button okButton;
    private Button cancelButton;

    private RecyclerView pageList;
    private EditorPageSortListAdapter sortAdapter;

    /**
     * Screen width stored under "defaultWidth", falling back to -1 when absent; thumbnail widths
     * are derived from it.
     */
    private int screenWidth;

    /**
     * Mode 0 gives two wide columns; any other value gives three tall ones.
     */
    private int sortMode;

    private int itemWidth;
    private int itemHeight;

    private ItemTouchHelper touchHelper;

    private ConfirmListener confirmListener;

    private static final String TAG = "EditorPageSortDialog";

    /**
     * Builds no views; setSortMode does that through setupViews.
     */
    public EditorPageSortDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
    }

    private void setupViews() {
        screenWidth = (int) SharedPrefsUtils.getSharedPreference(context, "defaultWidth", -1);

        setContentView(R.layout.dialog_editor_page_sort);
        Window window = getWindow();
        //去除阴影
        window.setDimAmount(0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        // Runs on both ok and cancel, so bitmaps are freed after onConfirm has already returned.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sortAdapter != null) {
                    sortAdapter.recycleBitmaps();
                }
            }
        });
        pageList = findViewById(R.id.editor_page_sort_list);
        cancelButton = findViewById(R.id.editor_page_sort_cancel);
        okButton = findViewById(R.id.editor_page_sort_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, while the adapter and its bitmaps are still
                // alive.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only; a reorder or delete already made has changed the lists in place
                // and stays.
                dismiss();
            }
        });
        //调整样式
        int spanCount;
        if (sortMode == 0) {
            spanCount = 2;
            // Example for mode 0: screenWidth 1080 and dp_10 = 30 px give (1080 - 30) / 2 = 525
            // wide and rint(525 × 0.56) = 294 high; in mode 1, 1050 / 3 = 350 wide and rint(350 ×
            // 1.78) = 623 high.
            itemWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_10)) / 2;
            itemHeight = (int) Math.rint(itemWidth * 0.56);
        } else {
            spanCount = 3;
            itemWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_10)) / 3;
            itemHeight = (int) Math.rint(itemWidth * 1.78);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        pageList.setLayoutManager(layoutManager);
        pageList.setHasFixedSize(false);

        // Spacing on all four sides leaves 2 × spacing between neighbouring thumbnails.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        pageList.addItemDecoration(itemDecoration);

        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Drag-only callback: swipe flags are 0 and onSwiped is empty.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The list always uses a GridLayoutManager here, so items can be dragged in all
                // four directions.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return makeMovementFlags(dragFlags, 0);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlags, 0);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When a drag starts, the item is dimmed to half opacity with a 70 ms vibration;
                // clearView undoes the dimming.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setAlpha(0.5f);
                    if (vibrator != null) {
                        vibrator.vibrate(70);
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setAlpha(1.0f);
                // Rebinds every item after a drop, so position-dependent content matches the new
                // order.
                sortAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int from = srcHolder.getAdapterPosition();
                int to = targetHolder.getAdapterPosition();
                //逐个交换相邻项，保持中间各页的顺序
                if (from < to) {
                    // Example: moving from 1 to 3 swaps (1,2) then (2,3). The dragged page ends at
                    // 3 and the former 2 and 3 shift to 1 and 2, in both lists.
                    for (int i = from; i < to; i++) {
                        Collections.swap(fragments, i, i + 1);
                        Collections.swap(pages, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(fragments, i, i - 1);
                        Collections.swap(pages, i, i - 1);
                    }
                }
                // Returning true tells ItemTouchHelper that the move was applied, so dragging
                // continues from the new position.
                sortAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        });
        touchHelper.attachToRecyclerView(pageList);
    }

    /**
     * Returns the live list, reflecting every drag and delete made so far.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<ProgramPage> getPages() {
        return pages;
    }

    public void setSortMode(int mode) {
        this.sortMode = mode;
        // The views are rebuilt with this mode, so it must be called before setData.
        setupViews();
    }

    /**
     * 设置待排序的页面数据
     */
    public void setData(List<Fragment> fragments, List<ProgramPage> pages) {
        this.fragments = fragments;
        this.pages = pages;

        // The adapter takes the item size computed by setSortMode, and the fragments list drives
        // the thumbnails.
        sortAdapter = new EditorPageSortListAdapter(context, fragments, itemWidth, itemHeight);
        sortAdapter.setOnItemDeleteClickListener(new EditorPageSortListAdapter.OnItemDeleteClickListener() {
            @Override
            public void onDeleteClicked(int position) {
                // At least one page is kept: deleting the last one shows a toast and leaves both
                // lists unchanged.
                if (EditorPageSortDialog.this.fragments.size() == 1) {
                    ToastUtils.showShortToast("最少需保留一页");
                    return;
                }
                // The same index is removed from both lists to keep them aligned.
                EditorPageSortDialog.this.fragments.remove(position);
                EditorPageSortDialog.this.pages.remove(position);
                sortAdapter.notifyDataSetChanged();
            }
        });
        pageList.setAdapter(sortAdapter);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmClickListener(ConfirmListener listener) {
        confirmListener = listener;
    }
}
