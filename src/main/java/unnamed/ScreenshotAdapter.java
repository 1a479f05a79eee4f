/*
 * Shows terminal screenshots as rows of an image plus its time text. Each image is sized from the
 * screen width and the orientation mode given to the constructor. It is then loaded from the
 * screenshot's path through ImageLoaderUtils, and a ScreenshotHolder is reused on recycled rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.Model.Terminal.AdScreenshot;
import com.obbetia.ad.R;

import java.util.ArrayList;

public class ScreenshotAdapter extends BaseAdapter {
    private Context context;
    /**
     * A value of 0 selects a wide thumbnail; any other value selects a tall one.
     */
    private int mode;
    private int screenWidth;
    private ArrayList<AdScreenshot> screenshots;
    private LayoutInflater inflater;

    class ScreenshotHolder{
        ImageView image;
        TextView time;
    }

    public ScreenshotAdapter(Context context, ArrayList<AdScreenshot> screenshot, int mode, int screenWidth) {
        this.context = context;
        this.screenshots = screenshot;
        this.mode=mode;
        this.screenWidth=screenWidth;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return screenshots!=null?screenshots.size():0;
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
        ScreenshotHolder holder;
        if(view==null){
            holder = new ScreenshotHolder();
            view = inflater.inflate(R.layout.terminal_screenshot_list_item,null);
            holder.image = (ImageView)view.findViewById(R.id.screenshot_list_img);
            holder.time = (TextView)view.findViewById(R.id.screenshot_list_time);
            view.setTag(holder);
        }else {
            holder = (ScreenshotHolder)view.getTag();
        }
        AdScreenshot item = screenshots.get(i);
        if(mode==0){
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The width is three eighths of the screen, computed with the multiplication first;
            // for example, 1080*3/8 = 405.
            params.width = screenWidth*3/8;
            // 405/1.6 = 253.125, which truncates to 253.
            params.height = (int)(params.width/1.6);
            // The params are set again so the new size takes effect on the next layout pass.
            holder.image.setLayoutParams(params);
        }else {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = screenWidth*3/8;
            // 405/0.6 = 675, so the image is taller than it is wide.
            params.height = (int)(params.width/0.6);
            holder.image.setLayoutParams(params);
        }
        ImageLoaderUtils.loadImage(context,holder.image,item.getPath());
        holder.time.setText(item.getTime());
        return view;
    }
}
