package com.talverio.android.user.event;

/**
 * EventBus事件基类
 */
public class Event {
}
