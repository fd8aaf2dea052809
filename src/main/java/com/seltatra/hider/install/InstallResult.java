/*
 * Install outcome passed to install result listeners: package name plus SUCCESS (0) or FAILURE
 * (1). resultCode starts at 0, so it reads as SUCCESS until set.
 */
package com.seltatra.hider.install;

public final class InstallResult {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	private int resultCode;
	private String pkgName;

	public final String getPkgName() {
		return pkgName;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	private int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
