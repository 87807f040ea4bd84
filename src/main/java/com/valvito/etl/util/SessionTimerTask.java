/*
 * TimerTask used as a timeout flag: flag starts true and run, once a Timer fires it, sets it
 * false; volatile makes the change visible to other threads calling getFlag.
 */
package com.valvito.etl.util;

import java.util.TimerTask;

/**
 * 类描述：等待超时标志，计时到期后 flag 变为 false
 */
public class SessionTimerTask extends TimerTask {

	private volatile boolean flag = true;

	public void run() {
		flag = false;
	}

	public boolean getFlag() {
		return flag;
	}
}
