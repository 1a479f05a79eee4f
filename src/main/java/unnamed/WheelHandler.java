/*
 * Runs WheelView actions on the handler's thread according to the message code: 1000 redraws
 * through invalidate(), 2000 calls a(WheelView.a.FLING) and 3000 calls b(); any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * 这个类是用来切换状态的 Handler, 用于控制 invalidate()、平滑滚动和选中三种行为
 */
public final class WheelHandler extends Handler {

    private final WheelView wheelView;

    public WheelHandler(WheelView wheelview) {
        wheelView = wheelview;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // 执行 redraw (重新绘制, 自定义实现)
                wheelView.invalidate();
                break;
            // 平滑滚动
            case 2000:
                wheelView.a(WheelView.a.FLING);
                break;
            // Posted by ItemScrollTask once its remaining offset or a bound stops it.
            case 3000:
                wheelView.b();
                break;
        }
    }
}
