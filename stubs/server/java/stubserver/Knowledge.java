// Stand-in server endpoints: the knowledge articles and the record searches.
package stubserver;

class Knowledge {

    static void register(final StubServer s) {
    }
}
