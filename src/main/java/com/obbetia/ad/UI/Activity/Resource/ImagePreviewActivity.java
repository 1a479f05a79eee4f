/*
 * Shows the ad materials passed in the launching intent as a swipeable image gallery that opens on
 * the material whose id matches the "openId" extra. onCreate finds the start index. bindViews
 * fills the current and total page counters. setupPager sizes the pager to 80% of the stored
 * screen size and attaches the adapter and a transformer that shrinks and fades pages away from
 * the centre. Touches on the surrounding container are passed to the pager, and each page
 * selection rewrites the current counter.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;

import java.util.List;

import unnamed.ImageLoaderUtils;
import unnamed.ImageSizeUtils;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class ImagePreviewActivity extends BaseActivity {

    private static final String logTag = "ImagePreviewActivity";

    private List<AdMaterial> materials;                     // 素材列表
    private ViewPager pager;                                // viewpager
    private Long openId;                                    // 指定打开id
    private int currentIndex = -1;                          // 当前显示图片索引值
    private int screenWidth, screenHeight;                  // 屏幕宽，高
    private RelativeLayout previewContainer;                // viewpager容纳layout
    private TextView indexPresent;                          // 当前第几页

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Bundle bundle = getIntent().getExtras();
        materials = bundle.getParcelableArrayList("data");
        // getLong yields 0 when the extra is absent, so a missing id only matches a material whose
        // id is 0.
        openId = bundle.getLong("openId");
        if (materials != null) {
            // The loop does not break, so with duplicate ids the last matching material becomes
            // the start page; with no match currentIndex stays -1.
            int index = 0;
            for (AdMaterial material : materials) {
                if (material.getId() == openId.longValue())
                    currentIndex = index;
                index++;
            }
        } else {
            ToastUtils.showShortToast("数据错误");
            finish();
            return;
        }

        if (currentIndex == -1) {
            ToastUtils.showShortToast("数据错误");
            finish();
        }

        bindViews();
        setupPager();
    }

    private void setupPager() {
        // Width and height come from stored preferences, not from the display. E.g. 1080 × 1920
        // gives an 864 × 1536 pager. If a key is absent, the default -1 gives floor(-0.8) = -1,
        // which layout params read as MATCH_PARENT.
        screenWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.width = (int) Math.floor(screenWidth * 0.8d);
        params.height = (int) Math.floor(screenHeight * 0.8d);
        pager.setLayoutParams(params);
        pager.setAdapter(new ImagePagerAdapter());
        // The adapter is set first because setCurrentItem has no pages to move to without one.
        pager.setCurrentItem(currentIndex);
        pager.setPageTransformer(false, new PageScaleTransformer());
        // Keeps up to two pages on each side of the current one alive, so destroyItem runs only
        // for pages further away.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(20);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Invalidates the container on every scroll step so it redraws in step with the
                // moving pages.
                if (previewContainer != null) {
                    previewContainer.invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 shows as 1.
                indexPresent.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        previewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards every touch on the container to the pager, so swipes that start outside
                // the 80% pager area still turn pages.
                return pager.dispatchTouchEvent(event);
            }
        });
    }

    private void bindViews() {
        previewContainer = (RelativeLayout) findViewById(R.id.img_pre_container);
        pager = (ViewPager) findViewById(R.id.img_pre_wrap);
        indexPresent = (TextView) findViewById(R.id.img_pre_index_present);
        TextView indexAll = (TextView) findViewById(R.id.img_pre_index_all);
        ImageButton backButton = (ImageButton) findViewById(R.id.img_pre_back);
        indexPresent.setText("" + (currentIndex + 1));
        indexAll.setText("" + materials.size());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView itemImage = new ImageView(ImagePreviewActivity.this);
            itemImage.setAdjustViewBounds(true);
            int[] size = ImageSizeUtils.getImageSize(materials.get(position).getPath());
            // scale is the image width over the stored screen width, and the height passed on is
            // the image height divided by it. A 1440 × 2560 image with screenWidth 720 gives scale
            // 2 and height 1280, while the width passed stays 1440.
            float scale = (float) (1.0 * size[0] / (screenWidth * 1.0));
            ImageLoaderUtils.loadImagePlaceholder(ImagePreviewActivity.this, itemImage,
                    materials.get(position).getPath(), size[0], (int) (size[1] * 1.0 / scale));
            container.addView(itemImage);
            return itemImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            if (view == null)
                return;
            // Cancels Glide's request for the view before it leaves the pager, so a late result is
            // not written into a removed view.
            Glide.with(ImagePreviewActivity.this).clear(view);
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    class PageScaleTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View v, float position) {
            // position is the page's offset from the centre in page widths. Inside [-1, 1],
            // vertical scale and alpha both run linearly from 0.8 at the edges to about 1.0 at the
            // centre; e.g. 0.5 gives about 0.8 + 0.2 × 0.5 = 0.9. Only Y is scaled, so pages keep
            // their width.
            if (position < -1) {  //[-Infinity,-1)
                v.setScaleY(0.8f);
                v.setAlpha(0.8f);
            } else if (position <= 0) {  //[-1,0]
                float sA = 0.8f + 0.19999999f * (1 - Math.abs(position));
                float aA = 0.8f + 0.19999999f * (1 - Math.abs(position));
                v.setScaleY(sA);
                v.setAlpha(aA);
            } else if (position <= 1) {  // (0,1]
                float sA = 0.8f + 0.19999999f * (1 - Math.abs(position));
                float aA = 0.8f + 0.19999999f * (1 - Math.abs(position));
                v.setScaleY(sA);
                v.setAlpha(aA);
            } else {  // (1,+Infinity]
                // Pages more than one width away stay at the 0.8 floor.
                v.setScaleY(0.8f);
                v.setAlpha(0.8f);
            }
        }
    }

}
