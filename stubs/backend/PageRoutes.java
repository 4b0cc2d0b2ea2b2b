/*
 * Stand-in for the app's backend server (see BackendServer): CMS pages (api/cmspage).
 */
package backend;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(final BackendServer s) {
    }
}
