/*
 * Lists institution users as rows showing the institution name, nickname and a role label. getView
 * maps the numeric role to one of three fixed label strings and reuses a UserHolder when a row is
 * recycled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.AdInsUser;
import com.obbetia.ad.R;

import java.util.List;

public class UserManageAdapter extends BaseAdapter {
    private Context context;
    private List<AdInsUser> users;

    /**
     * Caches the three text views of each inflated row.
     */
    class UserHolder{
        TextView institution;
        TextView userName;
        TextView role;
    }

    public UserManageAdapter(Context context, List<AdInsUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null user list produces an empty list instead of an exception.
        return users!=null?users.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserHolder holder;
        if(view==null){
            holder = new UserHolder();
            view = LayoutInflater.from(context).inflate(R.layout.user_manage_list_item,null);
            holder.institution = (TextView)view.findViewById(R.id.user_manage_insName);
            holder.userName = (TextView)view.findViewById(R.id.user_manage_userName);
            holder.role = (TextView)view.findViewById(R.id.user_manage_userRole);
            view.setTag(holder);
        }else {
            holder = (UserHolder)view.getTag();
        }
        AdInsUser user = users.get(i);
        holder.institution.setText(user.getInstitutionName());
        holder.userName.setText(user.getNickName());
        // Role codes 1, 2 and 3 each select their own label, and the switch has no other case, so
        // the role text is set only for these codes.
        switch (user.getRole()){
            case 1:
                holder.role.setText("机构管理员");break;
            case 2:
                holder.role.setText("机构审核员");break;
            case 3:
                holder.role.setText("机构成员");break;
        }
        return view;
    }
}
