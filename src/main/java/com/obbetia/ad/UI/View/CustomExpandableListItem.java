/*
 * Shows a header view with a collapsible content view below it, both inflated from layout resource
 * ids given as XML attributes. The constructor reads the ids and inflates both views, then places
 * them in the header and content containers of an inflated layout. It measures the content once to
 * record its full height, then hides it. expand and collapse animate the content container's
 * height between 0 and that height over 200 ms, and ignore calls while an animation runs or the
 * item is already in the target state. The Immediately variants jump straight to the end state.
 */
package com.obbetia.ad.UI.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;

public class CustomExpandableListItem extends RelativeLayout {

    private Context context;
    private View menuView;
    private View itemView;
    private int menuViewResId;
    private int itemViewResId;

    /**
     * True from the start of an expand or collapse animation until its final frame, so overlapping
     * calls are ignored.
     */
    private boolean animating = false;
    private boolean expanded = false;
    /**
     * Full natural height of the content, measured once in initViews and used as the target of
     * every expansion.
     */
    private int contentHeight;
    private FrameLayout contentLayout;
    private FrameLayout headerLayout;

    public CustomExpandableListItem(Context context) {
        this(context, null);
    }

    public CustomExpandableListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExpandableListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Styleable index 0 gives the header layout and index 1 the menu layout; a missing
        // attribute leaves its id at 0, which means no view is inflated.
        TypedArray backgroudStyle = context.obtainStyledAttributes(attrs, R.styleable.CustomExpandableListItem);
        int num = backgroudStyle.length();
        for (int i = 0; i < num; i++) {
            int attr = backgroudStyle.getIndex(i);
            switch (attr) {
                case 0:
                    itemViewResId = backgroudStyle.getResourceId(0, 0);
                    break;
                case 1:
                    menuViewResId = backgroudStyle.getResourceId(1, 0);
                    break;
            }
        }
        // Returns the array to the shared pool, so it must come after the last read.
        backgroudStyle.recycle();

        // Must run before initViews, which adds whatever these getters return to the containers.
        getItemView();  //实例化itemView
        getMenuView();  //实例化menuView
        initViews();
    }

    /**
     * 充气布局，把itemView和menuView加入各自的容器，
     * 记录内容高度并默认隐藏内容。
     */
    private void initViews() {
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // containers are found under it.
        View root = LayoutInflater.from(context).inflate(R.layout.expandeable_list_view, this);

        headerLayout = (FrameLayout) root.findViewById(R.id.view_expandable_headerlayout);
        contentLayout = (FrameLayout) root.findViewById(R.id.view_expandable_contentLayout);

        // With no resource id the getter returns null and the container stays empty.
        if (itemView != null) {
            headerLayout.addView(itemView); //加入HeaderLayout中
        }
        if (menuView != null) {
            contentLayout.addView(menuView);    //加入ContentLayout中
        }
        //获取内容的高度
        contentLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // 记住内容的完整高度。
        contentHeight = contentLayout.getMeasuredHeight();

        //默认是关上contentLayout
        contentLayout.setVisibility(GONE);
    }

    /**
     * 折叠动画
     */
    public void collapse() {
        if (animating || !expanded) {
            return; //如果正在动画或者尚未展开就啥也不做
        }
        ValueAnimator animation = ValueAnimator.ofInt(contentHeight, 0);    //创建出渐变值，从contentHeight降到0
        animation.setDuration(200); //设定渐变时间
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {    //动画监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (int) animation.getAnimatedValue(); //获取下一个动画值，此值永远在contentHeight到0之间
                if (value == 0) {   //如果到达最低点，那么将contentLayout关闭，并确定标注
                    contentLayout.setVisibility(GONE);
                    expanded = false;
                    animating = false;
                }
                //每次循环获取到动画值后更改LayoutParams然后更新contentLayout
                contentLayout.getLayoutParams().height = value; //动画更新，直到变为0
                contentLayout.setLayoutParams(contentLayout.getLayoutParams());

            }
        });
        // Set before start so a second call during the 200 ms returns early at the guard.
        animating = true;
        animation.start();  //开始动画
    }

    /**
     * 展开动画，与折叠相反，高度从0增长到contentHeight
     */
    public void expand() {
        if (animating || expanded) {
            return;
        }
        // Height rises from 0 to contentHeight; for example, content measured at 300 px ends at
        // 300 px.
        ValueAnimator animation = ValueAnimator.ofInt(0, contentHeight);
        animation.setDuration(200);
        // update the content container's height according to the animated value
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.e("show", "in show" + value);
                // The first frame has value 0, so the container becomes visible while still zero
                // height and does not flash at full size.
                if (value == 0) {
                    contentLayout.setVisibility(VISIBLE);
                }
                // Only the final frame equals contentHeight, so the flags change once, when growth
                // ends, which lets collapse run afterwards.
                if (value == contentHeight) {
                    expanded = true;
                    animating = false;
                }
                contentLayout.getLayoutParams().height = value;
                contentLayout.setLayoutParams(contentLayout.getLayoutParams());
            }
        });
        animating = true;
        animation.start();
    }

    /**
     * 立刻展开
     */
    public void expandImmediately() {
        // 如果已经展开，返回。
        if (contentLayout.getLayoutParams().height == contentHeight) {
            return;
        }
        // 将其可见和 height 设置为完整的高度。
        contentLayout.setVisibility(VISIBLE);
        // Uses the stored measured height, not wrap content, so it matches what the expand
        // animation would reach.
        contentLayout.getLayoutParams().height = contentHeight;
        contentLayout.setLayoutParams(contentLayout.getLayoutParams());
        // Keeps the flag in step so a later collapse animation is not blocked by its guard.
        expanded = true;
        invalidate();
    }

    /**
     * 立刻折叠
     */
    public void collapseImmediately() {

        // If already collapsed, return.
        if (contentLayout.getLayoutParams().height == 0) {
            return;
        }
        // Hide the contentLayout immediately and set its height to 0.
        contentLayout.setVisibility(GONE);
        contentLayout.getLayoutParams().height = 0;
        contentLayout.setLayoutParams(contentLayout.getLayoutParams());

        // Remember that the content has been collapsed.
        expanded = false;
        invalidate();
    }

    /**
     * Inflates at most once and caches the view; returns null when no menu resource id was given.
     */
    public View getMenuView() {
        if (menuView == null && menuViewResId != 0) {
            menuView = View.inflate(context, menuViewResId, null);
            Log.e("menuView", menuViewResId + ":" + menuView.getId());
        }
        return menuView;
    }

    public View getItemView() {
        if (itemView == null && itemViewResId != 0) {
            itemView = View.inflate(context, itemViewResId, null);
            Log.e("itemView", itemViewResId + ":" + itemView.getId());
        }
        return itemView;
    }

    /**
     * Becomes true only when an expand animation finishes or expandImmediately runs, so it stays
     * false during expansion.
     */
    public boolean isExpanded() {
        return expanded;
    }
}
