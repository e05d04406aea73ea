// Stand-in server endpoints: friends, groups, contacts, chat history and sent notices.
package stubserver;

class Chat {

    static void register(final StubServer s) {
    }
}
