package stubserver;

/** The stub server's paths of this area (see StubServer). */
public class Letters {

	Letters(StubServer server, Circle circle) {
	}
}
