/*
 * Holds one catalog entry as JsonParser reads it; both fields are set once and read by the exit
 * dialog's pages.
 */
package com.syteto.network;

/**
 * One app of the catalog: its display name and its package.
 */
public class JSONObjectApp {

	private final String appName;
	private final String appPackage;

	public JSONObjectApp(String appName, String appPackage) {
		this.appName = appName;
		this.appPackage = appPackage;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}
}
