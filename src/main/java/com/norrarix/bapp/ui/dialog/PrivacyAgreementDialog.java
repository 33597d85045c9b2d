/*
 * Shows a consent dialog that cannot be cancelled. Its main text contains two tappable phrases
 * that open the privacy policy and user agreement screens, and two buttons report the user's
 * choice. Each button calls the listener first, if one is set, and then dismisses the dialog. The
 * listener must be set before the user taps, or the choice only closes the dialog.
 */
package com.norrarix.bapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrarix.bapp.R;
import com.norrarix.bapp.ui.activity.PrivacyPolicyActivity;
import com.norrarix.bapp.ui.activity.UserAgreementActivity;

/**
 * 隐私协议弹窗
 */
public class PrivacyAgreementDialog extends Dialog {

    private Context mContext;
    private OnAgreementClickListener mListener;

    public interface OnAgreementClickListener {
        void onAgreed();
        void onRejected();
    }

    public PrivacyAgreementDialog(Context context) {
        // The dialog uses the DialogTheme style instead of the default dialog theme.
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_agreement, null);
        setContentView(view);
        
        // 设置不能取消
        setCancelable(false);
        // With both Back and outside taps disabled, the buttons are the only way to close the
        // dialog, so the caller always receives onAgreed or onRejected.
        setCanceledOnTouchOutside(false);
        
        initView(view);
    }

    private void initView(View view) {
        TextView tvContent = view.findViewById(R.id.tv_content_main);
        TextView btnReject = view.findViewById(R.id.btn_reject);
        TextView btnAgree = view.findViewById(R.id.btn_agree);
        
        // 处理富文本内容
        handleSpannableText(tvContent);
        
        // 拒绝按钮点击事件
        btnReject.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRejected();
            }
            // Calling the listener before dismiss lets the caller act, for example call finish(),
            // while the dialog is still attached.
            dismiss();
        });
        
        // 同意并进入应用按钮点击事件
        btnAgree.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAgreed();
            }
            dismiss();
        });
    }

    /**
     * 处理富文本内容，设置可点击链接
     */
    private void handleSpannableText(TextView textView) {
        String fullText = mContext.getString(R.string.privacy_dialog_content_main);
        String privacyLabel = mContext.getString(R.string.privacy_policy_link);
        String serviceLabel = mContext.getString(R.string.user_agreement_link);
        
        SpannableString spannableString = new SpannableString(fullText);

        // 隐私协议链接点击事件
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 跳转到隐私协议页面
                mContext.startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置隐私协议文本颜色（红色）
                ds.setColor(Color.RED);
                // Links are drawn red with no underline. Calling super first keeps the default
                // link state, which these two lines then override.
                ds.setUnderlineText(false);
            }
        };
        
        // 用户服务协议链接点击事件
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 跳转到用户协议页面
                mContext.startActivity(new Intent(mContext, UserAgreementActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置用户协议文本颜色（红色）
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        };

        // 设置链接
        int privacyStart = fullText.indexOf(privacyLabel);
        int serviceStart = fullText.indexOf(serviceLabel);
        
        if (privacyStart != -1) {
            // With EXCLUSIVE_EXCLUSIVE, the span covers exactly the label characters and does not
            // grow if text is inserted at its edges.
            spannableString.setSpan(privacyClickSpan, privacyStart, 
                    privacyStart + privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        if (serviceStart != -1) {
            spannableString.setSpan(userClickSpan, serviceStart, 
                    serviceStart + serviceLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod, a ClickableSpan gets no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the colored background that would otherwise flash over a
        // tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.mListener = listener;
    }
}
