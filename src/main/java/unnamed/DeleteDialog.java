/*
 * Builds a delete-confirmation dialog from the dialog_delete layout, with a message and OK and
 * cancel click handlers. The builder's constructor inflates the layout and attaches it right away.
 * The setters only store values, and create() applies them to the views and returns the dialog, so
 * setter calls made after create() change nothing. updateMessage() writes straight to the message
 * view, so it also works on a dialog that create() has already returned.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetia.ad.R;

public class DeleteDialog extends Dialog {
    public DeleteDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps one dialog and its content view for its whole lifetime, so every create() call returns
     * the same dialog instance.
     */
    public static class DeleteDialogBuilder {
        private DeleteDialog dialog;
        private View contentView;
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;
        private String message;

        public DeleteDialogBuilder(Context context) {
            dialog = new DeleteDialog(context, R.style.Dialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public DeleteDialogBuilder setMessage(String msg) {
            message = msg;
            return this;
        }

        public DeleteDialogBuilder setOkListener(View.OnClickListener listener) {
            okListener = listener;
            return this;
        }

        public DeleteDialogBuilder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * An unset listener is passed on as null, which leaves that button with no click handler.
         * The dialog can also be dismissed with back or by a touch outside it.
         */
        public DeleteDialog create() {
            contentView.findViewById(R.id.delete_dialog_ok).setOnClickListener(okListener);
            contentView.findViewById(R.id.delete_dialog_cancel).setOnClickListener(cancelListener);
            ((TextView) contentView.findViewById(R.id.delete_dialog_msg)).setText(message);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * Takes effect at once on the shown view, unlike setMessage, which only acts when create()
         * runs.
         */
        public void updateMessage(String msg) {
            ((TextView) contentView.findViewById(R.id.delete_dialog_msg)).setText(msg);
        }
    }
}
