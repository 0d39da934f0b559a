package com.mivilio.fakecall;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
