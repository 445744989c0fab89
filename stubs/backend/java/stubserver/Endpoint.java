/*
 * Backend replacement (stubs/): one endpoint of the car-wash server. Written from the app's callers.
 */
package stubserver;

import org.json.JSONObject;

public interface Endpoint {
	/** The decrypted request in, the plain JSON reply out. */
	JSONObject handle(JSONObject request) throws Exception;
}
