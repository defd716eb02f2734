package com.miletor.utils;

/**
 * Asked by the downloads before each step; a true answer stops them.
 */
public interface Canceller {

	boolean isCanclled();
}
