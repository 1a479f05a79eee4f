/*
 * Shows a full-screen text input with a preview label that mirrors each keystroke, and hands the
 * confirmed text and a caller-chosen mode to a TextEditListener. The host sets the mode, and
 * optionally starting text, before showing the dialog. The mode comes back unchanged in the
 * callback, so one dialog can serve two purposes. Closing by any route clears both the input and
 * the preview through the dismiss listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbetia.ad.R;

public class TextEditDialog extends Dialog {
    private static final String TAG = "nx";

    private ImageButton closeButton;
    private ImageButton okButton;
    private TextView showText;
    private EditText editText;

    private TextEditListener listener;

    public final int MODE_FIRST = 0;
    public final int MODE_SECOND = 1;
    /**
     * Defaults to MODE_FIRST. setMode accepts any int, and the callback passes it back unchecked.
     */
    private int mode = MODE_FIRST;

    private Context context;

    public TextEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_editor_text_edit);

        Window window = this.getWindow();
        window.setDimAmount(0);
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Unlike the bottom-panel editors, this window does not set FLAG_NOT_FOCUSABLE, so the
        // EditText can take focus and keyboard input. The -1 width and height below make the
        // dialog fill the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -1;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        closeButton = findViewById(R.id.editor_text_edit_close);
        okButton = findViewById(R.id.editor_text_edit_ok);
        showText = findViewById(R.id.editor_text_edit_show);
        editText = findViewById(R.id.editor_text_edit_text);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is dropped after closing, but the trimmed copy is used
                // only for that test. For example, typing "  hi " sends "  hi " untrimmed.
                dismiss();
                String content = editText.getText().toString().trim();
                if (content.equals("")) {
                    return;
                }
                if (listener != null) {
                    listener.onTextConfirmed(editText.getText().toString(), mode);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the current text into the preview on each change, including changes made
                // by setText and clearText.
                showText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Because the text is cleared on dismiss, text set for one showing does not carry into the
        // next; setText must be called again each time.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearText();
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Setting the EditText already updates the preview through the watcher; the second call writes
     * the same text again.
     */
    public void setText(String text) {
        editText.setText(text);
        showText.setText(text);
    }

    public void setOnTextEditListener(TextEditListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        editText.setText("");
        showText.setText("");
    }

    public interface TextEditListener {
        void onTextConfirmed(String text, int currentMode);
    }
}
