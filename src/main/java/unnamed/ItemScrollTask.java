/*
 * Timer task that eases a WheelView toward a target scroll offset, moving it one step per run.
 * Each step is a tenth of the remaining distance, and at least 1 in that distance's sign. The step
 * is added to the total scroll, and message 1000 is posted to the view's handler. When 1 or less
 * remains, or a non-loop wheel reaches its first or last item, the task calls a() and posts 3000.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class ItemScrollTask extends TimerTask {
    private int startOffset = 0;
    private int realX = Integer.MAX_VALUE;

    private int offset = 0;

    private final WheelView wheelView;

    public ItemScrollTask(WheelView wheelView, int startOffset) {
        this.wheelView = wheelView;
        this.startOffset = startOffset;
        this.realX = Integer.MAX_VALUE;
        this.offset = 0;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks the first run; for example, startOffset 25 gives a step of 2
        // (2.5 truncated) and leaves realX at 23.
        if (realX == Integer.MAX_VALUE) {
            realX = startOffset;
        }
        // 计算偏移值
        offset = (int) ((float) realX * 0.1F);

        // 偏移值为 0 的处理, 如果 realX < 0 表示向下滚，则 offset = -1, 向上则为 1
        if (offset == 0) {
            if (realX < 0) {
                offset = -1;
            } else {
                offset = 1;
            }
        }
        if (Math.abs(realX) <= 1) {
            // 当剩余偏移 <= 1 的时候停止滚动
            wheelView.a();
            // 通知 WheelHandler 处理选中 (3000)
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            // 重新设置滚动值
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + offset);

            // 如果不是 loop 模式则需要检测边界值
            if (!wheelView.c()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

                // 如果上侧或下侧需要限制, 则停止滚动并终止线程
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    // Undo this step so the scroll stays at the bound instead of passing it.
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - offset);
                    wheelView.a();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            // 通知 Handler 重新绘制 (1000)
            wheelView.getHandler().sendEmptyMessage(1000);
            // 修改偏移值
            realX = realX - offset;
        }


    }


}
