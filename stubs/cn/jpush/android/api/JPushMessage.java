/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushMessage): the result of a tag/alias
 * operation handed to JPushMessageReceiver. The app only passes it on, so it carries nothing.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
