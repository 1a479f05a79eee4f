/*
 * Lists questions by title and timestamp, keeping each row's two text views in a ViewHolder stored
 * as the view's tag so reused rows skip the lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.AdQuestion;
import com.obbetia.ad.R;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private List<AdQuestion> questions;

    private Context context;
    /**
     * Width supplied by the caller, used on every bind to limit how wide a title may grow.
     */
    private int maxWidth;

    public QuestionAdapter (Context context, List<AdQuestion> questions, int maxWidth) {
        this.context = context;
        this.questions = questions;
        this.maxWidth = maxWidth;
    }

    @Override
    public int getCount () {
        return questions != null ? questions.size() : 0;
    }

    @Override
    public Object getItem (int i) {
        return null;
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    class ViewHolder {
        TextView nameText;
        TextView timeText;
    }

    public View getView (int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.question_list_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.question_list_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.question_list_time);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AdQuestion question = this.questions.get(pos);
        // The title is capped at three fifths of maxWidth in whole pixels; for example, 1003 gives
        // 3009 / 5 = 601. Multiplying before dividing matters, because 3 / 5 alone is 0 in int
        // arithmetic.
        viewHolder.nameText.setMaxWidth(maxWidth * 3 / 5);
        viewHolder.nameText.setText(question.getTitle());
        viewHolder.timeText.setText(question.getTimestamp());
        return view;
    }
}
