/*
 * Holds one K-line period, with prices as scaled integers and volume and amount as doubles, filled
 * either from a 56-byte binary record or from one row of a JSON array. The binary path advances
 * curPos so KData can chain records. The JSON path also works out the previous close and the
 * moving averages from the rows after it.
 */
package com.cynetec.quote.command;

import org.json.JSONArray;

public class KPoints {
    public int m_nDate;
    public int m_nOpenPrice;
    public int m_nHighPrice;
    public int m_nLowPrice;
    public int m_nCurPrice;
    // 昨收
    public int m_npreClosePrice;
    //5日均线
    public int m_nM5Price;
    //10日均线
    public int m_nM10Price;
    //20日均线
    public int m_nM20Price;
    //60日均线
    public int m_nM60Price;
    public double m_dVol;
    public double m_dAmount;

    /**
     * Byte offset just past the last field read by unpack, which KData uses as the start of the
     * next record.
     */
    private int curPos = 0;

    /**
     * 传入的是包含K线的连续数据和起始位置，然后解析所要的数据
     */
    public void unpack(byte[] bSrc, int start) {
        // Field order is fixed: five 4-byte ints, then amount and volume as 8-byte doubles, then
        // five 4-byte ints, 56 bytes in all; amount comes before volume.
        curPos = start;
        m_nDate = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_nOpenPrice = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_nHighPrice = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_nLowPrice = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_nCurPrice = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        // 成交金额
        m_dAmount = BytesTools.readDouble(bSrc, curPos);
        curPos += 8;
        // 成交量
        m_dVol = BytesTools.readDouble(bSrc, curPos);
        curPos += 8;

        m_npreClosePrice = BytesTools.readInt(bSrc, curPos);
        curPos += 4;

        //5日均线
        m_nM5Price = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        //10日均线
        m_nM10Price = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        //20日均线
        m_nM20Price = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        //60日均线
        m_nM60Price = BytesTools.readInt(bSrc, curPos);
        curPos += 4;


    }

    /**
     * 解析k线内容的json数据
     */
    public void unpackContent(JSONArray content, int i) {
        try {
            // Row columns are date, open, high, low, close, volume and amount, in that order.
            m_nDate = content.getJSONArray(i).getInt(0);
            // JSON prices are scaled by 100 and rounded to whole cents, e.g. 10.5 becomes 1050.
            m_nOpenPrice = (int) Math.round(content.getJSONArray(i).getDouble(1) * 100);
            m_nHighPrice = (int) Math.round(content.getJSONArray(i).getDouble(2) * 100);
            m_nLowPrice = (int) Math.round(content.getJSONArray(i).getDouble(3) * 100);
            m_nCurPrice = (int) Math.round(content.getJSONArray(i).getDouble(4) * 100);
            m_dVol = content.getJSONArray(i).getDouble(5);
            m_dAmount = content.getJSONArray(i).getDouble(6);


            // Row i+1 is taken as the previous period, so the last row has no predecessor and uses
            // its own close as its previous close.
            int len = content.length();
            //昨收价
            if (i == len - 1) {
                m_npreClosePrice = m_nCurPrice;
            } else {
                m_npreClosePrice = (int) Math.round(content.getJSONArray(i + 1).getDouble(4) * 100);
            }

            //5日均线
            if (i > len - 5) {
                m_nM5Price = 0;
            } else {
                // Reached only when at least four rows follow row i, since the average covers rows
                // i to i+4; e.g. with 7 rows, i=2 averages rows 2 to 6 while i=3 gets 0.
                int sum = 0;
                for (int j = i; j < i + 5; j++) {
                    // Each close is rounded to whole cents before it is added; the division
                    // truncates.
                    sum = sum + Math.round(((float) content.getJSONArray(j).getDouble(4)) * 100);
                }
                // E.g. closes of 10.00, 10.10, 10.20, 10.30 and 10.40 sum to 5100 and give 1020.
                m_nM5Price = sum / 5;
            }

            //10日均线
            if (i > len - 10) {
                m_nM10Price = 0;
            } else {
                int sum = 0;
                for (int j = i; j < i + 10; j++) {
                    sum = sum + Math.round(((float) content.getJSONArray(j).getDouble(4)) * 100);
                }
                m_nM10Price = sum / 10;
            }
            //20日均线
            if (i > len - 20) {
                m_nM20Price = 0;
            } else {
                int sum = 0;
                for (int j = i; j < i + 20; j++) {
                    sum = sum + Math.round(((float) content.getJSONArray(j).getDouble(4)) * 100);
                }
                m_nM20Price = sum / 20;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int curPos() {
        return curPos;
    }
}
