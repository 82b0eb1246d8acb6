// Server stand-in: the handler of one path.
package stubserver;

public interface Route {
	Reply handle(Request req) throws Exception;
}
