package com.galbetor.info;

/**
 * Type of a StocksInfoDetailsActivity field that is never assigned.
 */
public class OneColItemInfoAdapter {
}
