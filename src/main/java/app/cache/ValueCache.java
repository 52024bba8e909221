/*
 * Parentless cache level, so ChainedCache.get fills its value directly from the loader.
 */
package app.cache;

/**
 * 值缓存
 */
public class ValueCache<T> extends ChainedCache<T> {
    /**
     * A null value means not yet loaded.
     */
    public T value;

    public ValueCache() {
        super(null);
    }
}
