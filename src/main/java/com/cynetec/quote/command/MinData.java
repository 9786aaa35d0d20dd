/*
 * Parses a minute (intraday) series into minPoints, either from 20-byte binary records or from a
 * JSON array, with minPointsLen giving how many leading slots are valid.
 */
package com.cynetec.quote.command;

import org.json.JSONArray;

public class MinData {
    public MinPoints[] minPoints;
    public int minPointsLen;
    // 上一条数据的量
    public static int prem_nVol = 0;
    /**
     * prem_nVol and this field are static and shared by every MinData; after a JSON parse
     * prem_nVol holds the cumulative volume of row 0, because the loop handles row 0 last.
     */
    public  static float oldAvgPrice = 0;
    public StockPriceInfo singlePriceInfo = null;

    // 最大值
    private final int MAX_NUM = 300;
    // 分钟数据起始位置
    public short startIndex = 0;
    // 信息buf的索引位置
    private int nStartPos = 0;

    /**
     * Starts with 300 slots. The parsers replace the array only when a series is longer and never
     * shrink it, so slots past minPointsLen can still hold older points.
     */
    public MinData() {
        minPoints = new MinPoints[MAX_NUM];
        minPointsLen = 0;
    }

    public void unpack(byte[] bSrc, int start) {
        try {
            nStartPos = start;
            int len = (bSrc.length - start) / 20;
            if ((bSrc.length - start) % 20 != 0) {

                minPointsLen = 0;
                return;
            }
            minPointsLen = len;
            // 判断是否超出了范围 若超出了直接扩展数组
            if (len > minPoints.length)
                minPoints = new MinPoints[len];
            for (int i = 0; i < len; i++) {
                minPoints[i] = new MinPoints();
                minPoints[i].unpack(bSrc, nStartPos);
                nStartPos = minPoints[i].curPos();
                if (nStartPos >= bSrc.length)
                    break;
            }
        } catch (Exception e) {
            minPointsLen = 0;
            e.printStackTrace();
        }
    }

    /**
     * 解析json数组为分时数据
     */
    public void upackJasonArray(JSONArray content, String stockcode) {
        try {
            int len = content.length();
            // A zero-length array sets the count to 0 without touching the slots.
            minPointsLen = len;
            // 判断是否超出了范围 若超出了直接扩展数组
            if (len > minPoints.length)
                minPoints = new MinPoints[len];
            // Each row's volume is its cumulative volume less the row before it.
            for (int i = len - 1; i >= 0; i--) {
                minPoints[i] = new MinPoints();
                minPoints[i].unpackJS(content, i, stockcode);
            }
        } catch (Exception e) {
            minPointsLen = 0;
            e.printStackTrace();
        }
    }
}
