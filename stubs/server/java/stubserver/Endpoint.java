/*
 * Part of the stand-in for the game's servers (sign-in, billing, promotion, coupon...): one
 * endpoint set of the stand-in server. Returns null for a request that is not its own.
 */
package stubserver;

public interface Endpoint {
	StubResponse handle(StubRequest request) throws Exception;
}
