// Stand-in server endpoints: the school card, bills, records, statistics and payment orders.
package stubserver;

class Card {

    static void register(final StubServer s) {
    }
}
