// Stand-in server endpoints: registration and password recovery.
package stubserver;

class Register {

    static void register(final StubServer s) {
    }
}
