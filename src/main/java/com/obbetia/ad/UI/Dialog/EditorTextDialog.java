/*
 * Runs a bottom-docked, full-width text styling panel that turns widget events into calls on a
 * single TextOperateListener. The constructor builds everything in initView, except the typeface
 * grid, which is built only when setFonts supplies the font list. Callers push the current text
 * state in through the setters while notifyEnabled is false, so alignment and style changes do not
 * echo back. They then enable notification, so later user changes reach the listener. Close and OK
 * both run reset, which turns notification off again and restores the default values before
 * dismissing.
 */
package com.obbetia.ad.UI.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Adapter.EditorAnimateListAdapter;
import com.obbetia.ad.UI.Adapter.EditorTextColorAdapter;
import com.obbetia.ad.UI.Adapter.EditorTypefaceAdapter;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.List;

import unnamed.OnSeekChangeListener;
import unnamed.SeekParams;
import unnamed.SharedPrefsUtils;

public class EditorTextDialog extends Dialog {
    private static final String TAG = "EditorTextDialog";

    /**
     * Receives every user-driven change, and may be null; each callback site checks it before
     * calling.
     */
    private TextOperateListener textOperateListener;

    /**
     * The 550 is only an initial value, because initView replaces it with the dp_180 dimension in
     * pixels before any layout math uses it.
     */
    private int dialogHeight=550;
    /**
     * Read from shared preferences under the key "defaultWidth", with -1 passed as the default
     * when the key is absent.
     */
    private int defaultWidth;
    private ImageButton closeButton;
    private ImageButton okButton;
    private TextView editTab;
    private RadioButton styleTab;
    private RadioButton typefaceTab;
    private RadioButton animateTab;
    private LinearLayout styleWrap;
    private LinearLayout typefaceWrap;
    private LinearLayout animateWrap;
    private RadioButton justifyLeftButton;
    private RadioButton justifyCenterButton;
    private RadioButton justifyRightButton;
    private CheckBox boldCheckBox;
    private CheckBox italicCheckBox;
    private CheckBox underlineCheckBox;

    private RecyclerView colorList;
    private EditorTextColorAdapter colorAdapter;

    private IndicatorSeekBar seekBar;

    private RecyclerView typefaceList;
    private EditorTypefaceAdapter typefaceAdapter;
    private List<AdFonts> fonts;

    private RecyclerView animateList;
    private EditorAnimateListAdapter animateAdapter;

    private Context context;
    /**
     * Held only so the edit tab can hand it to onEditText; it stays null until setText is called.
     */
    private String text;
    /**
     * Gates the alignment and bold/italic/underline callbacks so that programmatic setChecked
     * calls from setters and reset do not reach the listener; colour, typeface, animation, seek
     * bar and edit-tab events are not gated by it.
     */
    private boolean notifyEnabled=false;

    public EditorTextDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);
        this.context=context;
        initView();
    }

    private void initView()
    {
        dialogHeight=context.getResources().getDimensionPixelSize(R.dimen.dp_180);
        // The cast assumes the stored preference comes back as an Integer.
        defaultWidth=(Integer)SharedPrefsUtils.getSharedPreference(context,"defaultWidth",-1);

        // Must come before the findViewById calls below, which look up views inside this layout.
        setContentView(R.layout.dialog_editor_text);

        Window window=EditorTextDialog.this.getWindow();
        //去除背景黑色遮罩
        window.setDimAmount(0f);
        //不获取焦点，可操作底部布局
        window.setFlags(0x00000008, 0x00000008);
        //点击窗体外部时不可隐藏
        setCanceledOnTouchOutside(false);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Together with the zero decor padding below, the panel spans the full screen width and is
        // exactly dialogHeight pixels tall at the bottom edge.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        wl.height = dialogHeight;// 高度
        window.getDecorView().setPadding(0, 0, 0,0);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);

        closeButton=(ImageButton)findViewById(R.id.editor_text_close);
        okButton=(ImageButton)findViewById(R.id.editor_text_ok);
        editTab=(TextView)findViewById(R.id.editor_text_edit_tab);
        styleTab=(RadioButton)findViewById(R.id.editor_text_style_tab);
        typefaceTab=(RadioButton)findViewById(R.id.editor_text_typeface_tab);
        animateTab=(RadioButton)findViewById(R.id.editor_text_animate_tab);
        styleWrap=(LinearLayout)findViewById(R.id.editor_text_style_wrap);
        typefaceWrap=(LinearLayout)findViewById(R.id.editor_text_typeface_wrap);
        animateWrap=(LinearLayout)findViewById(R.id.editor_text_animate_wrap);
        justifyLeftButton=(RadioButton)findViewById(R.id.editor_text_justify_left);
        justifyCenterButton=(RadioButton)findViewById(R.id.editor_text_justify_center);
        justifyRightButton=(RadioButton)findViewById(R.id.editor_text_justify_right);
        boldCheckBox=(CheckBox)findViewById(R.id.editor_text_bold);
        italicCheckBox=(CheckBox)findViewById(R.id.editor_text_italic);
        underlineCheckBox=(CheckBox)findViewById(R.id.editor_text_underline);
        colorList=(RecyclerView)findViewById(R.id.editor_text_color_wrap);
        seekBar=(IndicatorSeekBar)findViewById(R.id.editor_img_seek);
        typefaceList=(RecyclerView)findViewById(R.id.editor_text_typeface_list);
        animateList=(RecyclerView)findViewById(R.id.editor_text_animate_list);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset runs before onClose, so the listener sees the dialog already restored to
                // defaults with notification switched off.
                reset();
                if(textOperateListener!=null)
                {
                    textOperateListener.onClose();
                }
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the close button: nothing is committed here, so changes
                // have already reached the listener as they happened.
                reset();
                if(textOperateListener!=null)
                {
                    textOperateListener.onClose();
                }
                dismiss();
            }
        });
        // Not gated by notifyEnabled; it passes whatever text was last given to setText, possibly
        // null.
        editTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textOperateListener!=null)
                {
                    textOperateListener.onEditText(text);
                }
            }
        });
        // The three tab listeners act only on isChecked true, so the unchecking of the previous
        // tab is ignored and exactly one content panel is left visible.
        styleTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    styleWrap.setVisibility(View.VISIBLE);
                    typefaceWrap.setVisibility(View.GONE);
                    animateWrap.setVisibility(View.GONE);
                }
            }
        });
        typefaceTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    styleWrap.setVisibility(View.GONE);
                    typefaceWrap.setVisibility(View.VISIBLE);
                    animateWrap.setVisibility(View.GONE);
                }
            }
        });
        animateTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    styleWrap.setVisibility(View.GONE);
                    typefaceWrap.setVisibility(View.GONE);
                    animateWrap.setVisibility(View.VISIBLE);
                }
            }
        });
        // Alignment codes are 0 left, 1 center and 2 right, matching setAlignment; the false event
        // fired when another button takes the check is ignored.
        justifyLeftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled&&isChecked)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onAlignmentChange(0);
                    }
                }
            }
        });
        justifyCenterButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled&&isChecked)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onAlignmentChange(1);
                    }
                }
            }
        });
        justifyRightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled&&isChecked)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onAlignmentChange(2);
                    }
                }
            }
        });
        // Unlike alignment, both checked and unchecked states are reported, so each toggle sends
        // its new boolean value.
        boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onBoldChange(isChecked);
                    }
                }
            }
        });
        italicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onItalicChange(isChecked);
                    }
                }
            }
        });
        underlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(notifyEnabled)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onUnderlineChange(isChecked);
                    }
                }
            }
        });
        // Both list initialisers size their items from dialogHeight, so they must run after it has
        // been read at the top of this method.
        initColorList();
        initAnimateList();
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Reports live values only while the user drags, so setProgress calls from code do
                // not trigger onProgressChange here.
                if(seekParams.fromUser)
                {
                    if(textOperateListener!=null)
                    {
                        textOperateListener.onProgressChange(seekParams.progress,false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // On release the final progress is sent once more with notify true, separating the
                // committed value from the intermediate ones sent with false.
                int value = seekBar.getProgress();
                if(textOperateListener!=null)
                {
                    textOperateListener.onProgressChange(value,true);
                }
            }
        });
    }

    private void initAnimateList()
    {
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        animateList.setLayoutManager(manager);

        ViewGroup.LayoutParams layoutParams=animateList.getLayoutParams();
        // The row height is three quarters of what is left after subtracting dp_40. For example,
        // with dialogHeight 540 and dp_40 120 pixels, (540-120)*3/4 = 315 pixels.
        layoutParams.height=(dialogHeight-context.getResources().getDimensionPixelSize(R.dimen.dp_40))*3/4;
        animateList.setLayoutParams(layoutParams);

        animateAdapter=new EditorAnimateListAdapter(context);
        animateAdapter.setOnItemClickListener(new EditorAnimateListAdapter.AnimateItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The highlight is moved here before the listener is told, so the selection shown
                // matches the index reported.
                animateAdapter.selectItem(index);
                if(textOperateListener!=null)
                {
                    textOperateListener.onAnimateChange(index);
                }
            }
        });
        animateList.setAdapter(animateAdapter);

        SpacesItemDecoration itemDecoration=new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_3));
        animateList.addItemDecoration(itemDecoration);
    }

    private void initTypefaceList()
    {
        // Fonts are laid out three per row and scroll vertically.
        GridLayoutManager manager=new GridLayoutManager(context,3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        typefaceList.setLayoutManager(manager);
        // The grid's size is not fixed, since the font list is replaced each time setFonts is
        // called.
        typefaceList.setHasFixedSize(false);

        typefaceAdapter=new EditorTypefaceAdapter(context,fonts);
        typefaceAdapter.setOnItemClickListener(new EditorTypefaceAdapter.OnTypefaceClickListener() {
            @Override
            public void onItemClick(View view, AdFonts font) {
                if(textOperateListener!=null)
                {
                    // The dialog itself does not change the typeface selection here; it only
                    // forwards the chosen font.
                    textOperateListener.onTypefaceChange(font);
                }
            }
        });
        typefaceList.setAdapter(typefaceAdapter);

        SpacesItemDecoration itemDecoration=new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        typefaceList.addItemDecoration(itemDecoration);
    }

    private void initColorList()
    {
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(manager);

        // Each colour cell takes one fifth of the height left after subtracting dp_40, with
        // integer division. For example, with (540-120)/5 the width is 84 pixels.
        int itemWidth=(dialogHeight-context.getResources().getDimensionPixelSize(R.dimen.dp_40))/5;
        colorAdapter=new EditorTextColorAdapter(context,itemWidth);
        colorAdapter.setOnItemClickListener(new EditorTextColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int color) {
                if(textOperateListener!=null)
                {
                    textOperateListener.onColorChange(color);
                }
            }
        });
        colorList.setAdapter(colorAdapter);

        SpacesItemDecoration itemDecoration=new SpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        colorList.addItemDecoration(itemDecoration);
    }

    // 0: left, 1: center, 2: right
    public void setAlignment(int which)
    {
        // Values outside 0 to 2 are ignored, so no button changes. Whether the listener hears
        // about the change depends on notifyEnabled at the time of the call.
        switch (which) {
            case 0:
                justifyLeftButton.setChecked(true);
                break;
            case 1:
                justifyCenterButton.setChecked(true);
                break;
            case 2:
                justifyRightButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Because the seek listener checks fromUser, this update is not sent to onProgressChange.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setTypefaceIndex(int index)
    {
        // typefaceAdapter is created only in setFonts, so this method, and reset which calls it,
        // need setFonts to have run first.
        typefaceAdapter.selectItem(index);
    }

    public void setAnimateIndex(int index)
    {
        animateAdapter.selectItem(index);
    }

    public void setOnTextOperateListener(TextOperateListener textOperateListener) {
        this.textOperateListener = textOperateListener;
    }

    /**
     * Callers typically disable this while loading the current state through the setters and
     * enable it afterwards, so that only real user changes are reported.
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFonts(List<AdFonts> fonts)
    {
        // Each call builds a new adapter, layout manager and item decoration for the typeface grid
        // from the given list.
        this.fonts = fonts;
        initTypefaceList();
    }

    public void setBold(boolean isBold)
    {
        boldCheckBox.setChecked(isBold);
    }

    public void setItalic(boolean isItalic)
    {
        italicCheckBox.setChecked(isItalic);
    }

    public void setUnderline(boolean isUnderline)
    {
        underlineCheckBox.setChecked(isUnderline);
    }

    public void reset()
    {
        // Must come first, so the setChecked calls below do not fire alignment or style callbacks.
        notifyEnabled=false;
        setAlignment(0);
        // Restores progress to 12, the typeface to index 3 and the animation to index 0. The seek
        // bar change is not reported because it is not from the user.
        setProgress(12);
        setTypefaceIndex(3);
        setAnimateIndex(0);
        // Checking the style tab through its listener also shows the style panel and hides the
        // typeface and animation panels.
        styleTab.setChecked(true);
        boldCheckBox.setChecked(false);
        italicCheckBox.setChecked(false);
        underlineCheckBox.setChecked(false);
    }

    /**
     * Implemented by the owner of the dialog to apply each edit; onProgressChange gets notify
     * false while dragging and true on release.
     */
    public interface TextOperateListener
    {
        void onClose();
        void onEditText(String text);
        void onAlignmentChange(int which);
        void onColorChange(int color);
        void onProgressChange(int progress,boolean notify);
        void onBoldChange(boolean isBold);
        void onItalicChange(boolean isItalic);
        void onUnderlineChange(boolean isUnderline);
        void onTypefaceChange(AdFonts font);
        void onAnimateChange(int which);
    }

    /**
     * Gives every list item the same padding on all four sides, so two neighbours end up 2×spacing
     * apart. For example, a 5-pixel spacing leaves a 10-pixel gap between cells and 5 pixels at
     * the outer edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        private int spacing;

        SpacesItemDecoration(int spacing)
        {
            this.spacing=spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same offset is applied regardless of position or orientation, so it works for
            // both the horizontal lists and the vertical grid.
            outRect.left=spacing;
            outRect.right=spacing;
            outRect.top=spacing;
            outRect.bottom=spacing;
        }
    }
}
