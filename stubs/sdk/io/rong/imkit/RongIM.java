// Stand-in for the RongCloud IM SDK (not available): only the members this app calls.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The IM kit entry. There is no IM cloud here: connect accepts any non-empty token, and starting
 * a conversation opens the app's own conversation screen by the kit's URI
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=&lt;id&gt;&amp;title=&lt;title&gt;.
 * The chat itself is not provided.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Connects with the token. The answer comes later on the main thread: onSuccess for a
     * non-empty token (its text stands for the user id), onTokenIncorrect for an empty one.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
        return instance;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Stand-in only: reports a connection status to the registered listener, on the caller's
     * thread, as the IM cloud would (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT when the account logs in
     * on another device). Tests call it; the app does not.
     */
    public static void reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens the conversation screen by its URI (ACTION_VIEW). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
