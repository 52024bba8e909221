/*
 * One cache level returns its stored value when it has one. Otherwise it fills that value from its
 * parent level or, at the root, from the loader, so each level in the chain keeps its own copy.
 */
package app.cache;

import android.content.Context;

/**
 * 链式缓存
 */
public abstract class ChainedCache<T> {
    public final ChainedCache<T> parent;

    public ChainedCache(ChainedCache<T> parent) {
        this.parent = parent;
    }

    /**
     * 获取缓存数据
     * 优先返回该级别的缓存数据，否则判断上一级，如果上一级没有，则走loader调用拿取数据，每级各自缓存
     * @param context 上下文
     * @param loader 数据请求器
     * @return 缓存数据
     */
    public final synchronized T get(Context context, Loader<T> loader) {
        // The stored value lives in ValueCache, so any other subclass fails this cast with
        // ClassCastException.
        ValueCache<T> valueCache = (ValueCache) this;
        T value;
        if (valueCache.value != null) {
            value = valueCache.value;
        } else {

            if (parent != null) {
                value = parent.get(context, loader);
            } else {
                value = loader.load(context);
            }
            // A null from the loader or parent throws and leaves this level empty, so the next
            // call loads again.
            if (value == null) {
                throw new NullPointerException();
            }
            valueCache.value = value;
        }
        return value;
    }
}
