/*
 * Builds a card-style dialog with an optional title, an optional message and one or two buttons,
 * configured through chainable setters after construction. The constructor inflates the binding,
 * makes the window background transparent and sizes the window to its content, and wires both
 * buttons to the stored listener followed by dismiss. setTitle and setMessage each read the other
 * text view's current visibility to pick margins, so the final spacing depends on the order they
 * are called in.
 */
package com.norrarix.bapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrarix.bapp.R;
import com.norrarix.bapp.databinding.DialogCommonBinding;

public class CommonDialog extends Dialog {
    private DialogCommonBinding binding; // ViewBinding对象
    /**
     * Null until setOnDialogClickListener; both button handlers check it, so a dialog without a
     * listener still closes on either button.
     */
    private OnDialogClickListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog); // 使用自定义样式
        init();
    }

    private void init() {
        // Every setter dereferences binding, so this must run in the constructor before any
        // setter.
        binding = DialogCommonBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        
        // 设置窗口属性
        Window window = getWindow();
        if (window != null) {
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置窗口宽度自适应
            WindowManager.LayoutParams params = window.getAttributes();
            // Wrapping both dimensions makes the window follow the inflated layout's size.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        
        // 点击事件
        binding.tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            // Dismiss runs after the callback whether or not a listener exists, so a callback
            // cannot keep the dialog open.
            dismiss();
        });

        binding.tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
    }

    /**
     * 设置标题
     */
    public CommonDialog setTitle(String title) {
        // An overload taking String, so a non-String CharSequence argument goes to Dialog's own
        // setTitle. Null and empty both hide the title. Example: setTitle("A") while the message
        // is GONE sets the title's bottom margin to 20; a later setMessage("B") gives the message
        // a top margin of 10 but leaves the title at 20. Margins are pixels, and the casts need a
        // LinearLayout parent.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
            binding.tvTitle.setVisibility(View.VISIBLE);
            
            // 如果有描述文本，标题底部间距为10，否则为20
            if (binding.tvMessage.getVisibility() != View.VISIBLE) {
                ((LinearLayout.LayoutParams)binding.tvTitle.getLayoutParams()).bottomMargin = 20;
            } else {
                ((LinearLayout.LayoutParams)binding.tvTitle.getLayoutParams()).bottomMargin = 10;
            }
        } else {
            binding.tvTitle.setVisibility(View.GONE);
            
            // 如果没有标题但有描述，调整描述顶部间距
            if (binding.tvMessage.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams)binding.tvMessage.getLayoutParams()).topMargin = 20;
            }
        }
        
        return this;
    }

    /**
     * 设置消息内容
     */
    public CommonDialog setMessage(String message) {
        // Mirror of setTitle: null or empty hides the message, and hiding it while the title is
        // visible gives the title the 20-pixel bottom margin used for a title alone.
        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
            binding.tvMessage.setVisibility(View.VISIBLE);
            
            // 当有标题时，消息上边距设为10，否则设为20
            if (binding.tvTitle.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams)binding.tvMessage.getLayoutParams()).topMargin = 10;
            } else {
                ((LinearLayout.LayoutParams)binding.tvMessage.getLayoutParams()).topMargin = 20;
            }
        } else {
            binding.tvMessage.setVisibility(View.GONE);
            
            // 如果没有消息，但有标题，调整标题底部间距
            if (binding.tvTitle.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams)binding.tvTitle.getLayoutParams()).bottomMargin = 20;
            }
        }
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public CommonDialog setCancelText(String text) {
        binding.tvCancel.setText(text);
        return this;
    }

    /**
     * 设置确认按钮文字
     */
    public CommonDialog setConfirmText(String text) {
        binding.tvConfirm.setText(text);
        return this;
    }

    /**
     * 设置是否只有确认按钮
     */
    public CommonDialog setOnlyConfirm(boolean onlyConfirm) {
        // The divider hides together with the cancel button so confirm stands alone; false shows
        // both again.
        binding.tvCancel.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);
        binding.viewDivider.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置按钮点击监听器
     */
    public CommonDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 弹窗按钮点击监听器
     */
    public interface OnDialogClickListener {
        void onCancel();
        void onConfirm();
    }
}
