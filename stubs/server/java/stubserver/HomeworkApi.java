// Server stand-in: the routes of one part of the app.
package stubserver;

final class HomeworkApi {
	private HomeworkApi() {
	}

	static void register(Routes r) {
	}
}
