/*
 * Lifecycle order drives the dialog. onCreateView drops the title bar and inflates the subclass
 * layout. onViewCreated runs initViews, then the optional bus subscription, then initData. onStart
 * applies the cancelable flag, width and gravity each time the dialog starts, so setters called
 * after showing take effect only at the next start.
 */
package com.bralaro.eight.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hankkin.library.utils.RxBusTools;
import com.pelvino.zhanghuan.event.EventMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's dialogs: inflates getLayoutId(), then initViews and initData; shown at the bottom across the
 * screen when setShowBottom(true), else centred; closed by a tap outside or back only when setOutCancel(true).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private boolean showBottom;
    /**
     * Defaults to true, so a dialog stays cancelable unless setOutCancel(false) is called before
     * it starts.
     */
    private boolean outCancel = true;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here, ahead of inflation.
        if (dialog != null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (isHasBus()) disposables.add(RxBusTools.getDefault().register(EventMap.BaseEvent.class, this::onEvent));
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(outCancel);
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen, 1080 *
        // 17 / 20 = 918 pixels.
        int width = showBottom ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 17 / 20;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(showBottom ? Gravity.BOTTOM : Gravity.CENTER);
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected boolean isHasBus() {
        return false;
    }

    protected void onEvent(EventMap.BaseEvent event) {
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public boolean isOutCancel() {
        return outCancel;
    }

    public void setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
    }

    @Override
    public void onDestroyView() {
        // Clearing before super stops onEvent from reaching views being torn down; clear(), unlike
        // dispose(), lets the container accept a new subscription if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }
}
