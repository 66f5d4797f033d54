// Stand-in part: one area of the vendor's back-end API, answering requests by URL path.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

public interface Api {
    /**
     * path: the URL path as requested, e.g. "/chair/login.php" (host ignored); params: query string plus
     * URL-encoded form fields; body: the raw request body. Called while holding the lock of state.
     * Returns the response text, or null when this Api does not serve the path.
     */
    String answer(String path, Map<String, String> params, String body, JsonObject state) throws Exception;
}
