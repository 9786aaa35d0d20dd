/*
 * Plain holder for one stock's code, name, market id and pinyin, filled through setters;
 * RecordStoreManager, for example, fills it from its stock table. Every field starts as an empty
 * string instead of null.
 */
package com.galbetor.base;

public class Stock {
	private String stockCode = "";
	private String stockName = "";
	private String marketID = "";		//"sh" 或 "sz"
	private String stockPinyin = "";

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getMarketID() {
		return marketID;
	}

	public void setMarketID(String marketID) {
		this.marketID = marketID;
	}

	public String getStockPinyin() {
		return stockPinyin;
	}

	public void setStockPinyin(String stockPinyin) {
		this.stockPinyin = stockPinyin;
	}
}
