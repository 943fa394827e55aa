package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class MainApi {
    private MainApi() {
    }

    static void register(StandInServer server) {
    }
}
