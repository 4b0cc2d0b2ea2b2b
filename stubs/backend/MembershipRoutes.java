/*
 * Stand-in for the app's backend server (see BackendServer): membership levels, change and cancel (billing never charged).
 */
package backend;

final class MembershipRoutes {

    private MembershipRoutes() {
    }

    static void register(final BackendServer s) {
    }
}
