/*
 * Shows a bottom-anchored, non-focusable panel for editing image materials, with a list tab and an
 * edit tab. The list tab holds a horizontal list of materials that can be added, deleted or
 * selected. The edit tab holds four tools: alpha and rotate share one seek bar, border uses a
 * colour grid, and animate uses a horizontal list. Tapping a tool restyles the tool row, collapses
 * the open sub-panel and grows the chosen one to contentHeight. Every user action is forwarded to
 * an optional ImgDialogOperateListener, and both header buttons run reset, then onConfirm, then
 * dismiss.
 */
package com.obbetia.ad.UI.Dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.EditorAnimateListAdapter;
import com.obbetia.ad.UI.Adapter.EditorImgListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorListAdapter;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;

public class EditorImgDialog extends Dialog {
    private int defaultWidth;
    /**
     * Height in pixels of the whole dialog window, taken from the dp_180 dimension.
     */
    private int panelHeight;
    /**
     * Height of the tool row and the full height a sub-panel grows to; at density 1 with dp_180 =
     * 180 and dp_40 = 40 this is (180 - 40) / 2 = 70.
     */
    private int contentHeight;

    private Context context;

    private ImageButton closeButton;
    private ImageButton okButton;
    private RadioButton listTab;
    private RadioButton editTab;
    private LinearLayout listWrap;
    private RecyclerView listRecycler;
    private EditorImgListAdapter listAdapter;
    private LinearLayout editWrap;
    private LinearLayout imgWrap;
    private LinearLayout alphaPanel;
    private LinearLayout rotatePanel;
    private LinearLayout borderPanel;
    private LinearLayout animatePanel;
    private ImageView alphaIcon;
    private ImageView rotateIcon;
    private ImageView borderIcon;
    private ImageView animateIcon;
    private TextView alphaText;
    private TextView rotateText;
    private TextView borderText;
    private TextView animateText;

    /**
     * seekBar编辑区
     */
    private LinearLayout seekWrap;
    private SeekBar seekBar;
    private TextView seekNumText;

    /**
     * 九宫编辑区
     */
    private LinearLayout gridWrap;
    private GridView gridView;
    private ColorListAdapter gridAdapter;

    /**
     * 动画编辑区
     */
    private LinearLayout animateWrap;
    private RecyclerView animateList;
    private EditorAnimateListAdapter animateAdapter;

    /**
     * The one list instance handed to listAdapter; it is only mutated in place so the adapter
     * keeps seeing the current data.
     */
    private List<AdMaterial> materials = new ArrayList<>();

    /**
     * Last alpha (0..100) and rotate (0..360) values, restored into the seek bar whenever that
     * tool is opened; reset sets both to 0.
     */
    private int alphaValue;
    private int rotateValue;

    /**
     * 1: alpha 2:rotate; 3:border; 4:animate; 0:default
     */
    private int editMode;

    /**
     * Sub-panel that is expanded or expanding, or null when none is open; hidePanel clears it and
     * showPanel's animator checks it on each frame.
     */
    private LinearLayout currentPanel;

    private static final String TAG = "EditorImgDialog";
    /**
     * May be null; every callback site checks it first.
     */
    private ImgDialogOperateListener operateListener;

    /**
     * All views and listeners are built here, so the setters can be called before the dialog is
     * shown.
     */
    public EditorImgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;

        initViews();
    }

    private void initViews() {
        defaultWidth = (int) SharedPrefsUtils.getSharedPreference(context, "defaultWidth", -1);
        panelHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_180);
        // Half of what is left of the panel after the dp_40 header, so the tool row and one
        // sub-panel each get the same height.
        contentHeight = (panelHeight - context.getResources().getDimensionPixelSize(R.dimen.dp_40)) / 2;

        setContentView(R.layout.dialog_editor_img);
        Window window = getWindow();
        //去除阴影
        window.setDimAmount(0);
        //设置动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window height is fixed to panelHeight rather than wrapping content, so expanding a
        // sub-panel does not resize the window.
        layoutParams.height = panelHeight;
        //标识不获取焦点
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //点击其他位置不消失
        setCanceledOnTouchOutside(false);
        // Clears the decor padding so MATCH_PARENT reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        // Anchors the fixed-height window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);

        closeButton = findViewById(R.id.editor_img_close);
        okButton = findViewById(R.id.editor_img_ok);
        listTab = findViewById(R.id.editor_img_list_tab);
        editTab = findViewById(R.id.editor_img_edit_tab);
        listWrap = findViewById(R.id.editor_img_list_wrap);
        editWrap = findViewById(R.id.editor_img_edit_wrap);
        listRecycler = findViewById(R.id.editor_img_list_rec);

        // Reacts only when this tab becomes checked. It swaps to the list view and collapses any
        // open sub-panel, so the edit tab reopens with nothing expanded.
        listTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    listWrap.setVisibility(View.VISIBLE);
                    editWrap.setVisibility(View.GONE);

                    hidePanel();
                }
            }
        });
        // Only swaps visibility; no tool is selected automatically, so the sub-panel area stays
        // collapsed until a tool is tapped.
        editTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    listWrap.setVisibility(View.GONE);
                    editWrap.setVisibility(View.VISIBLE);
                }
            }
        });
        imgWrap = findViewById(R.id.editor_img_wrap);
        ViewGroup.LayoutParams wrapParams = imgWrap.getLayoutParams();
        // The tool row gets contentHeight, matching the height the sub-panels expand to.
        wrapParams.height = contentHeight;
        imgWrap.setLayoutParams(wrapParams);

        alphaPanel = findViewById(R.id.editor_img_alpha);
        rotatePanel = findViewById(R.id.editor_img_rotate);
        borderPanel = findViewById(R.id.editor_img_border);
        animatePanel = findViewById(R.id.editor_img_animate);
        alphaIcon = findViewById(R.id.editor_img_alpha_icon);
        rotateIcon = findViewById(R.id.editor_img_rotate_icon);
        borderIcon = findViewById(R.id.editor_img_border_icon);
        animateIcon = findViewById(R.id.editor_img_animate_icon);
        alphaText = findViewById(R.id.editor_img_alpha_text);
        rotateText = findViewById(R.id.editor_img_rotate_text);
        borderText = findViewById(R.id.editor_img_border_text);
        animateText = findViewById(R.id.editor_img_animate_text);

        // These setup calls assign seekWrap, gridWrap and animateWrap, which the tool click
        // handlers below use as panel targets.
        setupList();
        setupSeekBar();
        setupGrid();
        setupAnimateList();

        // Behaves exactly like the ok button. reset clears materials and values before onConfirm
        // runs, so the listener cannot read them from the dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();

                if (operateListener != null) {
                    operateListener.onConfirm();
                }

                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();

                if (operateListener != null) {
                    operateListener.onConfirm();
                }

                dismiss();
            }
        });
        // Alpha and rotate share seekWrap, so this handler never returns early. It always
        // collapses and re-expands the panel, because the seek bar range must be reconfigured.
        alphaPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabs();
                hidePanel();

                alphaIcon.setImageResource(R.mipmap.designer_edit_alpha_d);
                alphaText.setTextColor(context.getResources().getColor(R.color.light_blue));

                currentPanel = seekWrap;
                editMode = 1;
                // The maximum is set before the progress. When switching from rotate at 270,
                // setProgress(270) under a maximum of 100 would clamp the value; the order here
                // avoids that.
                seekBar.setMax(100);
                seekNumText.setText(alphaValue + "");
                // A programmatic setProgress reaches onProgressChanged with fromUser false, so
                // opening the tool fires no onValueChanged.
                seekBar.setProgress(alphaValue);

                showPanel();
            }
        });
        rotatePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabs();
                hidePanel();

                rotateIcon.setImageResource(R.mipmap.designer_edit_rotate_d);
                rotateText.setTextColor(context.getResources().getColor(R.color.light_blue));

                currentPanel = seekWrap;
                editMode = 2;
                // Example: after alpha left the maximum at 100, rotateValue 270 is restored
                // correctly only because the maximum is raised to 360 first.
                seekBar.setMax(360);
                seekNumText.setText(rotateValue + "");
                seekBar.setProgress(rotateValue);

                showPanel();
            }
        });
        borderPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight is applied before the early return, because resetTabs has already
                // cleared it.
                resetTabs();

                borderIcon.setImageResource(R.mipmap.designer_edit_border_d);
                borderText.setTextColor(context.getResources().getColor(R.color.light_blue));

                // A repeat tap on border while the grid is open keeps it open instead of
                // collapsing and re-animating it.
                if (currentPanel != null && currentPanel == gridWrap) {
                    return;
                }
                hidePanel();

                currentPanel = gridWrap;

                editMode = 3;

                showPanel();
            }
        });
        animatePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabs();

                animateIcon.setImageResource(R.mipmap.designer_edit_animate_d);
                animateText.setTextColor(context.getResources().getColor(R.color.light_blue));

                // Same guard as border: a second tap on animate leaves the open list as it is.
                if (currentPanel != null && currentPanel == animateWrap) {
                    return;
                }
                hidePanel();

                currentPanel = animateWrap;

                editMode = 4;

                showPanel();
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listRecycler.setLayoutManager(layoutManager);
        // The adapter receives the same materials instance, which setMaterials, addMaterials,
        // reset and delete then change in place.
        listAdapter = new EditorImgListAdapter(context, materials);
        listAdapter.setOnItemOperateListener(new EditorImgListAdapter.OnItemOperateListener() {
            @Override
            public void onAddClicked() {
                if (operateListener != null) {
                    operateListener.onAddClick();
                }
            }

            @Override
            public void onDeleteClicked(int position) {
                // Removes the row locally first, then reports the same index so the host can drop
                // its matching item.
                materials.remove(position);
                listAdapter.notifyItemRemoved(position);

                if (operateListener != null) {
                    operateListener.onItemRemoved(position);
                }
            }

            @Override
            public void onItemSelected(int position) {
                // Only forwards the index; the dialog keeps no selection state for the material
                // list.
                if (operateListener != null) {
                    operateListener.onItemEdit(position);
                }
            }
        });
        listRecycler.setAdapter(listAdapter);
        //水平方向上间距
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        listRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * Copies the given items into the existing list instead of storing the argument, so the
     * adapter's reference stays valid.
     */
    public void setMaterials(List<AdMaterial> list) {
        materials.clear();
        materials.addAll(list);

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without clearing and then refreshes the whole list, not just the new range.
     */
    public void addMaterials(List<AdMaterial> list) {
        materials.addAll(list);

        listAdapter.notifyDataSetChanged();
    }

    private void setupSeekBar() {
        seekWrap = findViewById(R.id.editor_img_seek_wrap);
        seekBar = findViewById(R.id.editor_img_seek);
        seekNumText = findViewById(R.id.editor_img_seek_num);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekNumText.setText(progress + "");
                    if (operateListener != null) {
                        if (editMode == 1) {
                            alphaValue = progress;
                            operateListener.onValueChanged(0, progress, false);
                        } else if (editMode == 2) {
                            rotateValue = progress;
                            operateListener.onValueChanged(1, progress, false);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Fires once when the finger lifts and reports the final progress with isConfirm true,
            // using the same mode mapping as during the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Logger.logError(TAG, "progress " + progress);
                if (operateListener != null) {
                    if (editMode == 1) {
                        alphaValue = progress;
                        operateListener.onValueChanged(0, progress, true);
                    } else if (editMode == 2) {
                        rotateValue = progress;
                        operateListener.onValueChanged(1, progress, true);
                    }
                }
            }
        });
    }

    /**
     * Stores the value only; the seek bar shows it the next time the alpha tool is opened, and no
     * callback fires.
     */
    public void setAlphaValue(int progress) {
        this.alphaValue = progress;
    }

    public void setRotateValue(int progress) {
        this.rotateValue = progress;
    }

    private void setupGrid() {
        gridWrap = findViewById(R.id.editor_img_grid_wrap);
        gridView = findViewById(R.id.editor_img_grid);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        // Two columns fit into contentHeight with one dp_8 gap; with contentHeight 70 and spacing
        // 8 each cell is (70 - 8) / 2 = 31.
        int itemWidth = (contentHeight - spacing) / 2;
        gridView.setColumnWidth(itemWidth);
        gridAdapter = new ColorListAdapter(context, itemWidth);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setOnColorClickListener(new ColorListAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                // Redraws every cell before the position is forwarded to the listener.
                gridAdapter.notifyDataSetChanged();
                if (operateListener != null) {
                    operateListener.onGridItemSelected(position);
                }
            }
        });
    }

    private void setupAnimateList() {
        animateWrap = findViewById(R.id.editor_img_animate_wrap);
        animateList = findViewById(R.id.editor_img_animate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        animateList.setLayoutManager(layoutManager);
        animateAdapter = new EditorAnimateListAdapter(context);
        animateAdapter.setOnItemClickListener(new EditorAnimateListAdapter.AnimateItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item is marked in the adapter before the listener is told, so the list shows
                // the choice even without a listener.
                animateAdapter.selectItem(position);
                if (operateListener != null) {
                    operateListener.onAnimateSelected(position);
                }
            }
        });
        animateList.setAdapter(animateAdapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_3));
        animateList.addItemDecoration(decoration);
    }

    /**
     * Puts every tool icon and label back to the unselected look; the click handlers then
     * highlight only the tapped tool.
     */
    private void resetTabs() {
        alphaIcon.setImageResource(R.mipmap.designer_edit_alpha);
        rotateIcon.setImageResource(R.mipmap.designer_edit_rotate);
        borderIcon.setImageResource(R.mipmap.designer_edit_border);
        animateIcon.setImageResource(R.mipmap.designer_edit_animate);

        alphaText.setTextColor(context.getResources().getColor(R.color.light_gray_text));
        rotateText.setTextColor(context.getResources().getColor(R.color.light_gray_text));
        borderText.setTextColor(context.getResources().getColor(R.color.light_gray_text));
        animateText.setTextColor(context.getResources().getColor(R.color.light_gray_text));
    }

    /**
     * Grows the panel's height linearly from 0 to contentHeight over 200 ms. The panel is captured
     * when the animation starts. If currentPanel has changed by the time a frame arrives, the
     * animator cancels itself, so a stale animation cannot reopen a panel that was collapsed.
     */
    private void showPanel() {
        if (currentPanel == null) {
            return;
        }
        final LinearLayout panel = currentPanel;
        ValueAnimator animator = ValueAnimator.ofInt(0, contentHeight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (currentPanel != panel) {
                    valueAnimator.cancel();
                    return;
                }
                ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                panel.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * Collapses at once, without animation, and clears currentPanel; this is what makes a running
     * showPanel animation stop. Does nothing when no panel is open.
     */
    private void hidePanel() {
        if (currentPanel == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = currentPanel.getLayoutParams();
        layoutParams.height = 0;
        currentPanel.setLayoutParams(layoutParams);
        currentPanel = null;
    }

    /**
     * Marks an animation in the list without calling onAnimateSelected, for syncing the dialog to
     * the host's current state.
     */
    public void selectAnimate(int animateType) {
        animateAdapter.selectItem(animateType);
    }

    /**
     * Adds spacing on both sides of every item, so neighbours end up 2 × spacing apart; with dp_10
     * = 10 px there is a 20 px gap between items and 10 px at each end.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    public interface ImgDialogOperateListener {
        void onAddClick();

        /**
         * item点击编辑回调
         *
         * @param position
         */
        void onItemEdit(int position);

        /**
         * item删除回调
         *
         * @param position
         */
        void onItemRemoved(int position);

        /**
         * Receives the index of the tapped colour cell.
         */
        void onGridItemSelected(int position);

        /**
         * 动画类型改变回调
         *
         * @param animateType
         */
        void onAnimateSelected(int animateType);

        /**
         * 透明度或角度值改变回调
         *
         * @param mode
         * @param value
         * @param isConfirm 手指松开才触发
         */
        void onValueChanged(int mode, int value, boolean isConfirm);

        /**
         * Called by both the close and the ok button, after reset and before dismiss.
         */
        void onConfirm();
    }

    public void setOnImgDialogOperateListener(ImgDialogOperateListener listener) {
        operateListener = listener;
    }

    /**
     * Clears the values, materials and tool highlights, and collapses the open panel. Checking
     * listTab shows the list view again only if it was not already checked, since its listener
     * acts on a change. editMode keeps its old value.
     */
    public void reset() {
        alphaValue = 0;
        rotateValue = 0;
        materials.clear();
        listAdapter.notifyDataSetChanged();

        resetTabs();
        hidePanel();
        listTab.setChecked(true);
    }
}
