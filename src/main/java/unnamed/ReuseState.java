/*
 * Holds a single volatile released flag for a pooled object.
 */
package unnamed;

/**
 * 池中对象的回收状态，PoolFactory 在取出和放回时设置
 */
public final class ReuseState {

    /**
     * Volatile, so a value written on one thread is seen on another.
     */
    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
