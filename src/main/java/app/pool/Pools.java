/*
 * Builds androidx Pool instances that create an object through a Factory when the pool is empty,
 * flag Poolable objects as in use or free, and run a Resetter before each object goes back. List
 * pools clear every list on release, and the other pools reset nothing. ResettingPool does the
 * wrapping, and each create method returns one.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * Internal util methods for creating and modifying pools.
 * 汇总的池工具
 */
public final class Pools
{
    /**
     * A single shared instance serves every type, since reset ignores its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @SuppressWarnings( "EmptyMethod" )
        @Override
        public void reset( Object o ) {
            // Do nothing.
        }
    };

    public static <T extends Poolable> Pool<T> createPool( Pool<T> pool, Factory<T> factory ) {
        return wrapPool(pool,factory, Pools.<T>noOpResetter());

    }

    public static <T> Pool<T> wrapPool( Pool<T> pool, Factory<T> factory, Resetter<T> resetter ) {
        return new ResettingPool<T>(pool,factory,resetter);
    }

    @SuppressWarnings( "unchecked" )
    public static <T> Resetter<T> noOpResetter() {
        // The unchecked cast is harmless because this resetter never touches the object.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * So a size of zero or less is rejected by SimplePool.
     */
    public static <T extends Poolable> Pool<T> createBoundedPool( int size, Factory<T> factory ) {
        // The size is passed to SimplePool unchanged.
        return createPool(new SimplePool<T>(size), factory);
    }

    public static <T> Pool<List<T>> createDefaultListPool() {
        // At most 20 lists are kept; more can be acquired, but extras are dropped on release.
        final int listPoolSize = 20;
        return createListPool(listPoolSize);
    }

    public static <T> Pool<List<T>> createListPool( int size ) {
        return wrapPool(new SimplePool<List<T>>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset( List<T> object ) {
                // Cleared on release so each acquire hands out an empty list.
                object.clear();
            }
        });
    }

    /**
     * 拥有复位功能的池
     */
    public static final class ResettingPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;


        public ResettingPool( Pool<T> pool, Factory<T> factory, Resetter<T> resetter ) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        /**
         * Takes an object from the pool, creating a new one when the pool is empty.
         */
        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                // An empty pool never makes acquire return null; a new object is created instead.
                result = factory.create();
                // Creation is logged only when the FactoryPools tag is enabled at VERBOSE.
                if (Log.isLoggable("FactoryPools",Log.VERBOSE)) {
                    Log.v("FactoryPools","Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setInUse(true);
            }
            return result;
        }

        /**
         * Resets the object and hands it back to the pool.
         */
        @Override
        public boolean release( T object ) {
            if (object instanceof Poolable) {
                ((Poolable) object).getPoolState().setInUse(false);
            }
            // Reset runs before the inner release, so an object the full inner pool refuses is
            // still marked free and reset; the return value tells whether it was kept.
            resetter.reset(object);
            return pool.release(object);
        }
    }

    /**
     * 可以重置的
     */
    public interface Resetter<T> {

        public void reset( T object );
    }

    public interface Factory<T> {

        public T create();
    }

    public interface Poolable {

        /**
         * Supplies the state whose in-use flag ResettingPool sets on acquire and clears on
         * release.
         */
        public PoolState getPoolState();
    }
}
