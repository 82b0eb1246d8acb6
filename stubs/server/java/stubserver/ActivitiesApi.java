// Server stand-in: the routes of one part of the app.
package stubserver;

final class ActivitiesApi {
	private ActivitiesApi() {
	}

	static void register(Routes r) {
	}
}
