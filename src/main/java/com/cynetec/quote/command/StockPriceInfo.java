/*
 * Decodes one stock quote from a fixed binary layout into public fields, with default code, name
 * and market until a parse replaces them. unpack walks the record field by field and leaves
 * nStartPos at its end, so a caller can read the next record. It also picks the number of decimal
 * places from the security type.
 */
package com.cynetec.quote.command;

/**
 * 描述个股的价格变化记录
 */
public class StockPriceInfo {
    // 股票代码；
    public String m_StrStockCode = "600000";
    // 股票名称；
    public String m_StrStockName = "--";
    // 市场id和智能体id的合称；
    public int m_nStockId;
    // 证券类型；
    public int m_nStockType;
    // 采样时间；
    public int m_nStockDate;
    // 市场代码；
    public String m_strStockMarketID = "SH";
    // 最新价；
    public float m_fCurPrice;
    // 涨跌额；
    public float m_fDifferRange;
    // 涨跌幅；
    public float m_fRangePercent;
    // 最高价；
    public float m_fHighPrice;
    // 最低价；
    public float m_fLowPrice;
    // 今开；
    public float m_fOpenPrice;
    // 昨收；
    public float m_fPreClosePrice;
    // 总量；
    public float m_fVol;
    // 总金额；
    public float m_fAmount;
    // 外盘；
    public float m_fOutSideVol;
    // 内盘；
    public float m_fInSideVol;
    // 买入价；
    public float m_fBuyPrice;
    // 卖出价；
    public float m_fSellPrice;
    // 市盈率；
    public float m_fShiYingLv;
    // 现量；
    public int m_nCurVol;
    // 换手；
    public float m_fHuanShou;
    // 振幅；
    public float m_fZhenFu;
    // 委比；
    public float m_fWeiBi;
    // 委差；
    public int m_nWeiCha;
    // 总市值；
    public float m_fTotalValue;
    // 流通市值；
    public float m_fFlowValue;
    // 净资产；
    public float m_fJingZiChan;

    // 有效小数点位
    public int DecimalNum = 2;
    // 信息buf的索引位置
    public int nStartPos = 0;

    /**
     * Returns true when every field was read and false when any read threw; a failed parse keeps
     * the fields already read, and the rest keep their previous values.
     */
    public boolean unpack(byte[] bSrc, int start){
        nStartPos = start;
        try {
            //0 - 4
            m_nStockId = BytesTools.readInt(bSrc, nStartPos);
            nStartPos += 4;
            //4 - 7
            m_StrStockCode = BytesTools.StringBytesToString(bSrc, nStartPos, 7);
            nStartPos += 7;
            //11- 9
            m_StrStockName = BytesTools.StringBytesToString(bSrc, nStartPos, 9);
            nStartPos += 9;
            //20- 4
            m_nStockType = BytesTools.readInt(bSrc, nStartPos);
            nStartPos += 4;
            //24- 3
            m_strStockMarketID = BytesTools.StringBytesToString(bSrc, nStartPos, 3);
            nStartPos += 3;
            //27- 4
            m_nStockDate = BytesTools.readInt(bSrc, nStartPos);
            nStartPos += 4;
            //31- 4
            m_fPreClosePrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //35- 4
            m_fOpenPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //39- 4
            m_fHighPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //43- 4
            m_fLowPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //47- 4
            m_fCurPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //51- 4
            m_fVol = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //55- 4
            m_fAmount = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //59- 4
            m_fOutSideVol = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //63- 4
            m_fInSideVol = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //67- 4
            m_fDifferRange = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //71- 4
            m_fRangePercent = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //75- 4
            m_fBuyPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //79- 4
            m_fSellPrice = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //83- 4
            m_fShiYingLv = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //87- 4
            m_nCurVol = BytesTools.readInt(bSrc, nStartPos);
            nStartPos += 4;
            //91- 4
            m_fHuanShou = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //95- 4
            m_fZhenFu = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //99- 4
            m_fWeiBi = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //103- 4
            m_nWeiCha = BytesTools.readInt(bSrc, nStartPos);
            nStartPos += 4;
            //107- 4
            m_fTotalValue = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //111- 4
            m_fFlowValue = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;
            //115- 4
            m_fJingZiChan = BytesTools.readFloat(bSrc, nStartPos);
            nStartPos += 4;

            // Security types 10 and 4 get three decimal places. DecimalNum is only raised here and
            // is not set back to 2, so an object reused after a type 10 or 4 record keeps 3.
            if (m_nStockType == 10 || m_nStockType == 4) {
                DecimalNum = 3;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
