// Stand-in server endpoints: the parent's profile, children, family phones, messages, password, feedback and about.
package stubserver;

class Me {

    static void register(final StubServer s) {
    }
}
