package com.obbetia.ad.UI.Adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdHomeTemplate;
import com.obbetia.ad.R;

import java.util.List;

import unnamed.CornerTransform;
import unnamed.ImageLoaderUtils;
import unnamed.ToastUtils;

/**
 * Staggered grid of home templates with an optional footer view. The footer takes the last
 * position and spans all columns.
 */
public class HomeRecyclerStaggeredView extends RecyclerView.Adapter<HomeRecyclerStaggeredView.HomeRecyclerStaggeredHolder> {
    private static final String TAG = HomeRecyclerStaggeredView.class.getSimpleName();
    private Context context;
    private List<AdHomeTemplate> templates;
    private OnTemplateClickListener listener;             //点击事件
    private int itemWidth;
    private View footerView;

    @Override
    @NonNull
    public HomeRecyclerStaggeredHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The footer holder wraps the one view given to addFooterView instead of an inflated
        // layout.
        if (footerView != null && i == 1) {
            return new HomeRecyclerStaggeredHolder(footerView);
        }
        return new HomeRecyclerStaggeredHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.home_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeRecyclerStaggeredHolder holder, int i) {
        final int pos = i;
        // Only template items (type 2) get data bound. The footer is shown as it is.
        if (getItemViewType(pos) != 2)
            return;
        holder.bind(templates.get(i));

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {             //设置监听
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows items that have moved.
                    int position = holder.getLayoutPosition();  //得到位置!!!
                    if (templates.get(position).isEffective()) {        //判断作品是否有效 有效则可以选择
                        listener.onItemClick(holder.itemView, position);
                    } else {
                        ToastUtils.showShortToast("该作品处于不可用状态");
                    }
                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {         //设置长按事件监听
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();  //得到位置!!!
                    if (templates.get(position).isEffective()) {        //判断作品是否有效 有效则可以选择
                        listener.onItemLongClick(holder.itemView, position);
                    } else {
                        ToastUtils.showShortToast("该作品处于不可用状态");
                    }
                    return true;
                }
            });
        }
    }


    @Override
    public void onViewAttachedToWindow(@NonNull HomeRecyclerStaggeredHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Full span is set again on every attach, so the footer keeps spanning all columns
        // whenever it is shown.
        applyFullSpan(holder);
    }

    //将footer占满整个宽度
    public void applyFullSpan(@NonNull HomeRecyclerStaggeredHolder holder) {
        int pos = holder.getLayoutPosition();
        if (getItemViewType(pos) == 1) {
            // This cast requires the RecyclerView to use a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
    }

    //添加尾部View
    public void addFooterView(View view) {
        footerView = view;
        // The footer counts as the last item, so its insertion is reported at the new last index.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 templates and a footer the count is 5, so position 4 is the footer and positions
        // 0 to 3 are templates.
        int positionFooter = getItemCount() - 1;      //footer的位置
        if (position == positionFooter)
            return 1;
        else
            return 2;
    }

    public HomeRecyclerStaggeredView(Context context, List<AdHomeTemplate> templateList, int width, int height) {
        this.context = context;
        this.templates = templateList;
        // Two columns remain after subtracting six dp_3 gaps. For example, a width of 1080 with
        // dp_3 at 9 px gives (1080 - 54) / 2 = 513.
        this.itemWidth = (width - context.getResources().getDimensionPixelSize(R.dimen.dp_3) * 6) / 2;  //间隔
    }

    //设置listener
    public void setOnItemClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateClickListener {      //点击监听
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        if (null == footerView) {
            if (templates != null && templates.size() > 0)
                return templates.size();
            else
                return 0;
        } else {
            // With no templates the count is 0 even when a footer is set, so the footer is not
            // shown then.
            if (templates != null && templates.size() > 0)
                return templates.size() + 1;
            else
                return 0;
        }
    }

    public class HomeRecyclerStaggeredHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameText;
        private ImageView downIcon;
        private ImageView collectIcon;
        private TextView downNum;
        private TextView collectNum;
        private TextView priceText;

        HomeRecyclerStaggeredHolder(View view) {
            super(view);
            // The footer needs none of these child views, so its fields stay null.
            if (view == footerView)
                return;
            coverImage = view.findViewById(R.id.home_item_img);
            nameText = view.findViewById(R.id.home_item_name);
            downIcon = view.findViewById(R.id.home_item_downIcon);
            collectIcon = view.findViewById(R.id.home_item_collectIcon);
            downNum = view.findViewById(R.id.home_item_downNum);
            collectNum = view.findViewById(R.id.home_item_collectNum);
            priceText = view.findViewById(R.id.home_item_price);
        }

        public void bind(AdHomeTemplate template) {
            int imgHeight;
            Log.e(TAG, "in set Data");
            // For example, an itemWidth of 513 gives rint(287.28) = 287 for ratio 0 and
            // rint(913.14) = 913 otherwise.
            if (template.getRatio() == 0) {
                //16:9的图片高度
                imgHeight = (int) Math.rint(itemWidth * 0.56);
            } else {
                //9:16的图片高度
                imgHeight = (int) Math.rint(itemWidth * 1.78);
            }

            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = imgHeight;
            // The view is sized to the same width and height that are passed to the image loader
            // below.
            coverImage.setLayoutParams(lp);

            ImageLoaderUtils.loadImageWithCornerType(context, coverImage, template.getThumbnailPath(), itemWidth, imgHeight, CornerTransform.CornerType.TOP);
            nameText.setText(template.getName());
            downNum.setText(String.valueOf(template.getUsageAmount()));
            collectNum.setText(String.valueOf(template.getCollection()));
            //判断是否可用
            if (!template.isEffective()) {
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 turns the cover grayscale.
                cm.setSaturation(0);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                coverImage.setColorFilter(cf);
            } else {
                coverImage.clearColorFilter();
            }
            //判断作品是否收费
            if (template.getPrice() == 0) {
                priceText.setText(context.getResources().getText(R.string.price_free));     //免费
            } else {
                priceText.setText(String.valueOf(template.getPrice()));                      //非免费
            }
            //判断作品是否被收藏
            if (template.isCollected()) {
                collectIcon.setImageResource(R.mipmap.home_icon_min_liked);
            } else {
                collectIcon.setImageResource(R.mipmap.home_icon_min_like);
            }
        }
    }
}
