package com.netease.nim.uikit.api;

/**
 * Plain stand-in for the app's event types kept in its NIM UI kit fork (posted on the app's RxBus): the chat
 * screen's "place an order" and "send a gift" requests.
 */
public class EventNimMap {
    public static class BaseEvent {
    }

    public static class DownOrderEvent extends BaseEvent {
    }

    public static class SendGiftEvent extends BaseEvent {
    }
}
