// Stand-in server endpoints: the H5 pages, the session handshake, the update check and the pages' uploads.
package stubserver;

class Web {

    static void register(final StubServer s) {
    }
}
