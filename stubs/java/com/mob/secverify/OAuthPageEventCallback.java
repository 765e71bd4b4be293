// Stand-in for MobTech SecVerify's OAuthPageEventCallback (the Mob SDK is not served here): given
// to SecVerify.OtherOAuthPageCallBack, it registers the app's handlers for the login page's events.
package com.mob.secverify;

public interface OAuthPageEventCallback {
    void initCallback(OAuthPageEventResultCallback callback);

    final class OAuthPageEventResultCallback {
        public interface EventCallback {
            void handle();
        }

        public interface CheckboxStatusChangedCallback {
            void handle(boolean checked);
        }

        private EventCallback pageOpen;
        private EventCallback loginBtnClicked;
        private EventCallback pageClose;
        private CheckboxStatusChangedCallback checkboxStatusChanged;

        public void pageOpenCallback(EventCallback callback) {
            pageOpen = callback;
        }

        public void loginBtnClickedCallback(EventCallback callback) {
            loginBtnClicked = callback;
        }

        public void pageCloseCallback(EventCallback callback) {
            pageClose = callback;
        }

        public void checkboxStatusChangedCallback(CheckboxStatusChangedCallback callback) {
            checkboxStatusChanged = callback;
        }

        /** The user never opens the page's agreements here: the handler is never called. */
        public void agreementPageOpenedCallback(EventCallback callback) {
        }

        /** See agreementPageOpenedCallback. */
        public void agreementPageClosedCallback(EventCallback callback) {
        }

        /** See agreementPageOpenedCallback. */
        public void cusAgreement1ClickedCallback(EventCallback callback) {
        }

        /** See agreementPageOpenedCallback. */
        public void cusAgreement2ClickedCallback(EventCallback callback) {
        }

        /** The page's events of a login the user agrees to, in their order. */
        void runAcceptedLogin() {
            fire(pageOpen);
            if (checkboxStatusChanged != null) {
                checkboxStatusChanged.handle(true);
            }
            fire(loginBtnClicked);
            fire(pageClose);
        }

        private static void fire(EventCallback callback) {
            if (callback != null) {
                callback.handle();
            }
        }
    }
}
