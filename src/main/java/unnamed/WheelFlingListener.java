package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

/**
 * 滑动翻滚时触发的事件
 */
public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * 监听手指在视图上快速滑动后松开(抬起)
     *
     * @param e1        第一次按下的事件
     * @param e2        当前事件(抬起的那一刻)
     * @param velocityX X 轴上的速度(像素/每秒)
     * @param velocityY Y 轴上的速度(像素/每秒)
     * @return boolean 是否消费了事件
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the vertical velocity in pixels per second is used; horizontal flings are ignored.
        wheelView.a(velocityY);
        // Always reports the fling as consumed.
        return true;
    }
}
