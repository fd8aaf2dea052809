/*
 * Progress event for listeners: a package name and the shown progress times 100, so the value
 * becomes 100 when the operation ends.
 */
package com.seltatra.hider.install;

public final class ProgressUpdate {
	private String packageName;
	private float progress;

	public ProgressUpdate(String pkgName) {
		this.packageName = pkgName;
	}

	private String getPackageName() {
		return packageName;
	}

	private void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	private float getProgress() {
		return progress;
	}

	public final void setProgress(float progress) {
		this.progress = progress;
	}
}
