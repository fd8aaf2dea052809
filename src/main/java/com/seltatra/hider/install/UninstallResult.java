/*
 * Uninstall outcome passed to uninstall listeners: package name plus SUCCESS (0) or FAILURE (1).
 * isSuccess compares the code with SUCCESS, and the unset code of 0 counts as success.
 */
package com.seltatra.hider.install;

public final class UninstallResult {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	private int resultCode;
	private String pkgName;

	public UninstallResult(String pkgName) {
		this.pkgName = pkgName;
	}

	public final String getPkgName() {
		return pkgName;
	}

	private void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	private int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	private boolean isSuccess() {
		return this.resultCode == SUCCESS;
	}
}
