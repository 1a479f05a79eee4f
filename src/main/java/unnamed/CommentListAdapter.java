/*
 * Shows template comments, one row per AdTemplateComment, with a round avatar, the commenter's
 * name and the comment text. Rows are recycled through a holder kept in the view tag, and the rows
 * have no click handling.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbetia.ad.Model.AdModel.AdTemplateComment;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.MyTextView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private List<AdTemplateComment> comments;
    private LayoutInflater inflater;

    public CommentListAdapter(Context context, List<AdTemplateComment> comments) {
        this.comments = comments;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item, null);

            holder.avatarView = (ImageView)convertView.findViewById(R.id.comments_img);
            holder.nameView = (MyTextView)convertView.findViewById(R.id.comments_name);
            holder.contentView = (MyTextView)convertView.findViewById(R.id.comments_content);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }

        AdTemplateComment comment = comments.get(position);
        // The avatar size is the dp_40 dimension turned into whole pixels for the current screen
        // density; it goes to loadCircleImage together with the image reference from
        // getHeadPortrait.
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        ImageLoaderUtils.loadCircleImage(context, holder.avatarView, comment.getHeadPortrait(), size);
        holder.nameView.setText(comment.getObserver());
        holder.contentView.setText(comment.getComment());

        return convertView;
    }

    class CommentViewHolder {
        ImageView avatarView;
        MyTextView nameView;
        MyTextView contentView;
    }
}
