// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// message/* (send, dialogs, history, read, typing), category/find (the category tree) and image/*
// (upload, and the images served back at image?id=<id>[&size=WxH]).
package de.telvador.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.telvador.backend.Store.Image;
import de.telvador.backend.Store.Message;
import de.telvador.backend.Store.Task;
import de.telvador.backend.Store.User;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class MessageApi {

    private MessageApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("message/send", r -> {
            long me = r.me();
            User to = s.user(r.lng("receiverId", 0));
            if (to.id == me) {
                throw new ApiError("WRONG_PARAMS", "No messages to yourself");
            }
            Message m = new Message();
            m.from = me;
            m.to = to.id;
            m.text = r.str("message", "");
            m.lat = r.dbl("lat", 0);
            m.lon = r.dbl("lon", 0);
            if (m.text.trim().isEmpty() && m.lat == 0 && m.lon == 0) {
                throw new ApiError("WRONG_PARAMS", "An empty message");
            }
            m.type = m.lat != 0 || m.lon != 0 ? "location" : "text";
            m.localId = r.lng("localId", 0);
            m.sendTime = r.lng("sendTime", Store.now());
            m.images = r.str("images", "");
            m.attachments = r.str("attachments", "");
            m.taskId = r.has("taskId") ? s.task(r.lng("taskId", 0)).id : 0;
            add(s, m);
            return s.message(m, me);
        });
        b.route("message/dialogs", r -> {
            long me = r.me();
            // The newest message with each peer, newest dialog first.
            Map<Long, Message> last = new LinkedHashMap<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Message m = s.messages.get(i);
                long peer = m.from == me ? m.to : m.to == me ? m.from : 0;
                if (peer != 0 && !last.containsKey(peer) && m.id > s.hidden.getOrDefault(me + ":" + peer, 0L)) {
                    last.put(peer, m);
                }
            }
            List<Long> peers = new ArrayList<>(last.keySet());
            int offset = (int) Math.min(r.lng("offset", 0), peers.size());
            JsonArray rows = new JsonArray();
            for (long peer : peers.subList(offset, Math.min(peers.size(), offset + (int) Math.max(r.lng("limit", 30), 0)))) {
                int unread = 0;
                for (Message m : s.messages) {
                    unread += m.from == peer && m.to == me && !m.read ? 1 : 0;
                }
                JsonObject dialog = new JsonObject();
                dialog.add("user", s.user(s.user(peer), r));
                dialog.add("message", s.message(last.get(peer), me));
                dialog.addProperty("notReadingCount", unread);
                rows.add(dialog);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", peers.size());
            page.add("rows", rows);
            return page;
        });
        b.route("message/dialogs/hide", r -> {
            long me = r.me(), peer = s.user(r.lng("userId", 0)).id;
            s.hidden.put(me + ":" + peer, s.messages.isEmpty() ? 0 : s.messages.get(s.messages.size() - 1).id);
            JsonObject o = new JsonObject();
            o.addProperty("userId", peer);
            return o;
        });
        // Newest first; older than messageId when it is sent, else from offset.
        b.route("message/history", r -> {
            long me = r.me(), peer = s.user(r.lng("userId", 0)).id, before = r.lng("messageId", 0);
            List<Message> talk = new ArrayList<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Message m = s.messages.get(i);
                if (m.from == me && m.to == peer || m.from == peer && m.to == me) {
                    talk.add(m);
                }
            }
            int total = talk.size();
            if (before > 0) {
                talk.removeIf(m -> m.id >= before);
            }
            int offset = before > 0 ? 0 : (int) Math.min(r.lng("offset", 0), talk.size());
            JsonArray rows = new JsonArray();
            for (Message m : talk.subList(offset, Math.min(talk.size(), offset + (int) Math.max(r.lng("limit", 40), 0)))) {
                rows.add(s.message(m, me));
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", total);
            page.add("rows", rows);
            return page;
        });
        b.route("message/read", r -> {
            long me = r.me();
            List<Long> ids = r.ids("messageIds");
            JsonArray read = new JsonArray();
            for (Message m : s.messages) {
                if (m.to == me && ids.contains(m.id)) {
                    m.read = true;
                    read.add(m.id);
                }
            }
            JsonObject o = new JsonObject();
            o.add("messageIds", read);
            return o;
        });
        b.route("message/writing", r -> {
            long me = r.me(), to = s.user(r.lng("receiverId", 0)).id;
            s.typing.put(me + ":" + to, Store.now());
            JsonObject o = new JsonObject();
            o.addProperty("receiverId", to);
            o.addProperty("date", s.typing.get(me + ":" + to));
            return o;
        });

        // The roots (parentId 0) or one root's children; with isWithChild each root lists its
        // children, checked where the signed-in user has that skill.
        b.route("category/find", r -> {
            int parent = (int) r.lng("parentId", 0);
            List<Integer> ids = new ArrayList<>();
            if (parent == 0) {
                ids.addAll(s.roots);
            } else {
                s.parents.forEach((child, root) -> {
                    if (root == parent) {
                        ids.add(child);
                    }
                });
                ids.sort(Integer::compare);
            }
            User me = s.users.get(r.viewer);
            JsonArray a = new JsonArray();
            for (int id : ids) {
                JsonObject o = s.category(id);
                Store.Skill skill = null;
                for (Store.Skill k : me == null ? new ArrayList<Store.Skill>() : me.skills) {
                    skill = k.categoryId == id ? k : skill;
                }
                o.addProperty("enabled", skill != null);
                o.addProperty("checked", skill != null);
                o.addProperty("price", skill == null ? 0 : skill.price);
                o.addProperty("price_type", skill == null ? "per_hour" : skill.priceType);
                int root = s.roots.contains(id) ? id : s.parents.get(id);
                o.add("cover", s.photo(s.covers.get(root), r));
                JsonArray images = new JsonArray();
                images.add(s.photo(s.covers.get(root), r));
                o.add("images", images);
                if (parent == 0 && r.bool("isWithChild", false)) {
                    JsonArray children = new JsonArray();
                    for (JsonElement c : s.categories.get(id).getAsJsonArray("children")) {
                        int child = c.getAsJsonObject().get("id").getAsInt();
                        JsonObject item = s.category(child);
                        item.addProperty("checked", me != null && me.skills.stream().anyMatch(k -> k.categoryId == child));
                        children.add(item);
                    }
                    o.add("children", children);
                }
                a.add(o);
            }
            return a;
        });

        b.route("image/upload", r -> {
            if (r.file == null || r.file.length == 0) {
                throw new ApiError("WRONG_PARAMS", "No image in the request");
            }
            String format = format(r.file);
            if (format == null) {
                throw new ApiError("WRONG_IMAGE", "The file is no JPEG, PNG, GIF or BMP image");
            }
            return s.photo(s.addImage(r.file, format).id, r);
        });
        b.route("image", r -> {
            Image image = s.images.get(r.lng("id", 0));
            if (image == null) {
                throw new ApiError(404, "IMAGE_NOT_FOUND", "No image " + r.str("id", ""));
            }
            String size = r.str("size", "");
            if (!size.matches("[0-9]{1,4}x[0-9]{1,4}")) {
                return image;
            }
            String[] wh = size.split("x");
            return scaled(image, Math.max(1, Integer.parseInt(wh[0])), Math.max(1, Integer.parseInt(wh[1])));
        });
    }

    /** Stores a message; a new message shows a hidden dialog again. */
    static Message add(Store s, Message m) {
        m.id = s.nextMessageId();
        m.date = Store.now();
        s.messages.add(m);
        return m;
    }

    /** A message about a task, from one party of a candidacy to the other. */
    static void post(Store s, long from, long to, Task t, String text) {
        Message m = new Message();
        m.from = from;
        m.to = to;
        m.taskId = t.id;
        m.type = "task";
        m.text = text.trim();
        m.sendTime = Store.now();
        add(s, m);
    }

    private static String format(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.hasNext() ? readers.next().getFormatName().toLowerCase().replace("jpg", "jpeg") : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The image cut to the aspect of w x h around its centre and scaled to that size. */
    private static Image scaled(Image image, int w, int h) throws ApiError {
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(image.bytes));
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            throw new ApiError("WRONG_IMAGE", "Image " + image.id + " can't be read");
        }
        double scale = Math.max((double) w / source.getWidth(), (double) h / source.getHeight());
        int cw = (int) Math.round(w / scale), ch = (int) Math.round(h / scale);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int x = (source.getWidth() - cw) / 2, y = (source.getHeight() - ch) / 2;
        g.drawImage(source, 0, 0, w, h, x, y, x + cw, y + ch, null);
        g.dispose();
        String format = image.format.equals("jpeg") ? "jpeg" : "png";
        Image result = new Image();
        result.id = image.id;
        result.format = format;
        result.bytes = Store.encode(out, format);
        return result;
    }
}
