/*
 * Builds a modal progress dialog with an optional text line, through a Builder that records the
 * message and applies it only in create(). Because the text is set in create(), setMessage must
 * come first; a null or empty message hides the text view instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.ad.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private LoadingDialog dialog;
        private View contentView;
        private ProgressBar progressBar;
        private TextView messageView;

        private String message;

        public Builder(Context context) {
            dialog = new LoadingDialog(context, R.style.Dialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            // create() installs the same contentView again with setContentView, which replaces
            // what is added here.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = contentView.findViewById(R.id.dialog_loading_progressbar);
            messageView = contentView.findViewById(R.id.dialog_loading_text);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            // Only null and "" hide the text; a message of spaces is still shown.
            if (message != null && !message.equals("")) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            dialog.setContentView(contentView);
            // Neither the back key nor an outside touch closes it, so whoever shows it must
            // dismiss it when the work ends.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
