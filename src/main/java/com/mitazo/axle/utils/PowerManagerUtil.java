package com.mitazo.axle.utils;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class PowerManagerUtil {

	private static PowerManagerUtil instance;
	private PowerManager.WakeLock screenWakeLock;
	private PowerManager.WakeLock wakeLock;

	private PowerManager powerManager;

	public static PowerManagerUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PowerManagerUtil(context.getApplicationContext());
		}
		return instance;
	}

	public PowerManagerUtil(Context context) {
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Used to check if the Screen is currently On or Off
	 * 
	 * @return - True if screen is On
	 */
	public boolean isScreenOn() {
		Method method;

		try {
			// Looked up by name at runtime; any failure in lookup or call lands in the catch
			// below.
			method = PowerManager.class.getMethod("isScreenOn");
			return (Boolean) method.invoke(powerManager);
		} catch (Exception ex) {
			// Assume screen is On if something weird happened to check it
			return true;
		}
	}

	/**
	 * Used to power on the Screen
	 */
	public void wakeUpScreen() {
		if (screenWakeLock == null) {
			screenWakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		}
		// The lock is taken and dropped at once: ACQUIRE_CAUSES_WAKEUP turns the screen on when
		// acquired, and nothing stays held afterwards.
		screenWakeLock.acquire();
		screenWakeLock.release();
	}

	/**
	 * Used to acquire a wake lock so the device does not sleep
	 */
	public void acquireWakeLock() {
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "wakelock");
			// Not reference counted, so one releaseWakeLock() frees it however often it was acquired.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	/**
	 * Used to release a wakelock so the device can go back to sleep, useful
	 * after calling {@link #acquireWakeLock() acquireWakeLock()}
	 * 
	 */
	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			// Clearing the field makes the next acquireWakeLock() build a new lock instead of
			// reusing this one.
			wakeLock = null;
		}
	}
}
