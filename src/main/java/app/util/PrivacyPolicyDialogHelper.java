/*
 * Shows a one-time consent dialog on the start screen. It is skipped once the
 * StartPrivacyPolicyDialog preference is true; otherwise the agreement and policy labels in the
 * formatted notice are colored and made clickable, each opening an in-app browser page. The dialog
 * is kept in a static field that the agree and disagree handlers dismiss through, so they rely on
 * showPrivacyPolicyDialog having run first. Agreeing stores the preference and moves on to the
 * permission check, while disagreeing closes the activity.
 */
package app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.module.home.R;
import com.module.home.ui.browser.WebBrowserActivity;
import com.module.home.ui.start.StartActivity;

import java.util.Arrays;

import kotlin.text.StringsKt;

public final class PrivacyPolicyDialogHelper {

    public static final PrivacyPolicyDialogHelper INSTANCE = new PrivacyPolicyDialogHelper();
    public static final String TAG = PrivacyPolicyDialogHelper.class.getSimpleName();
    /**
     * Holds the most recently shown dialog, and each call that shows a dialog replaces it.
     */
    public static CommonDialog dialog;

    // True once either privacy policy dialog has been accepted.
    public static final boolean shouldShowPolicy(Context context) {
        return UserPreferences.Companion.getInstance(context).getBoolean("UpdatePrivacyPolicyDialog", false) ||
                UserPreferences.Companion.getInstance(context).getBoolean("StartPrivacyPolicyDialog", false);
    }

    public static final boolean showPrivacyPolicyDialog(StartActivity activity) {
        // Returning false tells the caller that nothing was shown.
        if (UserPreferences.Companion.getInstance(activity).getBoolean("StartPrivacyPolicyDialog", false)) {
            return false;
        }
        String string = "感谢您使用电池狗狗！我们依据最新的监管要求更新了《隐私政策》，特向您说明如下：\n1、为了向您提供包括电池续航测试等基本功能，我们将基于您的授权获取手机的电话状态、存储和位置权限，您有权拒绝或取消授权；\n2、我们会采取完善的安全措施保证您的信息安全；\n3、未经您的同意，我们不会从第三方处获取、共享或向其提供您的信息。\n您选择【同意】即表示充分阅读、理解并接受电池狗狗%1$s和%2$s。";
        Object[] args = {"用户协议", "隐私政策"};
        // The positional specifiers put the agreement label at %1$s and the policy label at %2$s.
        String text = String.format(string, Arrays.copyOf(args, args.length));

        // Both labels must occur in the text. Otherwise indexOf gives -1 and setSpan throws. The
        // policy's link is its last mention, the one at the end; 《隐私政策》 comes before it.
        int agreementStart = StringsKt.indexOf(text, "用户协议", 0, false);
        int policyStart = StringsKt.lastIndexOf(text, "隐私政策", text.length(), false);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // 4 is the length of each label. SPAN_EXCLUSIVE_INCLUSIVE: text inserted right after a
        // label would take its color.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.link)), agreementStart, agreementStart + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.link)), policyStart, policyStart + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Covers the same range as the color span. updateDrawState sets the link color again after
        // the default styling, which would otherwise use the paint's own link color.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebBrowserActivity.Companion companion = WebBrowserActivity.companion;
                Context context = activity;
                // The page address is a fixed base followed by a path read from a string resource.
                String url = "https://passport.example/" + context.getString(R.string.user_agreement_path);
                // 120 marks the trailing optional arguments as defaults
                WebBrowserActivity.Companion.openWithDefaults(companion, context, url, "用户协议", false, null, null, null, 120, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.link));
            }
        }, agreementStart, agreementStart + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebBrowserActivity.Companion companion = WebBrowserActivity.companion;
                Context context = activity;
                String url = "https://passport.example/" + context.getString(R.string.privacy_policy_path);
                // This page's title comes from a resource, while the agreement page uses the
                // literal label.
                String title = activity.getString(R.string.privacy_policy_title);
                WebBrowserActivity.Companion.openWithDefaults(companion, context, url, title, false, null, null, null, 120, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.link));
            }
        }, policyStart, policyStart + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);

        // Sets the theme, layout and clickable text, and wires the two buttons to the handlers
        // below.
        dialog = dialogBuilder.setTheme(R.style.PrivacyDialog)
                .setCancelable(false)
                .setContentView(R.layout.dialog_privacy_policy)
                .setText(R.id.privacy_content, builder)
                .setOnClickListener(R.id.privacy_agree, view -> onAgreeClicked(activity, view))
                .setOnClickListener(R.id.privacy_disagree, view -> onDisagreeClicked(activity, view))
                .build();
        dialog.show();
        dialog.setCancelable(false);
        // True means the dialog is now on screen.
        return true;
    }

    public static final void onAgreeClicked(StartActivity activity, View view) {
        // The flag is saved before anything else, so any later showPrivacyPolicyDialog call
        // returns false at once.
        UserPreferences.Companion.getInstance(activity).putBoolean("StartPrivacyPolicyDialog", true);
        dialog.dismiss();
        activity.checkPermissions(1);
    }

    public static final void onDisagreeClicked(StartActivity activity, View view) {
        // Nothing is stored, so the dialog appears again on the next start.
        dialog.dismiss();
        activity.finish();
    }

    public static final boolean showFromActivity(StartActivity activity) {
        return showPrivacyPolicyDialog(activity);
    }
}
