/*
 * Stand-in for the app's backend server (see BackendServer): posts: blogs, interactives, light language, recipes, videos, challenges.
 */
package backend;

final class PostRoutes {

    private PostRoutes() {
    }

    static void register(final BackendServer s) {
    }
}
