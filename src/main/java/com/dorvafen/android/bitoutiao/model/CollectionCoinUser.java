/*
 * Holds a list of coin id strings, exposed only through its single getter.
 */
package com.dorvafen.android.bitoutiao.model;

import java.util.List;

public class CollectionCoinUser {
    private List<String> coinids;

    public List<String> getCoinids() {
        return coinids;
    }
}
