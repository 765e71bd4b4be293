// Stand-in for MobTech SecVerify's VerifyResultCallback (the Mob SDK is not served here): given to
// SecVerify.verify, it registers the app's handlers for the outcomes of the one-tap login.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

public interface VerifyResultCallback {
    void initCallback(VerifyCallCallback callback);

    final class VerifyCallCallback {
        public interface OtherLoginCallback {
            void handle();
        }

        public interface CancelCallback {
            void handle();
        }

        public interface CompleteCallback {
            void handle(VerifyResult result);
        }

        public interface FailureCallback {
            void handle(VerifyException e);
        }

        private CompleteCallback complete;
        private FailureCallback failure;

        /** The stand-in shows no login page, so "other login" is never chosen. */
        public void onOtherLogin(OtherLoginCallback callback) {
        }

        /** The stand-in shows no login page, so the user never cancels it. */
        public void onCancel(CancelCallback callback) {
        }

        public void onComplete(CompleteCallback callback) {
            complete = callback;
        }

        public void onFailure(FailureCallback callback) {
            failure = callback;
        }

        void complete(VerifyResult result) {
            if (complete != null) {
                complete.handle(result);
            }
        }

        void fail(VerifyException e) {
            if (failure != null) {
                failure.handle(e);
            }
        }
    }
}
