/*
 * Stand-in for the app's backend server (see BackendServer): each account's playlists, their items and order.
 */
package backend;

final class PlaylistRoutes {

    private PlaylistRoutes() {
    }

    static void register(final BackendServer s) {
    }
}
