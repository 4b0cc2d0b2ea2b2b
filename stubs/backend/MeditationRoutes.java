/*
 * Stand-in for the app's backend server (see BackendServer): meditations: dashboard, search, paged lists, one meditation, light-language challenge.
 */
package backend;

final class MeditationRoutes {

    private MeditationRoutes() {
    }

    static void register(final BackendServer s) {
    }
}
