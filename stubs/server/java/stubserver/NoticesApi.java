// Server stand-in: the routes of one part of the app.
package stubserver;

final class NoticesApi {
	private NoticesApi() {
	}

	static void register(Routes r) {
	}
}
