/*
 * Timer task that decays a fling velocity on a WheelView, one step per run. The velocity is
 * clamped to ±2000. Each run scrolls by a hundredth of the velocity, moves the velocity 20 toward
 * zero and posts message 1000. At a magnitude of 20 or less, the task calls a() and posts 2000.
 * Non-loop wheels are held at their ends.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {

    private final float velocity;

    private float currentVelocity;

    private final WheelView wheelView;

    public SmoothScrollTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks that the clamped starting velocity has not been set yet.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // 当前速度值超过 2000 的时候, 设置为 2000
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocity;
            }
        }

        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20F) {
            // 如果速度小于 20 的时候, 就停止滚动
            wheelView.a();

            // 转变状态并关闭线程 (2000: 平滑滚动)
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }


        // 计算偏移值
        int deltaY = (int) (currentVelocity / 100.0F);

        // 改变偏移值, 然后使用 invalidate() 方法更新 wheelView
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - deltaY);

        // 如果Loop(循环)已经关闭, 检测边界
        if (!wheelView.c()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that bound is moved to the position before this
            // step, so a step toward that end is undone below.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + deltaY;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + deltaY;
            }

            // Velocity 40 decays to 20 by the end of this run, so the next run stops the scroll at
            // the clamped bound.
            if (wheelView.getTotalScrollY() <= top) {
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }

        // 逐渐降低速度
        if (currentVelocity < 0.0F) {
            // Each run moves the velocity 20 toward zero; for example, 100 moves the scroll by 1,
            // then 80, 60 and 40 move it by 0 after int truncation, and 20 stops on the next run.
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        // 1000: 重新绘制
        wheelView.getHandler().sendEmptyMessage(1000);
    }


}
