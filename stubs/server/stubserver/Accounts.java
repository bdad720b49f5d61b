// Part of the backend stand-in (see StubServer.java): the Accounts endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Devices (initialinfo) and user accounts (registration, login). */
public class Accounts {

    // device_id -> app user id
    final Map<String, String> devices = new ConcurrentHashMap<>();
    // user id -> id, user_name, user_email, password, social_id, user_avatar
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    StubServer server;

    static void register(StubServer s) {
        Accounts a = new Accounts();
        a.server = s;
        s.state.put("accounts", a);
        s.route("initialinfo", a::initialInfo);
        s.route("login", a::login);
        s.route("registration", a::registration);
    }

    JSONObject initialInfo(StubServer.Req req) throws Exception {
        if (req.param("device_token").isEmpty()) {
            throw new StubServer.Failure("device_token is missing");
        }
        String id = devices.computeIfAbsent(req.param("device_id") + "/" + req.param("device_token"),
                k -> String.valueOf(devices.size() + 1));
        return new JSONObject().put("success", 1).put("msg", "").put("id", id);
    }

    /** The user with this id (user_name, user_avatar, ...), or null. */
    public JSONObject user(String id) {
        return users.get(id);
    }

    synchronized JSONObject addUser(String name, String email, String password, String socialId, String avatar) throws Exception {
        String id = String.valueOf(users.size() + 1);
        JSONObject user = new JSONObject().put("id", id).put("user_name", name).put("user_email", email)
                .put("password", password).put("social_id", socialId).put("user_avatar", avatar);
        users.put(id, user);
        return user;
    }

    /** Stores a plain one-colour picture for a user who brought none of their own here, and gives its URL. */
    String placeholderPicture(String name) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return server.store("avatar.png", out.toByteArray());
    }

    static JSONObject signedIn(JSONObject user, String msg) throws Exception {
        return new JSONObject().put("success", "1").put("msg", msg).put("id", user.getString("id"))
                .put("user_name", user.getString("user_name")).put("user_avatar", user.getString("user_avatar"));
    }

    JSONObject login(StubServer.Req req) throws Exception {
        for (JSONObject user : users.values()) {
            if (!req.param("email").isEmpty() && user.getString("user_email").equalsIgnoreCase(req.param("email"))) {
                if (!user.getString("password").equals(req.param("password"))) {
                    throw new StubServer.Failure("Wrong password");
                }
                return signedIn(user, "Signed in");
            }
        }
        throw new StubServer.Failure("No account with this e-mail");
    }

    // social_type 0: e-mail sign-up, multipart with the avatar (the name comes URL-encoded);
    // otherwise a social sign-in as a form, which registers the social id once and signs it in after
    JSONObject registration(StubServer.Req req) throws Exception {
        if (req.param("social_type").equals("0")) {
            String name = URLDecoder.decode(req.param("user_name"), "UTF-8");
            String email = req.param("user_email");
            String password = req.param("password");
            if (name.isEmpty() || email.isEmpty() || password.isEmpty() || !req.files.containsKey("file")) {
                throw new StubServer.Failure("Name, e-mail, password and a picture are needed");
            }
            for (JSONObject user : users.values()) {
                if (user.getString("user_email").equalsIgnoreCase(email)) {
                    throw new StubServer.Failure("This e-mail is already registered");
                }
            }
            String avatar = server.store(req.fileNames.get("file"), req.files.get("file"));
            return signedIn(addUser(name, email, password, "", avatar), "Registration successful");
        }
        if (req.param("social_id").isEmpty()) {
            throw new StubServer.Failure("social_id is missing");
        }
        for (JSONObject user : users.values()) {
            if (user.getString("social_id").equals(req.param("social_id"))) {
                return signedIn(user, "Signed in");
            }
        }
        // The social picture (avatar_social) lives on the social network, which is not reachable here
        return signedIn(addUser(req.param("user_name"), req.param("user_email"), "", req.param("social_id"),
                placeholderPicture(req.param("social_id"))), "Registration successful");
    }
}
