// Server stand-in: the routes of one part of the app.
package stubserver;

final class MessagesApi {
	private MessagesApi() {
	}

	static void register(Routes r) {
	}
}
