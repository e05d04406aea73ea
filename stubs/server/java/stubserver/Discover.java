// Stand-in server endpoints: the class circle, class world and publicity column feeds.
package stubserver;

class Discover {

    static void register(final StubServer s) {
    }
}
