/*
 * Builds object pools that wrap a support-library Pools.Pool in ManagedPool, which creates objects
 * from a Factory when the pool is empty and runs a Resetter on each release. Pools of Reusable
 * objects get a no-op resetter and rely on the ReuseState flag, which acquire clears and release
 * sets. List pools are synchronized and clear each list on release. Objects must go back through
 * the same ManagedPool so the flag and the reset stay in step.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Factory methods for creating object pools. */
public final class PoolFactory {
  /**
   * One shared instance serves every element type because it never reads its argument;
   * emptyResetter casts it to Resetter<T>.
   */
  private static final Resetter<Object> noopResetter =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // do nothing
        }
      };

  /** Returns a new pool of the given size. */
  @NonNull
  public static <T extends Reusable> Pools.Pool<T> createSimplePool(
      int size, @NonNull Factory<T> factory) {
    // SimplePool keeps no locks, so this pool suits single-thread use; createSynchronizedPool is
    // the locked variant.
    Pools.SimplePool<T> pool = new Pools.SimplePool<>(size);
    return createManagedPool(pool, factory);
  }

  /** Returns a thread safe pool of the given size. */
  @NonNull
  public static <T extends Reusable> Pools.Pool<T> createSynchronizedPool(
      int size, @NonNull Factory<T> factory) {
    Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
    return createManagedPool(pool, factory);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool() {
    // Default capacity: at most 20 idle lists are kept, and further releases are not retained.
    int size = 20;
    return createListPool(size);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
    Factory<List<T>> factory =
        new Factory<List<T>>() {
          @Override
          @NonNull
          public List<T> create() {
            return newList();
          }

          @NonNull
          List<T> newList() {
            return new ArrayList<>();
          }
        };
    Resetter<List<T>> resetter =
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Clearing on release means an acquired list always starts empty, and the pool holds
            // no references to its old elements.
            object.clear();
          }
        };
    return newManagedPool(pool, factory, resetter);
  }

  @NonNull
  private static <T extends Reusable> Pools.Pool<T> createManagedPool(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {

    return newManagedPool(pool, factory, PoolFactory.<T>emptyResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> newManagedPool(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new ManagedPool<T>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    return (Resetter<T>) noopResetter;
  }

  /** A Factory for creating new objects that can be pooled. */
  public interface Factory<T> {
    T create();
  }

  /** A resetter that "cleans" state when an object is released back to the pool. */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  /** Interface that indicates an object can be reused. */
  public interface Reusable {
    @NonNull
    ReuseState getReuseState();
  }

  static final class ManagedPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ManagedPool(
        @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // A null from the wrapped pool means it holds no idle object, so the factory makes a fresh
      // one.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Reusable) {
        ((Reusable) result).getReuseState().setReleased(/*isReleased=*/ false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The object is flagged released and reset even when the wrapped pool is full; in that case
      // pool.release returns false and the object is not kept.
      if (instance instanceof Reusable) {
        ((Reusable) instance).getReuseState().setReleased(/*isReleased=*/ true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
