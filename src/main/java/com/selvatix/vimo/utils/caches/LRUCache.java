/*
 * Keeps at most a fixed number of entries and evicts the one used longest ago. A HashMap holds the
 * values, and a LinkedList holds the keys from least to most recently used. Every method locks on
 * the cache instance, so both structures change together.
 */
package com.selvatix.vimo.utils.caches;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LRUCache<K, T> {

    /**
     * Example with size 2: put A, then put B gives [A,B]. get A gives [B,A]. put C finds two keys,
     * evicts B and leaves [A,C].
     */
    private int mCacheSize = 1;
    private Map<K, T> mMapData;
    private List<K> mDataList;

    public LRUCache(int cacheSize) {
        mCacheSize = cacheSize;

        mMapData = new HashMap<>();
        mDataList = new LinkedList<>();
    }

    public void clear() {
        synchronized (this) {
            mMapData.clear();
            mDataList.clear();
        }
    }

    public boolean contains(K key) {
        synchronized (this) {
            return mMapData.containsKey(key);
        }
    }

    public T get(K key) {
        synchronized (this) {
            // A missing key returns null without touching the order, and a key stored with a null
            // value also returns null.
            if (!mMapData.containsKey(key)) return null;

            // move the key to the most recently used position
            mDataList.remove(key);
            mDataList.add(key);
            return mMapData.get(key);
        }
    }

    public Set<K> keySet() {
        synchronized (this) {
            // Returns a copy so callers can iterate without holding the lock.
            return new HashSet<>(mMapData.keySet());
        }
    }

    public void put(K key, T data) {
        synchronized (this) {
            if (mMapData.containsKey(key)) {
                mDataList.remove(key);
                mDataList.add(key);
                mMapData.put(key, data);
            } else {
                // evict the least recently used entry when full
                if (mDataList.size() >= mCacheSize)
                    remove(mDataList.get(0));
                mMapData.put(key, data);
                mDataList.add(key);
            }
        }
    }

    public T remove(K key) {
        synchronized (this) {
            T t = mMapData.remove(key);
            mDataList.remove(key);
            return t;
        }
    }

    public Collection<T> valueList() {
        synchronized (this) {
            return new ArrayList<>(mMapData.values());
        }
    }
}
