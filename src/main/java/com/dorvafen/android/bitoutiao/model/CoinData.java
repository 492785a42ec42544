/*
 * Describes one coin as it appears in the market lists from coinMarketsInfo and
 * coinMarketsInfoByUserId, filled by Gson from the response. It implements Serializable so a whole
 * instance can go through Java serialization, for example inside an Android Bundle, which needs
 * every field to be serializable too.
 */
package com.dorvafen.android.bitoutiao.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoinData implements Serializable{

    /**
     * id and rank are primitive ints, so a key missing from the response leaves them at 0 instead
     * of null.
     */
    private int id;
    private String enName;
    private String cnName;
    private String logo;
    /**
     * Prices, amounts and the daily change are BigDecimal so decimal values from the response are
     * kept exactly rather than rounded as doubles.
     */
    private BigDecimal rmbPrice;
    private BigDecimal circulationNum;
    private BigDecimal oneDayVolume;
    private BigDecimal oneDayTurnover;
    private BigDecimal oneDayRiseFall;

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a number becomes a
     * Double, a string a String, an object a map, and null stays null.
     */
    private Object ideaId;
    private String coinType;
    private int rank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public BigDecimal getRmbPrice() {
        return rmbPrice;
    }

    public void setRmbPrice(BigDecimal rmbPrice) {
        this.rmbPrice = rmbPrice;
    }

    public BigDecimal getCirculationNum() {
        return circulationNum;
    }

    public void setCirculationNum(BigDecimal circulationNum) {
        this.circulationNum = circulationNum;
    }

    public BigDecimal getOneDayVolume() {
        return oneDayVolume;
    }

    public void setOneDayVolume(BigDecimal oneDayVolume) {
        this.oneDayVolume = oneDayVolume;
    }

    public BigDecimal getOneDayTurnover() {
        return oneDayTurnover;
    }

    public void setOneDayTurnover(BigDecimal oneDayTurnover) {
        this.oneDayTurnover = oneDayTurnover;
    }

    public BigDecimal getOneDayRiseFall() {
        return oneDayRiseFall;
    }

    public void setOneDayRiseFall(BigDecimal oneDayRiseFall) {
        this.oneDayRiseFall = oneDayRiseFall;
    }

    public Object getIdeaId() {
        return ideaId;
    }

    public void setIdeaId(Object ideaId) {
        this.ideaId = ideaId;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
