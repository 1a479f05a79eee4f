/*
 * Backs a list of materials in which each row shows an icon, a name and an optional checkbox, plus
 * a menu with move, rename and delete actions taken from a CustomExpandableListItem. getView
 * reuses rows through a ViewHolder kept as the view's tag. It picks the icon from the item's own
 * type or from the adapter's material type, and stores the row position in the tag of each
 * clickable view. Click handlers read that tag and pass the position to the
 * MaterialOperateListener, which must be set with setOnItemOperateListener before any row is
 * clicked. Check state lives on the AdMaterial objects, so changes to checkable or clearSelection
 * show only once rows are drawn again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.CustomExpandableListItem;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {

    private List<AdMaterial> materials;
    private LayoutInflater inflater;
    private Context context;
    private MaterialType materialType;
    private MaterialOperateListener listener;
    /**
     * Public toggle read on every bind: when true each row shows its checkbox, and a change
     * appears the next time the rows are redrawn.
     */
    public boolean checkable = false;

    public MaterialAdapter (Context context, List<AdMaterial> materials, MaterialType materialType
    ) {
        this.context = context;
        this.materials = materials;
        this.materialType = materialType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount () {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return materials != null ? materials.size() : 0;
    }

    @Override
    public Object getItem (int i) {
        // Rows are addressed by position rather than by item, and getItemId likewise returns the
        // position itself.
        return null;
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    /**
     * Caches the views of one inflated row so that rebinding a reused row skips the lookups; the
     * item fields are found inside the custom layout's item view and the menu fields inside its
     * menu view.
     */
    class ViewHolder {
        View itemView;
        View menuView;
        CustomExpandableListItem customLayout;
        RelativeLayout itemWrap;
        CheckBox checkBox;
        ImageView iconImage;
        TextView nameText;
        ImageView arrowImage;
        LinearLayout menuWrap;
        LinearLayout moveWrap;
        LinearLayout renameWrap;
        LinearLayout deleteWrap;

    }

    public View getView (int pos, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; a reused row gets its
        // ViewHolder back from the tag set below.
        if (null == convertView) {
            view = inflater.inflate(R.layout.resource_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.customLayout = (CustomExpandableListItem) view.findViewById(R.id.custom_layout);
            viewHolder.itemView = viewHolder.customLayout.getItemView();
            viewHolder.menuView = viewHolder.customLayout.getMenuView();
            viewHolder.checkBox = (CheckBox) viewHolder.itemView.findViewById(R.id.folder_list_check);
            viewHolder.itemWrap = (RelativeLayout) viewHolder.itemView.findViewById(R.id.folder_list_item);
            viewHolder.iconImage = (ImageView) viewHolder.itemView.findViewById(R.id.folder_list_icon);
            viewHolder.nameText = (TextView) viewHolder.itemView.findViewById(R.id.folder_list_name);
            viewHolder.arrowImage = (ImageView) viewHolder.itemView.findViewById(R.id.folder_list_arrow);

            viewHolder.menuWrap = (LinearLayout) viewHolder.menuView.findViewById(R.id.folder_list_menu);
            viewHolder.moveWrap = (LinearLayout) viewHolder.menuView.findViewById(R.id.menu_move);
            viewHolder.renameWrap = (LinearLayout) viewHolder.menuView.findViewById(R.id.menu_rename);
            viewHolder.deleteWrap = (LinearLayout) viewHolder.menuView.findViewById(R.id.menu_delete);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AdMaterial material = materials.get(pos);
        // The item's own type string is parsed as an integer code, so a non-numeric type throws
        // NumberFormatException. Folders get the folder icon and no arrow whatever the adapter's
        // type; every other item takes its icon from the adapter-wide materialType.
        if (MaterialType.fromCode(Integer.parseInt(material.getType())) == MaterialType.MATERIAL_FOLDER) {
            viewHolder.iconImage.setImageResource(R.mipmap.resource_icon_folder);
            viewHolder.arrowImage.setVisibility(View.GONE);
        } else if (this.materialType == MaterialType.MATERIAL_MUSIC) {
            viewHolder.iconImage.setImageResource(R.mipmap.resources_con_music);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        } else if (this.materialType == MaterialType.MATERIAL_STREAMING_MEDIA) {
            viewHolder.iconImage.setImageResource(R.mipmap.resources_con_media);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        } else if (this.materialType == MaterialType.MATERIAL_WEB_PAGE) {
            viewHolder.iconImage.setImageResource(R.mipmap.resources_con_web);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            int dimen = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
            ImageLoaderUtils.loadImagePlaceholder(context, viewHolder.iconImage, material.getThumbnailPath(),
                    dimen, dimen);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        }

        if (this.checkable) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The check state is restored from the model on each bind, so a reused row never keeps the
        // previous item's tick. setChecked does not run click listeners, so rebinding reports no
        // change.
        viewHolder.checkBox.setChecked(material.isChecked());
        // The handler reads the position from this tag rather than from the bind argument, writes
        // the new state to the model first and then tells the listener.
        viewHolder.checkBox.setTag(pos);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                CheckBox checkBox = (CheckBox) view;
                int pos = (int) checkBox.getTag();
                materials.get(pos).setChecked(checkBox.isChecked());
                listener.onItemChecked(pos, checkBox.isChecked());
            }
        });
        viewHolder.nameText.setText(material.getName());
        // menu
        viewHolder.moveWrap.setTag(pos);
        viewHolder.moveWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onMoveClick((int) view.getTag());
            }
        });
        viewHolder.renameWrap.setTag(pos);
        viewHolder.renameWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onRenameClick((int) view.getTag());
            }
        });
        viewHolder.deleteWrap.setTag(pos);
        viewHolder.deleteWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                listener.onDeleteClick((int) view.getTag());
            }
        });

        return view;
    }


    /**
     * Clears only the model flags; visible checkboxes change once getView runs again for their
     * rows.
     */
    public void clearSelection () {
        for (AdMaterial m : this.materials) {
            m.setChecked(false);
        }
    }

    public void setOnItemOperateListener (MaterialOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the row position, which is also the index into the list given to the
     * constructor.
     */
    public interface MaterialOperateListener {

        void onMoveClick (int pos);

        void onItemChecked (int pos, boolean status);

        void onRenameClick (int pos);

        void onDeleteClick (int pos);
    }

}
