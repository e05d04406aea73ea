// Stand-in server endpoints: attendance, gate records, behaviour scores and leave requests.
package stubserver;

class Attendance {

    static void register(final StubServer s) {
    }
}
