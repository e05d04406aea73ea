// Stand-in server endpoints: dorm management and scoring, timetable, publicity and the campus portal.
package stubserver;

class Dorm {

    static void register(final StubServer s) {
    }
}
