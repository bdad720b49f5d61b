package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Devices (initialinfo) and user accounts. */
public class Accounts {

    // device_id -> app user id
    final Map<String, String> devices = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        Accounts a = new Accounts();
        s.state.put("accounts", a);
        s.route("initialinfo", a::initialInfo);
    }

    JSONObject initialInfo(StubServer.Req req) throws Exception {
        if (req.param("device_token").isEmpty()) {
            throw new StubServer.Failure("device_token is missing");
        }
        String id = devices.computeIfAbsent(req.param("device_id") + "/" + req.param("device_token"),
                k -> String.valueOf(devices.size() + 1));
        return new JSONObject().put("success", 1).put("msg", "").put("id", id);
    }
}
