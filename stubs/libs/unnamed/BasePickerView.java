/*
 * Stand-in for the picker library's dialog base (TimePickerView and OptionsPickerView share it);
 * no registry serves that library. A dialog at the bottom of the screen: a bar with the cancel
 * button, the title and the confirm button (tags "cancel", "title", "submit"), above a row of
 * com.contrarywind.view.WheelView wheels. Confirm hands the wheels' values to the select listener
 * (returnData) and closes; cancel, back or an outside tap (where allowed) just close. Every close
 * reaches the OnPickerDismissListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import java.util.List;

public abstract class BasePickerView {

    /** The look and behaviour the builders collect. */
    static class Options {
        String cancelText = "取消";
        String submitText = "确定";
        String titleText = "";
        int cancelColor = 0xff057dff;
        int submitColor = 0xff057dff;
        int titleColor = Color.BLACK;
        int bgColor = Color.WHITE;
        int textColorCenter = 0xff2a2a2a;
        int dividerColor = 0xffd5d5d5;
        boolean outsideCancelable = true;
        boolean cancelable = true;
        boolean cyclic = false;
        boolean centerLabel = true;
        boolean titleVisible = true;
        float lineSpacingMultiplier = 1.6f;
    }

    final Options options;
    final Context context;
    final View submitView;
    final LinearLayout wheelRow;
    private final Dialog dialog;
    private final TextView titleView;
    private OnPickerDismissListener dismissListener;

    BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = button(options.cancelText, options.cancelColor, "cancel");
        titleView = button(options.titleText, options.titleColor, "title");
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(options.titleVisible ? View.VISIBLE : View.INVISIBLE);
        TextView submit = button(options.submitText, options.submitColor, "submit");
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelRow = new LinearLayout(context);
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitView = submit;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.cancelable && options.outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnData();
                dismiss();
            }
        });
    }

    private TextView button(String text, int color, String tag) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        view.setTextColor(color);
        view.setTag(tag);
        return view;
    }

    /** Adds a wheel to the row, tagged so that it can be found. */
    WheelView addWheel(String tag, String label) {
        WheelView wheel = new WheelView(context);
        wheel.setTag(tag);
        wheel.setCyclic(options.cyclic);
        wheel.setLabel(label);
        wheel.setCenterLabel(options.centerLabel);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setDividerColor(options.dividerColor);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** A wheel adapter over a list. */
    static <T> WheelAdapter<T> listAdapter(final List<T> items) {
        return new WheelAdapter<T>() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public T getItem(int index) {
                return items.get(index);
            }
        };
    }

    /** Hands the values on the wheels to the select listener, as a tap on confirm does. */
    public abstract void returnData();

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setOnDismissListener(OnPickerDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
