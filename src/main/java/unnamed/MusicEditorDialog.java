/*
 * Shows a bottom panel for a music material. It holds the track name, an animated playing icon, a
 * play/pause toggle that can be swapped for a loading spinner, and a change button. The host calls
 * setMaterial, then drives the look through showLoading, showPlaying and showPaused. The toggle
 * flips between the last two by itself and reports the new state together with the current
 * material. The panel only shows state; playback is left to the MusicOperateListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.MusicPlayingView;

public class MusicEditorDialog extends Dialog {
    private static final String TAG = "nw";

    private ImageButton closeButton;
    private ImageButton okButton;

    private MusicPlayingView playIcon;
    private TextView playName;
    private ImageButton playControl;
    private ProgressBar loadingBar;
    private Button changeButton;

    private AdMaterial material;
    private MusicOperateListener listener;

    /**
     * playing decides which way the toggle flips. playState is what the listener receives: 0 after
     * showPlaying and 1 after showPaused.
     */
    private boolean playing = false;
    private int playState = 0;
    private boolean autoPlay = true;

    private Context context;
    private int dialogHeight;

    public MusicEditorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView();
    }

    private void initView() {
        dialogHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_180);

        setContentView(R.layout.dialog_editor_music);
        Window window = this.getWindow();
        window.setDimAmount(0);
        // With zero dim, FLAG_NOT_FOCUSABLE lets touches outside the panel reach the window
        // behind. The MATCH_PARENT width and 180dp height below place it flush along the bottom
        // edge.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = dialogHeight;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        closeButton = findViewById(R.id.editor_music_close);
        okButton = findViewById(R.id.editor_music_ok);

        playIcon = findViewById(R.id.editor_music_play_icon);
        playName = findViewById(R.id.editor_music_play_name);
        playControl = findViewById(R.id.editor_music_play_control);
        loadingBar = findViewById(R.id.editor_music_play_loading);
        changeButton = findViewById(R.id.editor_music_play_change);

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

        playControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view state switches before the listener runs, so the listener gets the new
                // state. Tapping while playing sends 1 (paused); tapping while paused, or before
                // any state is set, sends 0 (playing).
                if (playing) {
                    showPaused();
                } else {
                    showPlaying();
                }

                if (listener != null) {
                    // material is null here until setMaterial has been called.
                    listener.onPlayControlClick(playState, material);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeClick();
                }
            }
        });
    }

    /**
     * Swaps the toggle for the spinner and clears playing, while playState keeps its previous
     * value. The toggle stays hidden until showPlaying or showPaused brings it back.
     */
    public void showLoading() {
        playing = false;
        playControl.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void showPlaying() {
        playing = true;
        playState = 0;
        playControl.setImageResource(R.mipmap.designer_icon_pause);
        startAnimation();
        playControl.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showPaused() {
        playing = false;
        pauseAnimation();
        playState = 1;
        playControl.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        playControl.setImageResource(R.mipmap.designer_icon_play);
    }

    /**
     * material must be non-null, since its name is read at once. It is also the object that
     * onPlayControlClick passes on.
     */
    public void setMaterial(AdMaterial material) {
        this.material = material;
        playName.setText(material.getName());
    }

    public void startAnimation() {
        playIcon.start();
    }

    public void pauseAnimation() {
        playIcon.pause();
    }

    public void stopAnimation() {
        playIcon.stop();
    }

    public void setOnDialogOperateListener(MusicOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Same as showPaused: it changes only the views and the two state fields, and does not notify
     * the listener.
     */
    public void pause() {
        showPaused();
    }

    public interface MusicOperateListener {
        void onChangeClick();

        void onPlayControlClick(int state, AdMaterial material);
    }
}
