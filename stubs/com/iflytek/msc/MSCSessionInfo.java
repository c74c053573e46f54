/*
 * STAND-IN: part of the stand-in for the native speech library (see MSC.java).
 */
package com.iflytek.msc;

/**
 * What a call of the library reports besides its result.
 */
public class MSCSessionInfo {

	/** Error code of the last call, 0 on success. */
	public int errorcode = 0;
}
