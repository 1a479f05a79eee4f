/*
 * Builds a message dialog with a title, a message, a confirm button and an optional close control,
 * configured through a chained Builder. The Builder inflates the layout and creates the dialog up
 * front, so each setter writes straight into the views and can be called in any order before
 * create(). create() applies the cancel rules and the width, then returns that same instance, so
 * repeated calls return one dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.ad.R;

public class HintDialog extends Dialog {

    public HintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private HintDialog dialog;
        private View contentView;
        private TextView titleView;
        private TextView messageView;
        private Button confirmButton;
        private TextView closeButton;

        private int dialogWidth;

        public Builder(Context context) {
            dialog = new HintDialog(context, R.style.Dialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
            dialog.setContentView(contentView);

            titleView = contentView.findViewById(R.id.dialog_hint_title);
            messageView = contentView.findViewById(R.id.dialog_hint_text);
            confirmButton = contentView.findViewById(R.id.dialog_hint_confirm);
            closeButton = contentView.findViewById(R.id.dialog_hint_close);

            // Stored screen-width preference, with -1 as the default; create() uses four fifths of
            // it as the dialog width.
            dialogWidth = (int) SharedPrefsUtils.getSharedPreference(context, "defaultWidth", -1);
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        /**
         * The confirm button does not dismiss on its own. The given listener must call dismiss()
         * on the Builder or on the dialog if the dialog should close.
         */
        public Builder setConfirmListener(View.OnClickListener listener) {
            confirmButton.setOnClickListener(listener);
            return this;
        }

        /**
         * Passing false hides the close control, but a click listener set by an earlier true call
         * stays attached.
         */
        public Builder setCloseable(boolean closeable) {
            closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);
            if (closeable) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return this;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public HintDialog create() {
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplication runs before division in integer math: a width of 1080 px gives 1080 *
            // 4 / 5 = 864 px.
            lp.width = dialogWidth * 4 / 5;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        }
    }
}
