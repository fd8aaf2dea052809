/*
 * Carries one guest process's uncaught exception across Binder, together with that process's pid,
 * a main-thread flag, and its process and package names. The CREATOR rebuilds an instance through
 * the Parcel constructor, which reads the fields in the same order that writeToParcel writes them.
 */
package com.seltatra.gaia.server;

import android.os.Parcel;
import android.os.Parcelable;

public class GGuestUncaughtException implements Parcelable {

	/**
	 * Android reads this static field to unmarshal instances and to allocate typed arrays of them.
	 */
	public static final Creator<GGuestUncaughtException> CREATOR = new Creator<GGuestUncaughtException>() {
		public GGuestUncaughtException[] newArray(int size) {
			return new GGuestUncaughtException[size];
		}

		public GGuestUncaughtException createFromParcel(Parcel source) {
			return new GGuestUncaughtException(source);
		}
	};

	private int pid;
	private boolean isMainThread;
	private String processName;
	private String packageName;
	private Exception exception = null;

	public int getPid() {
		return pid;
	}

	public boolean isMainThread() {
		return isMainThread;
	}

	public String getProcessName() {
		return processName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Exception getException() {
		return exception;
	}

	public GGuestUncaughtException(int pid, boolean isMainThread, String processName, String packageName,
								   Exception exception) {
		this.pid = pid;
		this.isMainThread = isMainThread;
		this.processName = processName;
		this.packageName = packageName;
		this.exception = exception;
	}

	/**
	 * Reads pid, flag, process name, package name, then exception, which is exactly the order
	 * writeToParcel uses; reordering either side shifts every later field. The flag arrives as an
	 * int, so 1 sets true and 0 leaves the default false.
	 */
	protected GGuestUncaughtException(Parcel parcel) {
		this.pid = parcel.readInt();
		if (parcel.readInt() > 0) {
			this.isMainThread = true;
		}
		this.processName = parcel.readString();
		this.packageName = parcel.readString();
		this.exception = (Exception) parcel.readSerializable();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pid);
		dest.writeInt(isMainThread ? 1 : 0);
		dest.writeString(processName);
		dest.writeString(packageName);
		// The exception goes through Java serialization, so its class and its causes must be
		// serializable and loadable by the receiving process.
		dest.writeSerializable(exception);
	}

	public int describeContents() {
		return 0;
	}
}
