/*
 * Holds the four chart series returned by ApiService.coinChart, each as a list of inner lists of
 * decimals. The field names keep underscores because the Gson instance built in RetrofitHelper
 * sets no naming policy, so each field is matched to the response key with exactly the same name.
 */
package com.dorvafen.android.bitoutiao.model;

import java.math.BigDecimal;
import java.util.List;

public class CoinChatData {
    /**
     * The code here puts no rule on the length or order of the inner lists, and a series the
     * response omits stays null rather than empty.
     */
    private List<List<BigDecimal>> price_usd;
    private List<List<BigDecimal>> vol_usd;
    private List<List<BigDecimal>> market_cap;
    private List<List<BigDecimal>> price_btc;

    public List<List<BigDecimal>> getPrice_usd() {
        return price_usd;
    }

    public void setPrice_usd(List<List<BigDecimal>> price_usd) {
        this.price_usd = price_usd;
    }

    public List<List<BigDecimal>> getVol_usd() {
        return vol_usd;
    }

    public void setVol_usd(List<List<BigDecimal>> vol_usd) {
        this.vol_usd = vol_usd;
    }

    public List<List<BigDecimal>> getMarket_cap() {
        return market_cap;
    }

    public void setMarket_cap(List<List<BigDecimal>> market_cap) {
        this.market_cap = market_cap;
    }

    public List<List<BigDecimal>> getPrice_btc() {
        return price_btc;
    }

    public void setPrice_btc(List<List<BigDecimal>> price_btc) {
        this.price_btc = price_btc;
    }
}
