package stubserver;

/** The stub server's paths of this area (see StubServer). */
public class Messages {

	Messages(StubServer server) {
	}
}
