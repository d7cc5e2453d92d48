/*
 * A Runnable whose run method performs no work when scheduled.
 */
package com.quavedex.service;

/**
 * 图片轮显Task
 * 
 */
public class ViewPagerTask implements Runnable {

	@Override
	public void run() {
	}

}
