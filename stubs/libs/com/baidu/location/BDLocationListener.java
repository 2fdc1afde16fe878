/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members the app calls. Written from the app's callers.
 */
package com.baidu.location;

/**
 * Receives the positions a LocationClient reports, on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
