/*
 * Holds one error report: the exception wrapped as a ParcelableException, the package and process
 * names, a type label and an extras Bundle. Builder requires a type and an exception before
 * build() succeeds. Its package and process setters are private, so outside callers always get
 * "DEFAULT" for both. extras starts as an empty Bundle, and the Builder has no setter that adds to
 * it.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;
import android.os.Bundle;

public final class BugReport {

    public String packageName;

    public String processName;

    /**
     * Reports built through Builder always carry a non-null exception, because build() rejects a
     * missing one.
     */
    public ParcelableException exception;

    public String type;

    public Bundle extras;

    public BugReport(ParcelableException exception, String pkg, String processName, String type, Bundle extras) {
        this.exception = exception;
        this.packageName = pkg;
        this.processName = processName;
        this.type = type;
        this.extras = extras;
    }

    public static final class Builder {

        private String packageName = "DEFAULT";

        private ParcelableException exception;

        private String processName = "DEFAULT";

        private String type;

        private Bundle extras = new Bundle();

        private Builder setPackageFromContext(Context c) {
            packageName = c.getPackageName();
            return this;
        }

        private Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        private Builder setProcessName(String name) {
            this.processName = name;
            return this;
        }

        public final Builder setException(Throwable throwable) {
            // The throwable is wrapped at once. A Throwable that is not an Exception, such as an
            // Error, ends up stored inside a RuntimeException.
            this.exception = new ParcelableException(throwable);
            return this;
        }

        public final Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * The type is checked first. If both fields are missing, the error reads "Bug type can not
         * be null"; with only the exception missing, it reads "Bug exception can not be null".
         */
        public final BugReport build() {
            if (type == null) {
                throw new IllegalStateException("Bug type can not be null");
            }
            if (exception == null) {
                throw new IllegalStateException("Bug exception can not be null");
            }
            return new BugReport(exception, packageName, processName, type, extras);
        }
    }
}
