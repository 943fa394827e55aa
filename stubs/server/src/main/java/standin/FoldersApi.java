package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class FoldersApi {
    private FoldersApi() {
    }

    static void register(StandInServer server) {
    }
}
