/*
 * Carries one decoded response to the code that consumes it: a K-line series, a minute series, a
 * vector of quote records or a single record, a string, or an untyped object, each behind a plain
 * getter and setter.
 */
package com.cynetec.quote.command;

import java.util.Vector;

/**
 * 接收网络的数据
 *
 * Holder for one parsed response. Each field is filled only by its own setter, so fields for
 * data the response did not carry stay null.
 */
public class CommandReceiveData {
    private KData kData;
    private MinData minData;
    private Object m_rObject;
    private String m_strString;
    /**
     * The getters hand back the stored references themselves, so a caller that changes this vector
     * or any record in it changes what every other holder of this object sees.
     */
    private Vector<StockPriceInfo> optionStockVec;
    private StockPriceInfo singleStockInfo;



    public StockPriceInfo getSingleStockInfo() {
        return singleStockInfo;
    }

    public void setSingleStockInfo(StockPriceInfo singleStockInfo) {
        this.singleStockInfo = singleStockInfo;
    }

    public Vector<StockPriceInfo> getOptionStockVec() {
        return optionStockVec;
    }

    public void setOptionStockVec(Vector<StockPriceInfo> stockPriceInfos) {
        optionStockVec = stockPriceInfos;
    }

    public String getM_strString() {
        return m_strString;
    }

    public void setM_strString(String m_strString) {
        this.m_strString = m_strString;
    }

    public Object getM_rObject() {
        return m_rObject;
    }

    public void setM_rObject(Object m_rObject) {
        this.m_rObject = m_rObject;
    }

    public MinData getMinData() {
        return minData;
    }

    public void setMinData(MinData minData) {
        this.minData = minData;
    }

    public KData getKData() {
        return kData;
    }
    public void setKData(KData kData) {
        this.kData = kData;
    }
}
