// Stand-in for the RongCloud IM SDK (not available): only the members this app calls.
package io.rong.imlib.model;

/**
 * 会话. Only the conversation types are used by the app.
 */
public class Conversation {

    /** 会话类型; the lower-case name is the last path segment of a conversation URI. */
    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
