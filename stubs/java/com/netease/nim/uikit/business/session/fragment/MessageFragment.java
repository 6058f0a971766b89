package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hankkin.library.utils.RxBusTools;
import com.netease.nim.uikit.api.EventNimMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plain stand-in for the NetEase NIM UI kit's conversation screen: the messages of the session named by the
 * arguments "account" and "type" (own ones on the right), and an input that sends a text message through
 * MsgService. The app's fork of the kit adds two actions to the panel, posted on the app's RxBus for the hosting
 * screen to act on for the peer: 送礼物 (SendGiftEvent) and 下单 (DownOrderEvent). Opening it clears the
 * conversation's unread count.
 */
public class MessageFragment extends Fragment {
    private int containerId;
    private String account;
    private SessionTypeEnum type;
    private ScrollView scroll;
    private LinearLayout rows;

    /** The id given to this fragment's view. */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        account = requireArguments().getString("account");
        type = (SessionTypeEnum) requireArguments().getSerializable("type");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (containerId != 0) root.setId(containerId);
        scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        EditText input = new EditText(context);
        input.setHint("输入消息");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        LinearLayout actions = new LinearLayout(context);
        Button gift = new Button(context);
        gift.setText("送礼物");
        gift.setOnClickListener(v -> RxBusTools.getDefault().post(new EventNimMap.SendGiftEvent()));
        Button order = new Button(context);
        order.setText("下单");
        order.setOnClickListener(v -> RxBusTools.getDefault().post(new EventNimMap.DownOrderEvent()));
        actions.addView(gift);
        actions.addView(order);
        root.addView(actions);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            NIMClient.getService(MsgService.class).sendMessage(new IMMessage(account, type, NIMClient.getAccount(), text), false);
            input.setText("");
            refresh();
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        MsgService service = NIMClient.getService(MsgService.class);
        service.clearUnreadCount(account);
        rows.removeAllViews();
        for (IMMessage message : service.queryMessageListBlock(account)) {
            TextView row = new TextView(requireContext());
            row.setText(message.getContent());
            row.setGravity(NIMClient.getAccount().equals(message.getFromAccount()) ? Gravity.END : Gravity.START);
            rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
