package com.seltatra.gaia.server;

import android.os.IInterface;

/**
 * A helper binder the package service may hand to a client (PackageManagerClient.getPackageHelper).
 * No caller uses a member of it yet, so it declares none; the service hands none out.
 */
public interface PackageHelper extends IInterface {
}
