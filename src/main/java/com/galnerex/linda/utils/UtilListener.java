/*
 * A single no-argument callback, refresh(), with no result or state.
 */
package com.galnerex.linda.utils;

public interface UtilListener {
	public abstract void refresh();
}
