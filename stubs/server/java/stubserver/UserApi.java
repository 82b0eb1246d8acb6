// Server stand-in: the routes of one part of the app.
package stubserver;

final class UserApi {
	private UserApi() {
	}

	static void register(Routes r) {
	}
}
