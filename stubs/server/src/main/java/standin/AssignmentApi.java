package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class AssignmentApi {
    private AssignmentApi() {
    }

    static void register(StandInServer server) {
    }
}
