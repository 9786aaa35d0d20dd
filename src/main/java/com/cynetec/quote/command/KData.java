/*
 * Parses a K-line series into the m_KPoints array, either from a binary buffer of 56-byte records
 * or from a JSON array of rows. kPointsLen gives how many entries are filled, and both parsers set
 * the array to null and the count to 0 when parsing throws.
 */
package com.cynetec.quote.command;

import org.json.JSONArray;

public class KData {
    //由KPoints构成的一个数组
    public KPoints[] m_KPoints;
    public StockPriceInfo singlePriceInfo = null;
    // k线数据起始位置
    public short startIndex = 0;
    // 信息buf的索引位置
    private int nStartPos = 0;
    // 数量
    public int kPointsLen = 0;

    /**
     * 传入存放K线数据的字节数组和起始位置，然后解析
     */
    public void unpack(byte[] bSrc, int start) {
        try {
            nStartPos = start;
            // Each KPoints record reads 56 bytes, so a tail that is not a whole number of records
            // rejects the whole buffer; e.g. 120 bytes after start leave 8 over.
            int len = (bSrc.length - start) / 56;
            if ((bSrc.length - start) % 56 != 0) {
                m_KPoints = null;
                kPointsLen = 0;
                return;
            }
            kPointsLen = len;
            m_KPoints = new KPoints[len];
            for (int i = 0; i < len; i++) {
                m_KPoints[i] = new KPoints();
                m_KPoints[i].unpack(bSrc, nStartPos);
                nStartPos = m_KPoints[i].curPos();
                if (nStartPos >= bSrc.length)
                    break;
            }
        } catch (Exception e) {
            m_KPoints = null;
            kPointsLen = 0;
            e.printStackTrace();
        }
    }

    /**
     * 解析json数组为K线数据，数组顺序反转存放
     */
    public void upackJSArray(JSONArray content) {
        try {
            int len = content.length();
            // An empty array leaves the earlier array and count in place.
            if (len > 0) {
                kPointsLen = len;
                m_KPoints = new KPoints[len];
                int j = 0;
                for (int i = len - 1; i >= 0; i--) {
                    m_KPoints[j] = new KPoints();
                    m_KPoints[j].unpackContent(content, i);
                    j++;
                }
            }
        } catch (Exception e) {
            m_KPoints = null;
            kPointsLen = 0;
            e.printStackTrace();
        }
    }
}
