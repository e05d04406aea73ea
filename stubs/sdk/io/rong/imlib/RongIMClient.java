// Stand-in for the RongCloud IM SDK (not available): only the members this app calls.
package io.rong.imlib;

/**
 * Holds the callback and listener types of the IM client.
 */
public class RongIMClient {

    /** 连接结果回调 */
    public static abstract class ConnectCallback {
        /** The token is wrong or expired: fetch a new one and connect again. */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** 错误码 */
    public enum ErrorCode {
        UNKNOWN
    }

    /** 连接状态监听 */
    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
