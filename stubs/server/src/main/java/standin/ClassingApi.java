package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class ClassingApi {
    private ClassingApi() {
    }

    static void register(StandInServer server) {
    }
}
