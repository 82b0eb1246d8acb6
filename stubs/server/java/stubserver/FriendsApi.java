// Server stand-in: the routes of one part of the app.
package stubserver;

final class FriendsApi {
	private FriendsApi() {
	}

	static void register(Routes r) {
	}
}
