/*
 * Builds a full-width editing panel pinned to the bottom of the screen, with a color tab and an
 * image tab, and turns each user action in it into a call on an OperateListener. The constructor
 * does all setup. The host then drives what is shown through selectColorTab, selectImageTab,
 * showAddImage, showImage, loadImage and reset, while tab changes, color picks and image buttons
 * report back through the listener. The listener field is read at click time, so it may be set
 * after construction, and each callback is skipped while it is null. Close and OK only dismiss the
 * dialog and report nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;

public class BackgroundEditorDialog extends Dialog {
    private static final String TAG = "nv";

    private ImageButton closeButton;
    private ImageButton okButton;

    private RadioButton colorTab;
    private RadioButton imageTab;

    private LinearLayout colorWrap;
    private GridView colorList;

    private LinearLayout imageWrap;
    private LinearLayout imageAddButton;
    private RelativeLayout imageLayout;
    private ImageView imageView;
    private ImageButton imageDeleteButton;

    private LinearLayout replaceButton;
    private LinearLayout cropButton;

    private ColorListAdapter colorAdapter;

    private OperateListener listener;

    private Context context;
    private int dialogHeight;
    private int dialogWidth;

    public BackgroundEditorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView();
    }

    private void initView() {
        // Height is a fixed 180dp resource. Width comes from the stored "defaultWidth" preference,
        // with -1 as the default, and is used below to size the color columns.
        dialogHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_180);
        dialogWidth = (int) SharedPrefsUtils.getSharedPreference(context, "defaultWidth", -1);

        setContentView(R.layout.dialog_editor_background);
        setCancelable(true);

        Window window = this.getWindow();
        // With no dimming, and with FLAG_NOT_FOCUSABLE below, touches outside the panel pass to
        // the window behind, so the screen underneath stays visible and usable while the panel is
        // open.
        window.setDimAmount(0);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT, so the panel spans the screen width. Together with zero decor
        // padding and bottom gravity, it sits flush along the bottom edge at dialogHeight.
        lp.width = -1;
        lp.height = dialogHeight;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        closeButton = findViewById(R.id.editor_back_close);
        okButton = findViewById(R.id.editor_back_ok);

        colorTab = findViewById(R.id.editor_back_color_tab);
        imageTab = findViewById(R.id.editor_back_img_tab);

        colorWrap = findViewById(R.id.editor_back_color_wrap);
        colorList = findViewById(R.id.editor_back_color_list);


        imageWrap = findViewById(R.id.editor_back_img_wrap);
        imageAddButton = findViewById(R.id.editor_back_img_add);
        imageLayout = findViewById(R.id.editor_back_img);
        imageView = findViewById(R.id.editor_back_img_view);
        imageDeleteButton = findViewById(R.id.editor_back_img_delete);
        replaceButton = findViewById(R.id.editor_back_replace);
        cropButton = findViewById(R.id.editor_back_crop);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        colorTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to the checked transition, so unchecking the other tab does not fire
                // a second callback.
                if (isChecked) {
                    colorWrap.setVisibility(View.VISIBLE);
                    imageWrap.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onColorTabSelected();
                    }
                }
            }
        });

        imageTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageWrap.setVisibility(View.VISIBLE);
                    colorWrap.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onImageTabSelected();
                    }
                }
            }
        });

        // eight color columns separated by seven gaps
        int gapSize = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        int totalGap = gapSize * 7;
        // Example: with an 8dp gap of 16 px and a stored width of 1080 px, totalGap is 112 and
        // each column is (1080 - 112) / 8 = 121 px; integer division drops any remainder.
        int columnWidth = (dialogWidth - totalGap) / 8;
        colorList.setColumnWidth(columnWidth);

        colorAdapter = new ColorListAdapter(context, columnWidth);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnColorClickListener(new ColorListAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int color) {
                // The grid is asked to redraw before the listener is told, and this happens on
                // every pick, including a repeat of the same color.
                colorAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });


        imageAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddImage();
                }
            }
        });

        imageDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImage();
                }
            }
        });

        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplaceImage();
                }
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCropImage();
                }
            }
        });
    }

    /**
     * Unchecking the other tab afterwards keeps both tabs from showing as checked.
     * setChecked(true) on a button that is already checked fires no change event, so
     * onColorTabSelected is not raised in that case.
     */
    public void selectColorTab() {
        colorTab.setChecked(true);
        imageTab.setChecked(false);
    }

    /**
     * Mirror of selectColorTab. onImageTabSelected fires only if the image tab was not already
     * checked.
     */
    public void selectImageTab() {
        imageTab.setChecked(true);
        colorTab.setChecked(false);
    }

    /**
     * Empty state of the image tab: only the add button shows, and the previous drawable is
     * dropped so no old image lingers behind the hidden frame. Replace and crop are hidden.
     */
    public void showAddImage() {
        imageAddButton.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        replaceButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);
    }

    /**
     * Shows the image frame and the replace button but keeps crop hidden, and loads nothing; call
     * loadImage to fill imageView.
     */
    public void showImage() {
        imageAddButton.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        replaceButton.setVisibility(View.VISIBLE);
        cropButton.setVisibility(View.GONE);
    }

    /**
     * Loads the picture at path into imageView as a 70dp square, using the same pixel size for
     * width and height.
     */
    public void loadImage(String path) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
        ImageLoaderUtils.loadImageWithSize(context, imageView, path, size, size);
    }

    public void setOnBackDialogOperateListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to the starting state: color tab checked and the image tab empty. onColorTabSelected
     * fires only if the color tab was not already checked.
     */
    public void reset() {
        selectColorTab();
        showAddImage();
    }

    /**
     * Callbacks raised by the panel's controls. selectColorTab, selectImageTab and reset can also
     * raise the two tab callbacks, since they change the tabs' checked state.
     */
    public interface OperateListener {
        void onColorTabSelected();

        void onColorSelected(int color);

        void onImageTabSelected();

        void onAddImage();

        void onDeleteImage();

        void onReplaceImage();

        void onCropImage();
    }
}
