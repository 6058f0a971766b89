package com.pelvino.zhanghuan.dialog;

import android.text.TextUtils;
import android.widget.EditText;

import com.bralaro.eight.base.BaseDialogFragment;
import com.hankkin.library.utils.ToastUtils;
import com.pelvino.zhanghuan.R;

/**
 * Input box at the bottom of the screen; the typed text goes to the SendListener and the box closes. Java, so that
 * listeners may take the text as String or String?.
 */
public class CommentDialog extends BaseDialogFragment {
    public interface SendListener {
        void sendComment(String text);
    }

    private final String hint;
    private final SendListener listener;

    public CommentDialog(String hint, SendListener listener) {
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void initViews() {
        setShowBottom(true);
        EditText input = requireView().findViewById(R.id.et_comment);
        input.setHint(hint);
        requireView().findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.INSTANCE.showToast(requireContext(), "请输入内容");
                return;
            }
            listener.sendComment(text);
            dismiss();
        });
    }
}
