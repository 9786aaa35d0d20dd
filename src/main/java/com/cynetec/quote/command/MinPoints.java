/*
 * Holds one minute of the intraday series, filled from a 20-byte binary record or from one JSON
 * row whose columns are price, cumulative volume and amount.
 */
package com.cynetec.quote.command;

import org.json.JSONArray;

public class MinPoints {
    /**
     * 分解成三个字段，为更好的处理数据以便于绘制图形提供依据。 第一个字段：时间段 例如(9点30分)用数字(930)来表示 第二个字段：当前价格 例如(1000)
     * 第三个字段：均价 例如(990)
     */
    public int m_nMinuteNum;
    public float m_fCurPrice;
    public float m_fAvgPrice;
    // 成交额
    public float m_fAmount;
    // 分钟成交量
    public int m_nVol;

    private int curPos = 0;

    /**
     * Reads an int minute, float price, float amount, int volume and float average, 20 bytes in
     * all, leaving curPos at the next record.
     */
    public void unpack(byte[] bSrc, int start) {
        curPos = start;
        m_nMinuteNum = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_fCurPrice = BytesTools.readFloat(bSrc, curPos);
        curPos += 4;
        m_fAmount = BytesTools.readFloat(bSrc, curPos);
        curPos += 4;
        m_nVol = BytesTools.readInt(bSrc, curPos);
        curPos += 4;
        m_fAvgPrice = BytesTools.readFloat(bSrc, curPos);
        curPos += 4;
    }

    /**
     * 解析分时的JSON数据
     */
    public void unpackJS(JSONArray content, int pos, String stockcode) {
        try {
            int currentVol = content.getJSONArray(pos).getInt(1);
            // pos 为0意味着第一个数据
            if (pos == 0) {
                MinData.prem_nVol = currentVol;
                m_nVol = currentVol;
            } else {
                //对于每次返回的结果计算其成交量
                m_nVol = currentVol - content.getJSONArray(pos - 1).getInt(1);
                MinData.prem_nVol = currentVol;
                float cje = (float) content.getJSONArray(pos).getDouble(2);
                float cjl = content.getJSONArray(pos).getInt(1);
                // The average is amount times 100 divided by cumulative volume, skipped for the
                // two listed codes and for a zero volume; e.g. an amount of 500000 with a volume
                // of 5000 gives 10000. Row 0 gets no average.
                if (!stockcode.equals("sz399001") && !stockcode.equals("sh000001")) {
                    if (cjl != 0) {
                        m_fAvgPrice = (cje * 100) / cjl;
                    }
                }
            }
            // 成交额
            m_fAmount = (float) content.getJSONArray(pos).getDouble(2);
            //当前价格
            float curPri = (float) content.getJSONArray(pos).getDouble(0);
            // A zero price is not stored here, so the field keeps its prior value, which is 0 on a
            // new object, and falls through to the checks below.
            if (curPri != 0)
                m_fCurPrice = curPri;

            int len = content.length();
            //当前价格存在的问题 即如果这条记录的当前价格为0，就使用上一条记录的当前价格
            if (m_fCurPrice == 0 && pos >= 1 && content.getJSONArray(pos - 1).getDouble(0) != 0) {
                m_fCurPrice = (float) content.getJSONArray(pos - 1).getDouble(0);
            } else if (m_fCurPrice == 0) {
                //第一条使用其下一条记录的当前价格
                //最后一条使用其上一条记录的当前价格
                if (pos == 0) {
                    // With a single row this lookup throws; the exception is caught and the fields
                    // set so far remain.
                    m_fCurPrice = (float) content.getJSONArray(pos + 1).getDouble(0);
                } else if (pos == len - 1) {
                    m_fCurPrice = (float) content.getJSONArray(len - 2).getDouble(0);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public int curPos() {
        return curPos;
    }
}
