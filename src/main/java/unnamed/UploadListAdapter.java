/*
 * Lists uploads with a thumbnail, name, status, type and destination, plus a progress bar and
 * speed while the upload runs. Video items get a thumbnail from a frame pulled out of the file
 * with MediaMetadataRetriever. Other items load a circular image sized 50dp through
 * ImageLoaderUtils. The progress views are shown only in the PROGRESS status and hidden otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdUpload;
import com.obbetia.ad.R;

import java.util.List;

public class UploadListAdapter extends BaseAdapter {
    private Context context;
    private List<AdUpload> uploads;

    class UploadHolder{
        ImageView image;
        TextView name;
        ProgressBar progress;
        TextView type;
        TextView to;
        TextView status;
        TextView speed;
    }

    public UploadListAdapter(Context context, List<AdUpload> uploads) {
        this.context = context;
        this.uploads = uploads;
    }

    @Override
    public int getCount() {
        return uploads!=null?uploads.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static final String TAG="nt";
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UploadHolder holder;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.upload_list_item,null);
            holder = new UploadHolder();
            holder.image = (ImageView)view.findViewById(R.id.upload_item_img);
            holder.name = (TextView)view.findViewById(R.id.upload_item_name);
            holder.progress = (ProgressBar)view.findViewById(R.id.upload_item_progress);
            holder.type = (TextView)view.findViewById(R.id.upload_item_type);
            holder.to = (TextView)view.findViewById(R.id.upload_item_to);
            holder.status = (TextView)view.findViewById(R.id.upload_item_status);
            holder.speed = (TextView)view.findViewById(R.id.upload_item_speed);
            view.setTag(holder);
        }else {
            holder = (UploadHolder)view.getTag();
        }
        AdUpload item = uploads.get(i);
        if(item.getType()== MaterialType.MATERIAL_VIDEO){
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                retriever.setDataSource(item.getPath());
                // Called without a time, the retriever picks a representative frame of the video.
                bitmap = retriever.getFrameAtTime();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing more to free
                }
            }
            // The frame is scaled to 70 by 70 pixels, and the full-size frame is recycled right
            // after because only the scaled copy is handed to the view.
            holder.image.setImageBitmap(Bitmap.createScaledBitmap(bitmap,70,70,true));
            bitmap.recycle();
        }else {
            ImageLoaderUtils.loadCircleBitmap(context, DensityUtil.dp2px(context,50),holder.image,item.getPath());
        }
        holder.name.setText(item.getName());
        holder.status.setText(item.getStatus().getLabel());
        if(item.getStatus()==UploadStatus.PROGRESS){
            holder.progress.setVisibility(View.VISIBLE);
            // The fraction is scaled to a percentage and rounded; for example, 0.456 gives
            // Math.round(45.6) = 46.
            holder.progress.setProgress(Math.round(item.getProgress().fraction * 100.0F));
            holder.speed.setVisibility(View.VISIBLE);
            // The speed is formatted by CommonUtils.formatSize and followed by "/s".
            holder.speed.setText(CommonUtils.formatSize(item.getProgress().speed)+"/s");
        }else {
            // Both views are hidden outside PROGRESS so a recycled row does not keep a previous
            // upload's bar or speed.
            holder.progress.setVisibility(View.GONE);
            holder.speed.setVisibility(View.GONE);
        }
        holder.type.setText(item.getType().getLabel());
        holder.to.setText(item.getParent());
        return view;
    }
}
