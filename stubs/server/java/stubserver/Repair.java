// Stand-in server endpoints: the repair reports (szhxy).
package stubserver;

class Repair {

    static void register(final StubServer s) {
    }
}
