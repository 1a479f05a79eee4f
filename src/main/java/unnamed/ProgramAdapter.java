/*
 * Binds a list of AdWorks programs into cells that each show a thumbnail, resolution, play period
 * and a play button. The constructor stores the list, the available width and an orientation mode.
 * getView sizes each cell's body from that width and mode, then fills it, reusing a cached
 * ProgramHolder when a view is recycled. Taps on the play button are forwarded by position to the
 * ProgramPlayListener, which has to be registered through setOnPlayClickListener before any tap
 * arrives.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {
    private Context context;
    private int width;
    /**
     * A value of 0 selects the wide cell shape; any other value selects the tall one.
     */
    private int mode;
    private List<AdWorks> works;
    private ProgramPlayListener listener;

    /**
     * Caches the child views found once per inflated cell, so recycled cells skip findViewById.
     */
    class ProgramHolder{
        RelativeLayout body;
        ImageView image;
        ImageButton playButton;
        TextView ratio;
        TextView duration;
    }

    /**
     * mode is taken from verticalScreen.
     */
    public ProgramAdapter(Context context, List<AdWorks> works, int width, int landScape, int verticalScreen) {
        this.context = context;
        this.works = works;
        this.width = width;
        this.mode = verticalScreen;
    }

    @Override
    public int getCount() {
        return works!=null?works.size():0;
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
        ProgramHolder holder;
        if(view==null){
            holder = new ProgramHolder();
            view = LayoutInflater.from(context).inflate(R.layout.time_slot_program_item,null);
            holder.body = (RelativeLayout) view.findViewById(R.id.play_plan_detail_program_body);
            holder.image = (ImageView)view.findViewById(R.id.play_plan_detail_program_img);
            holder.playButton = (ImageButton)view.findViewById(R.id.play_plan_detail_program_play);
            holder.ratio = (TextView) view.findViewById(R.id.play_plan_detail_program_ratio);
            holder.duration = (TextView) view.findViewById(R.id.play_plan_detail_program_long);
            view.setTag(holder);
        }else {
            holder = (ProgramHolder) view.getTag();
        }
        AdWorks item = works.get(i);
        ViewGroup.LayoutParams params =holder.body.getLayoutParams();
        // Each cell is half the width minus 40; for example, a width of 1080 gives 1080/2-40 =
        // 500.
        final int realWidth = width/2-40;
        if(mode==0){
            params.width = realWidth;
            // With realWidth 500 the height is rint(500*0.56) = 280.
            params.height = (int)Math.rint(realWidth*0.56);
            //宽高比16:9
        }else {
            params.width = realWidth;
            // With realWidth 500 the height is rint(500*1.78) = 890.
            params.height = (int)Math.rint(realWidth*1.78);
            //宽高比9:16
        }
        ImageLoaderUtils.loadImage(context,holder.image,item.getThumbnailPath());
        holder.ratio.setText(item.getResolution());
        holder.duration.setText(item.getPlayPeriod());
        // The position travels in the button's tag, so the click handler reads the row the button
        // was last bound to.
        holder.playButton.setTag(i);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayClick((Integer) view.getTag());
            }
        });
        return view;
    }

    public interface ProgramPlayListener{
        void onPlayClick(int position);
    }

    public void setOnPlayClickListener(ProgramPlayListener listener){
        this.listener = listener;
    }
}
