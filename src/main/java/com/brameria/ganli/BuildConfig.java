package com.brameria.ganli;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
