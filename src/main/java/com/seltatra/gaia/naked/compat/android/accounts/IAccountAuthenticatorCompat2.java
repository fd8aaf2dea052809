/*
 * Forwards each authenticator operation to the method of the same name on
 * android.accounts.IAccountAuthenticator, whose class is loaded by name. Each public method passes
 * the authenticator as receiver, then the response object and its own arguments, unchanged and in
 * the order given, to call. None returns a value, since results come back through the response
 * object. The method is looked up by name alone, so the first overload whose parameters accept the
 * arguments is the one invoked.
 */
package com.seltatra.gaia.naked.compat.android.accounts;

import android.accounts.Account;
import android.os.Bundle;

import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;

/**
 * Calls on a guest's android.accounts.IAccountAuthenticator, each answered through the given
 * IAccountAuthenticatorResponse. The session calls exist from API 26; where the platform lacks a
 * call, it throws.
 */
public final class IAccountAuthenticatorCompat2 {

    private IAccountAuthenticatorCompat2() {
    }

    public static final class Util {

        /**
         * Loaded once, on first use, and null when the class cannot be loaded. In that case the
         * lookup in call finds no method and throws IllegalArgumentException on every call.
         */
        private static final InitOnceClass AUTHENTICATOR = new InitOnceClass("android.accounts.IAccountAuthenticator");

        private Util() {
        }

        /**
         * A new NakedMethod is built on each call, so the declared methods of the class and its
         * superclasses are scanned every time. When none has this name, it throws
         * IllegalArgumentException. Null arguments fit any non-primitive parameter. Whatever the
         * authenticator method throws is rethrown as it is.
         */
        private static void call(String name, Object authenticator, Object... args) {
            new NakedMethod<Void>(AUTHENTICATOR.get(), name).call(authenticator, args);
        }

        public static void addAccount(Object authenticator, Object response, String accountType,
                                      String authTokenType, String[] requiredFeatures, Bundle options) {
            call("addAccount", authenticator, response, accountType, authTokenType, requiredFeatures, options);
        }

        public static void startAddAccountSession(Object authenticator, Object response, String accountType,
                                                  String authTokenType, String[] requiredFeatures, Bundle options) {
            call("startAddAccountSession", authenticator, response, accountType, authTokenType, requiredFeatures, options);
        }

        public static void updateCredentials(Object authenticator, Object response, Account account,
                                             String authTokenType, Bundle options) {
            call("updateCredentials", authenticator, response, account, authTokenType, options);
        }

        public static void startUpdateCredentialsSession(Object authenticator, Object response, Account account,
                                                         String authTokenType, Bundle options) {
            call("startUpdateCredentialsSession", authenticator, response, account, authTokenType, options);
        }

        public static void getAuthToken(Object authenticator, Object response, Account account,
                                        String authTokenType, Bundle options) {
            call("getAuthToken", authenticator, response, account, authTokenType, options);
        }

        public static void finishSession(Object authenticator, Object response, String accountType, Bundle sessionBundle) {
            call("finishSession", authenticator, response, accountType, sessionBundle);
        }

        public static void isCredentialsUpdateSuggested(Object authenticator, Object response, Account account,
                                                        String statusToken) {
            call("isCredentialsUpdateSuggested", authenticator, response, account, statusToken);
        }

        public static void getAuthTokenLabel(Object authenticator, Object response, String authTokenType) {
            call("getAuthTokenLabel", authenticator, response, authTokenType);
        }

        public static void editProperties(Object authenticator, Object response, String accountType) {
            call("editProperties", authenticator, response, accountType);
        }

        public static void confirmCredentials(Object authenticator, Object response, Account account, Bundle options) {
            call("confirmCredentials", authenticator, response, account, options);
        }
    }
}
