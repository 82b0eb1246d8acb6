// Server stand-in: the routes of one part of the app.
package stubserver;

final class ContactsApi {
	private ContactsApi() {
	}

	static void register(Routes r) {
	}
}
