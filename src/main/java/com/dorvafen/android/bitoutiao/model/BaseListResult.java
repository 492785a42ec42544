/*
 * Read-only holder pairing an int count with a list of items of type T; nothing in the class sets
 * either field.
 */
package com.dorvafen.android.bitoutiao.model;

import java.util.List;

public class BaseListResult<T> {
    private int count;
    private List<T> datas;

    public int getCount() {
        return count;
    }

    public List<T> getDatas() {
        return datas;
    }
}
