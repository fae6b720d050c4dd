/*
 * Keeps key-value pairs in a LinkedHashMap, so keys and values come back in first-insertion order.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按插入顺序保存的键值集合
 */
public class SortData<K, V> implements Serializable {


    private LinkedHashMap<K, V> datas = new LinkedHashMap<>();

    /**
     * Putting a key that already exists replaces its value but keeps its first position: adding a,
     * b, then a again gives keys [a, b].
     */
    public void addData(K key, V value) {
        datas.put(key, value);
    }

    public V getData(K key) {
        return datas.get(key);
    }

    public V remove(K key) {
        return datas.remove(key);
    }

    /**
     * Values in insertion order, as a new list.
     */
    public List<V> getDatas() {
        return new ArrayList<>(datas.values());
    }

    /**
     * Also a copy, so changing the returned list leaves the map untouched.
     */
    public List<K> getKeys() {
        return new ArrayList<>(datas.keySet());
    }

    public int size() {
        return datas.size();
    }

}
