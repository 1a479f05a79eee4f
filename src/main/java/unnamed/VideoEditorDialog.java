/*
 * Shows a bottom panel holding a thumbnail of the chosen video and a replace button, whose taps go
 * to a VideoOperateListener. All setup happens in the constructor. The host fills the thumbnail
 * with showThumbnail whenever the material changes. Close and OK only dismiss the dialog; nothing
 * else is reported.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;

public class VideoEditorDialog extends Dialog {
    private static final String TAG = "ny";

    private ImageButton closeButton;
    private ImageButton okButton;

    private ImageView chooseView;
    private LinearLayout replaceButton;

    private VideoOperateListener listener;

    private Context context;
    private int dialogHeight;

    public VideoEditorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView();
    }

    private void initView() {
        dialogHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_180);

        setContentView(R.layout.dialog_editor_video);
        // The later setCanceledOnTouchOutside(false) overrides this true, so outside touches do
        // not cancel the dialog. The back key still does, because of setCancelable(true).
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = this.getWindow();
        window.setDimAmount(0);
        // With no dim, FLAG_NOT_FOCUSABLE leaves the screen behind visible and lets outside
        // touches pass to it. The layout below makes the panel full width and 180dp tall, flush
        // with the bottom edge.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = dialogHeight;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        closeButton = findViewById(R.id.editor_video_close);
        okButton = findViewById(R.id.editor_video_ok);

        chooseView = findViewById(R.id.editor_video_choose_view);
        replaceButton = findViewById(R.id.editor_video_replace);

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

        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplaceClick();
                }
            }
        });
    }

    /**
     * material must be non-null. Its thumbnail path, not the video itself, is loaded into
     * chooseView as a 70dp square.
     */
    public void showThumbnail(AdMaterial material) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
        ImageLoaderUtils.loadImageWithSize(context, chooseView, material.getThumbnailPath(),
                size, size);
    }

    /**
     * The listener is read at click time, so it may be set after construction; while none is set,
     * replace taps do nothing.
     */
    public void setOnVideoDialogOperateListener(VideoOperateListener listener) {
        this.listener = listener;
    }

    public interface VideoOperateListener {
        void onReplaceClick();
    }
}
