// Stand-in for MobTech SecVerify's VerifyException (the Mob SDK is not served here): a failed
// one-tap login step with its error code.
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
