/*
 * Stand-in for the school backend behind the parent app's REST API (/school/api/v1): its state
 * (accounts, children and their codes, pinboards, staff contacts, messages, answers, votes, read and
 * done marks, banners, push tokens, sent e-mails) and the rules of every call the app makes, as
 * specified in STAND-IN-API.md. In memory, seeded from data/seed.json; one lock for all calls.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class Backend {

    // Response codes (the app's ResponseCodes).
    static final int SUCCESS = 200;
    static final int INVALID_EMAIL = 11;
    static final int INVALID_CREDENTIALS = 20;
    static final int INPUT_MISSING = 70;
    static final int INVALID_CODE = 80;
    static final int CODE_OVERUSED = 81;
    static final int UNCONFIRMED_EMAIL = 82;
    static final int CODE_ALREADY_USED = 84;
    static final int ALREADY_ANSWERED = 85;
    static final int ANSWERING_CLOSED_MSG = 86;
    static final int VALIDATE_EMAIL = 405;

    // Wire values of the JSON "type" field (the app's ItemTypes).
    static final int TYPE_MESSAGE = 1;
    static final int TYPE_PINBOARD = 2;
    static final int TYPE_CONTACT = 5;
    static final int TYPE_POLLOPTION = 6;
    static final int TYPE_BASEUSER = 6002;
    static final int TYPE_USERAUTH = 6008;
    static final int TYPE_BANNER = 6010;

    // Message types (the app's MessageType).
    static final int REGULAR = 1;
    static final int CONFIRM = 2;
    static final int POLL = 3;
    static final int SICK = 4;

    static final int PAGE_SIZE = 50;
    static final int MAX_UPLOAD = 10 * 1024 * 1024;
    static final int DAYS_SHOWN = 1;
    static final Pattern PASSWORD_RULE = Pattern.compile("^(?=.*[A-Z])(?=.*\\d)\\S{8,}$");

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A business error: HTTP 200 with success false and the code, unless another status is given. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        Fail(int code, String message) {
            this(SUCCESS, code, message);
        }

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    record Reply(int status, JsonObject body) {}

    record Contact(String id, String name, String group) {}

    record Board(String id, String label, String school, String name, String link, Map<String, Contact> contacts) {}

    record Attachment(String id, String fileName, String mime, byte[] bytes) {}

    record Option(String id, String title) {}

    /** An answer, confirmation or vote; by a parent (parentId) or, on parent messages, by staff. */
    record Answer(String id, String staffId, long parentId, Instant date, String text, List<String> options) {}

    static final class Child {
        String code, name, boardId, enrollmentId;
        int maxParents;
        final List<Long> parents = new ArrayList<>();
    }

    static final class Account {
        long id;
        String mail, password, first, last, pushToken;
        boolean validated, emailNotification, deleted;
        final Set<String> tokens = new HashSet<>();
        final List<String> children = new ArrayList<>();
        final Set<String> readBanners = new HashSet<>();
    }

    static final class Message {
        String id, boardId, staffId, parentChild, title, text;
        long parentId, seq;
        /** Null means all children of the board; parent messages have an empty audience. */
        Set<String> audience;
        int type, nrDaysShown;
        Instant date, dateAbsent;
        boolean answerAllowed, multipleChoice, locked;
        List<Option> options = List.of();
        List<String> receivers = List.of();
        Attachment attachment;
        /** Answers and votes per child code, oldest first. */
        final Map<String, List<Answer>> answers = new LinkedHashMap<>();
    }

    record Banner(String id, String title, String text, boolean active) {}

    private final Map<String, Board> boards = new LinkedHashMap<>();
    private final Map<String, Child> children = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Attachment> attachments = new LinkedHashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    /** Keys "msgId|userid|code" of what a parent read, and of what a parent marked done. */
    private final Set<String> read = new HashSet<>();
    private final Set<String> done = new HashSet<>();
    private final Map<String, Long> validationTokens = new LinkedHashMap<>();
    private final Map<String, Long> resetTokens = new LinkedHashMap<>();
    private final List<StandInServer.Mail> outbox = new ArrayList<>();
    private final String linkBase;
    private final String fileBase;
    private long nextUserId = 1001;
    private long seq;

    /**
     * @param linkBase base of the links in e-mails, e.g. http://localhost:8080
     * @param fileBase base of attachment links, e.g. https://localhost:8443/attachments/
     */
    Backend(JsonObject seed, Path filesDir, String linkBase, String fileBase) throws IOException {
        this.linkBase = linkBase;
        this.fileBase = fileBase;
        for (JsonElement e : array(seed, "banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(new Banner(str(b, "id"), str(b, "title"), str(b, "text"), bool(b, "active", true)));
        }
        for (JsonElement e : array(seed, "boards")) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Contact> contacts = new LinkedHashMap<>();
            for (JsonElement c : array(b, "contacts")) {
                JsonObject o = c.getAsJsonObject();
                contacts.put(str(o, "id"), new Contact(str(o, "id"), str(o, "name"), str(o, "group")));
            }
            boards.put(str(b, "id"), new Board(str(b, "id"), str(b, "label"), str(b, "school"), str(b, "name"),
                    str(b, "link"), contacts));
        }
        Map<String, List<Child>> families = new LinkedHashMap<>();
        for (JsonElement e : array(seed, "children")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = o.has("repeat") ? o.get("repeat").getAsInt() : 0;
            for (int i = repeat == 0 ? 0 : 1; i <= repeat; i++) {
                Child c = new Child();
                c.code = str(o, "code") + (i == 0 ? "" : String.format("%02d", i));
                c.name = str(o, "name") + (i == 0 ? "" : " " + i);
                c.boardId = ref(boards, str(o, "board"));
                c.enrollmentId = o.has("enrollment") ? str(o, "enrollment") : "e-" + c.code;
                c.maxParents = o.has("maxParents") ? o.get("maxParents").getAsInt() : 2;
                children.put(key(c.code), c);
                if (repeat > 0) families.computeIfAbsent(key(str(o, "code")), k -> new ArrayList<>()).add(c);
            }
        }
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount(o.get("id").getAsLong(), str(o, "mail"), str(o, "password"), str(o, "firstname"),
                    str(o, "lastname"));
            a.validated = bool(o, "validated", true);
            a.emailNotification = bool(o, "emailNotification", true);
            for (JsonElement c : array(o, "children")) {
                List<Child> family = families.get(key(c.getAsString()));
                if (family != null) family.forEach(ch -> link(a, ch));
                else link(a, childRef(c.getAsString()));
            }
        }
        for (JsonElement e : array(seed, "messages")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = o.has("repeat") ? o.get("repeat").getAsInt() : 0;
            for (int i = repeat == 0 ? 0 : 1; i <= repeat; i++) {
                Message m = seedMessage(o, filesDir, i);
                messages.put(m.id, m);
            }
        }
    }

    private Message seedMessage(JsonObject o, Path filesDir, int copy) throws IOException {
        Message m = new Message();
        String suffix = copy == 0 ? "" : " " + copy;
        m.id = str(o, "id") + (copy == 0 ? "" : "-" + copy);
        m.seq = ++seq;
        m.boardId = ref(boards, str(o, "board"));
        m.type = o.get("type").getAsInt();
        m.title = str(o, "title") + suffix;
        m.text = o.has("text") ? str(o, "text") + suffix : null;
        m.date = parseDate(str(o, "date")).minus(copy, ChronoUnit.HOURS);
        m.answerAllowed = bool(o, "answerAllowed", false);
        m.multipleChoice = bool(o, "multipleChoice", false);
        m.locked = bool(o, "locked", false);
        m.nrDaysShown = o.has("nrDaysShown") ? o.get("nrDaysShown").getAsInt() : 0;
        m.dateAbsent = o.has("dateAbsent") ? parseDate(str(o, "dateAbsent")) : null;
        Board board = boards.get(m.boardId);
        if (o.has("parent")) {
            m.parentId = accountRef(o.get("parent").getAsLong()).id;
            m.parentChild = childRef(str(o, "child")).code;
            m.audience = Set.of();
            m.receivers = new ArrayList<>();
            for (JsonElement r : array(o, "receivers")) m.receivers.add(ref(board.contacts(), r.getAsString()));
        } else {
            m.staffId = ref(board.contacts(), str(o, "staff"));
            if (o.has("audience")) {
                m.audience = new LinkedHashSet<>();
                for (JsonElement c : array(o, "audience")) m.audience.add(childRef(c.getAsString()).code);
            }
        }
        List<Option> options = new ArrayList<>();
        for (JsonElement e : array(o, "options")) {
            options.add(new Option(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "title")));
        }
        m.options = options;
        if (o.has("file")) {
            String name = str(o, "file");
            m.attachment = store(name, mimeOf(name), Files.readAllBytes(filesDir.resolve(name)));
        }
        for (JsonElement e : array(o, "answers")) {
            JsonObject a = e.getAsJsonObject();
            List<String> votes = new ArrayList<>();
            for (JsonElement v : array(a, "options")) votes.add(v.getAsString());
            m.answers.computeIfAbsent(childRef(str(a, "child")).code, k -> new ArrayList<>())
                    .add(new Answer("a-" + ++seq, a.has("staff") ? ref(board.contacts(), str(a, "staff")) : null,
                            a.has("parent") ? accountRef(a.get("parent").getAsLong()).id : 0, parseDate(str(a, "date")),
                            a.has("text") ? str(a, "text") : null, m.type == POLL ? votes : null));
        }
        for (JsonElement u : array(o, "readBy")) mark(read, m, u.getAsLong());
        for (JsonElement u : array(o, "doneBy")) mark(done, m, u.getAsLong());
        return m;
    }

    /** Marks a seeded message for every child of the account that sees it. */
    private void mark(Set<String> marks, Message m, long userId) {
        Account a = accountRef(userId);
        for (String code : a.children) {
            if (visible(m, children.get(key(code)))) marks.add(viewKey(m, a, code));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    synchronized Reply handle(Request r) {
        List<String> p = r.path();
        boolean msg = !p.isEmpty() && p.get(0).equals("messages");
        String route = msg && p.size() == 2 ? "messages/{id}"
                : msg && p.size() == 3 && p.get(1).equals("poll") ? "messages/poll/{id}"
                : String.join("/", p);
        String id = p.isEmpty() ? null : p.get(p.size() - 1);
        try {
            return switch (r.method() + " " + route) {
                case "POST account/login" -> login(r);
                case "PUT account/logout" -> logout(r);
                case "DELETE account/cancel" -> cancel(r);
                case "GET account/resend_email" -> resendEmail(r);
                case "POST account" -> register(r);
                case "GET account/profile" -> profile(r);
                case "POST pwd/reset" -> resetPassword(r);
                case "PUT account/enable_email" -> enableEmail(r);
                case "PUT account/add_push_token" -> pushToken(r);
                case "POST code" -> addChild(r);
                case "GET pinboard" -> pinboards(r);
                case "GET messages" -> messageList(r);
                case "PUT messages" -> readMessage(r);
                case "POST messages" -> createMessage(r);
                case "GET messages/{id}" -> openMessage(r, id);
                case "PUT messages/{id}" -> closeOrOpen(r, id);
                case "POST messages/poll/{id}" -> vote(r, id);
                case "GET banner" -> banner(r);
                case "POST banner/read" -> bannerRead(r);
                case "GET contacts" -> contacts(r);
                default -> throw new Fail(404, 404, "no such call");
            };
        } catch (Fail f) {
            return new Reply(f.status, envelope(false, f.code, f.getMessage()));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Account calls

    private Reply login(Request r) {
        String mail = urlDecoded(r.header("melvitra-Mail")), password = urlDecoded(r.header("melvitra-Password"));
        if (mail == null || password == null) throw new Fail(INPUT_MISSING, "mail and password required");
        if ("true".equalsIgnoreCase(r.q("teacher"))) throw new Fail(INVALID_CREDENTIALS, "no teacher logins");
        Account a = byMail(mail);
        if (a == null || !a.password.equals(password)) throw new Fail(INVALID_CREDENTIALS, "invalid credentials");
        return detail(authJson(a, issueToken(a)));
    }

    private Reply logout(Request r) {
        Account a = auth(r);
        String token = r.header("melvitra-Access-Token");
        a.tokens.remove(token);
        return detail(authJson(a, token));
    }

    private Reply cancel(Request r) {
        Account a = auth(r);
        String token = r.header("melvitra-Access-Token");
        for (String code : a.children) children.get(key(code)).parents.remove(a.id);
        a.children.clear();
        a.tokens.clear();
        a.pushToken = null;
        a.deleted = true;
        String mark = "|" + a.id + "|";
        read.removeIf(k -> k.contains(mark));
        done.removeIf(k -> k.contains(mark));
        validationTokens.values().removeIf(id -> id == a.id);
        resetTokens.values().removeIf(id -> id == a.id);
        return detail(authJson(a, token));
    }

    private Reply resendEmail(Request r) {
        Account a = auth(r);
        if (!a.validated) sendValidation(a);
        return ok();
    }

    private Reply register(Request r) {
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(r.body(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(INPUT_MISSING, "user data required");
        }
        String first = any(body, "firstname", "first_name", "firstName", "fname");
        String last = any(body, "lastname", "last_name", "lastName", "lname");
        String mail = any(body, "mail", "email", "username");
        String password = any(body, "password", "pwd", "pw");
        String code = r.q("code");
        if (blank(first) || blank(last) || blank(mail) || blank(password) || blank(code)) {
            throw new Fail(INPUT_MISSING, "firstname, lastname, mail, password and code required");
        }
        Account old = byMail(mail);
        if (old != null) {
            throw old.validated ? new Fail(INVALID_EMAIL, "mail already registered")
                    : new Fail(UNCONFIRMED_EMAIL, "mail registered but not confirmed");
        }
        Child c = childByCode(code);
        if (c.parents.size() >= c.maxParents) throw new Fail(CODE_OVERUSED, "code used by too many parents");
        while (accounts.containsKey(nextUserId)) nextUserId++;
        Account a = newAccount(nextUserId, mail.trim(), password, first.trim(), last.trim());
        link(a, c);
        sendValidation(a);
        return detail(authJson(a, issueToken(a)));
    }

    private Reply profile(Request r) {
        Account a = auth(r);
        if (!a.validated) throw new Fail(VALIDATE_EMAIL, VALIDATE_EMAIL, "e-mail not validated");
        return detail(userJson(a));
    }

    private Reply resetPassword(Request r) {
        String mail = r.q("mail");
        if (blank(mail)) throw new Fail(INPUT_MISSING, "mail required");
        Account a = byMail(mail);
        if (a == null) throw new Fail(INVALID_EMAIL, "unknown mail");
        String token = randomToken();
        resetTokens.put(token, a.id);
        send("PASSWORD_RESET", a, "Passwort zurücksetzen", linkBase + "/_standin/password?token=" + token);
        return ok();
    }

    private Reply enableEmail(Request r) {
        Account a = auth(r);
        a.emailNotification = boolParam(r, "enabled");
        return ok();
    }

    private Reply pushToken(Request r) {
        Account a = auth(r);
        String token = r.q("token");
        a.pushToken = blank(token) ? null : token;
        return ok();
    }

    private Reply addChild(Request r) {
        Account a = auth(r);
        String code = r.q("code");
        if (blank(code)) throw new Fail(INPUT_MISSING, "code required");
        Child c = childByCode(code);
        if (a.children.contains(c.code)) throw new Fail(CODE_ALREADY_USED, "child already added");
        if (c.parents.size() >= c.maxParents) throw new Fail(CODE_OVERUSED, "code used by too many parents");
        link(a, c);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // Pinboards, messages, banner, contacts

    private Reply pinboards(Request r) {
        Account a = auth(r);
        List<JsonObject> list = new ArrayList<>();
        for (String code : a.children) list.add(pinboardJson(a, children.get(key(code)), true));
        return page(r, list);
    }

    private Reply messageList(Request r) {
        Account a = auth(r);
        Child c = childOf(a, r.q("childcode"), r.q("pinboard"));
        String closed = r.q("closed");
        Boolean wantClosed = closed == null ? null : boolParam(r, "closed");
        String search = r.q("search") == null ? "" : r.q("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (Message m : visibleSorted(c)) {
            if (wantClosed != null && closed(m, a, c) != wantClosed) continue;
            if (!search.isEmpty() && !matches(m, search)) continue;
            list.add(messageJson(m, a, c));
        }
        return page(r, list);
    }

    /** PUT messages, not called by the app: marks one message, or all of a child's, read. */
    private Reply readMessage(Request r) {
        Account a = auth(r);
        String target = r.q("pinboard");
        Message m = target == null ? null : messages.get(target);
        if (m != null) {
            Child c = childFor(a, m, r.q("code"));
            read.add(viewKey(m, a, c.code));
            return detail(messageJson(m, a, c));
        }
        Child c = childOf(a, r.q("code"), target);
        List<Message> list = visibleSorted(c);
        if (list.isEmpty()) throw new Fail(INVALID_CODE, "no messages");
        for (Message each : list) read.add(viewKey(each, a, c.code));
        return detail(messageJson(list.get(0), a, c));
    }

    private Reply openMessage(Request r, String id) {
        Account a = auth(r);
        Message m = message(id);
        Child c = childFor(a, m, r.q("code"));
        read.add(viewKey(m, a, c.code));
        return detail(messageJson(m, a, c));
    }

    /** {@code open=true} reopens, {@code open=false} marks the message done (closed). */
    private Reply closeOrOpen(Request r, String id) {
        Account a = auth(r);
        Message m = message(id);
        Child c = childFor(a, m, r.q("code"));
        boolean open = boolParam(r, "open");
        if (open && m.locked) throw new Fail(ANSWERING_CLOSED_MSG, "message closed by the school");
        if (open) done.remove(viewKey(m, a, c.code));
        else done.add(viewKey(m, a, c.code));
        return ok();
    }

    private Reply vote(Request r, String id) {
        Account a = auth(r);
        Message m = message(id);
        Child c = childFor(a, m, r.q("code"));
        if (m.type != POLL) throw new Fail(INPUT_MISSING, "not a poll");
        if (m.locked || !m.answerAllowed) throw new Fail(ANSWERING_CLOSED_MSG, "poll closed");
        List<Answer> answers = m.answers.computeIfAbsent(c.code, k -> new ArrayList<>());
        if (!answers.isEmpty()) throw new Fail(ALREADY_ANSWERED, "already voted for this child");
        List<String> choices = new ArrayList<>(new LinkedHashSet<>(r.qs("choices")));
        if (choices.isEmpty() || (!m.multipleChoice && choices.size() > 1)) {
            throw new Fail(INPUT_MISSING, "one choice required" + (m.multipleChoice ? " at least" : ""));
        }
        for (String choice : choices) {
            if (m.options.stream().noneMatch(o -> o.id().equals(choice))) {
                throw new Fail(INPUT_MISSING, "unknown option " + choice);
            }
        }
        answers.add(new Answer("a-" + ++seq, null, a.id, now(), null, choices));
        return detail(messageJson(m, a, c));
    }

    private Reply createMessage(Request r) {
        Account a = auth(r);
        Map<String, Request.Part> parts = r.parts();
        JsonObject content = decodeContent(parts.get("content"));
        String original = r.q("original_message");
        if (!blank(original)) return answer(r, a, message(original), content);

        Child c = childOf(a, r.q("code"), r.q("pinboard"));
        Board board = boards.get(c.boardId);
        boolean sick = content.has("sick") && content.get("sick").isJsonPrimitive()
                && content.get("sick").getAsBoolean();
        String title = unescapeJava(any(content, "title")), text = unescapeJava(any(content, "message"));
        if (blank(title) || (!sick && blank(text))) throw new Fail(INPUT_MISSING, "title and message required");
        List<String> receivers = new ArrayList<>();
        for (JsonElement e : array(content, "selected_receivers")) {
            String rid = e.isJsonObject() ? any(e.getAsJsonObject(), "id") : e.getAsString();
            if (!board.contacts().containsKey(rid)) throw new Fail(INVALID_CODE, "unknown receiver " + rid);
            if (!receivers.contains(rid)) receivers.add(rid);
        }
        if (receivers.isEmpty()) throw new Fail(INPUT_MISSING, "receivers required");
        Message m = new Message();
        do {
            m.id = "m-" + ++seq;
        } while (messages.containsKey(m.id));
        m.seq = seq;
        m.boardId = c.boardId;
        m.audience = Set.of();
        m.parentId = a.id;
        m.parentChild = c.code;
        m.type = sick ? SICK : REGULAR;
        m.title = title;
        m.text = blank(text) ? null : text;
        m.date = now();
        m.receivers = receivers;
        m.nrDaysShown = DAYS_SHOWN;
        String absent = any(content, "date_absent");
        m.dateAbsent = blank(absent) ? null : parseDate(absent);
        Request.Part file = parts.get("file");
        if (file != null) {
            if (file.data().length > MAX_UPLOAD) throw new Fail(INPUT_MISSING, "file too large");
            String name = blank(file.fileName()) ? "anhang" : file.fileName().replaceAll(".*[/\\\\]", "");
            String mime = file.contentType();
            m.attachment = store(name, blank(mime) || mime.startsWith("application/octet-stream") ? mimeOf(name)
                    : mime.split(";")[0].trim(), file.data());
        }
        messages.put(m.id, m);
        read.add(viewKey(m, a, c.code));
        return detail(messageJson(m, a, c));
    }

    /** A reply to a received message or a confirmation; returns the original, re-rendered. */
    private Reply answer(Request r, Account a, Message m, JsonObject content) {
        Child c = childFor(a, m, r.q("code"));
        String pinboard = r.q("pinboard");
        if (pinboard != null && !on(c, pinboard)) throw new Fail(INVALID_CODE, "pinboard is not the child's");
        if (m.locked) throw new Fail(ANSWERING_CLOSED_MSG, "message closed by the school");
        if (m.staffId == null || m.type == SICK) throw new Fail(ANSWERING_CLOSED_MSG, "no answers to this message");
        String text = unescapeJava(any(content, "message"));
        List<Answer> answers = m.answers.computeIfAbsent(c.code, k -> new ArrayList<>());
        if (m.type == POLL) throw new Fail(INPUT_MISSING, "polls take votes");
        if (m.type == REGULAR) {
            if (!m.answerAllowed) throw new Fail(ANSWERING_CLOSED_MSG, "answers not allowed");
            if (blank(text)) throw new Fail(INPUT_MISSING, "message required");
        }
        if (!answers.isEmpty()) throw new Fail(ALREADY_ANSWERED, "already answered for this child");
        if (m.type == CONFIRM && !blank(text) && !m.answerAllowed) {
            throw new Fail(ANSWERING_CLOSED_MSG, "confirmation without text only");
        }
        answers.add(new Answer("a-" + ++seq, null, a.id, now(), blank(text) ? null : text, null));
        return detail(messageJson(m, a, c));
    }

    private Reply banner(Request r) {
        Account a = auth(r);
        for (Banner b : banners) {
            if (b.active() && !a.readBanners.contains(b.id())) {
                JsonObject o = model(TYPE_BANNER, b.id());
                o.addProperty("banner_id", b.id());
                o.addProperty("title", b.title());
                o.addProperty("text", b.text());
                return detail(o);
            }
        }
        return detail(null);
    }

    private Reply bannerRead(Request r) {
        Account a = auth(r);
        String id = r.q("bannerid");
        if (blank(id)) throw new Fail(INPUT_MISSING, "bannerid required");
        if (banners.stream().noneMatch(b -> b.id().equals(id))) throw new Fail(INVALID_CODE, "unknown banner");
        a.readBanners.add(id);
        return ok();
    }

    private Reply contacts(Request r) {
        Account a = auth(r);
        String pinboard = r.q("pinboard");
        if (blank(pinboard)) throw new Fail(INPUT_MISSING, "pinboard required");
        Child c = a.children.stream().map(code -> children.get(key(code))).filter(ch -> on(ch, pinboard))
                .findFirst().orElseThrow(() -> new Fail(INVALID_CODE, "unknown pinboard"));
        String search = r.q("search") == null ? "" : r.q("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (Contact k : boards.get(c.boardId).contacts().values()) {
            String text = (k.name() + "\n" + (k.group() == null ? "" : k.group())).toLowerCase(Locale.ROOT);
            if (text.contains(search)) list.add(contactJson(k));
        }
        return list(list);
    }

    // ---------------------------------------------------------------------------------------------
    // E-mail links (outside the app's API)

    /** Validates the account of a validation link; null when the link is unknown. */
    synchronized String validate(String token) {
        Account a = token == null ? null : accounts.get(validationTokens.get(token));
        if (a == null) return null;
        a.validated = true;
        return a.mail;
    }

    /** Whether a password-reset link is still unused. */
    synchronized boolean resetLinkValid(String token) {
        return token != null && resetTokens.containsKey(token);
    }

    /**
     * Sets a new password through a reset link, which is used up. Returns an error text, or null on
     * success.
     */
    synchronized String setPassword(String token, String password) {
        Long id = token == null ? null : resetTokens.get(token);
        if (id == null) return "Der Link ist ungültig oder wurde schon verwendet.";
        if (password == null || !PASSWORD_RULE.matcher(password).matches()) {
            return "Das Passwort braucht mindestens 8 Zeichen, einen Großbuchstaben und eine Ziffer.";
        }
        resetTokens.remove(token);
        accounts.get(id).password = password;
        return null;
    }

    synchronized String pushToken(String mail) {
        Account a = byMail(mail);
        return a == null ? null : a.pushToken;
    }

    synchronized List<StandInServer.Mail> outbox() {
        return List.copyOf(outbox);
    }

    synchronized Attachment attachment(String id) {
        return attachments.get(id);
    }

    private void sendValidation(Account a) {
        String token = randomToken();
        validationTokens.put(token, a.id);
        send("VALIDATION", a, "Bitte bestätigen Sie Ihre E-Mail-Adresse",
                linkBase + "/_standin/validate?token=" + token);
    }

    /**
     * Nothing reaches the recipient's mailbox. The mail is only kept in the in-memory outbox,
     * which outbox() returns as a copy, and the address, subject and link are printed to standard
     * output.
     */
    private void send(String kind, Account a, String subject, String link) {
        StandInServer.Mail mail = new StandInServer.Mail(kind, a.mail, subject, link);
        outbox.add(mail);
        System.out.println("[stand-in] mail to " + a.mail + ": " + subject + " -> " + link);
    }

    // ---------------------------------------------------------------------------------------------
    // Lookups and rules

    private Account auth(Request r) {
        Account a = null;
        try {
            a = accounts.get(Long.parseLong(r.header("melvitra-Access-Id").trim()));
        } catch (RuntimeException ignored) {
            // a missing or malformed id is an authentication failure
        }
        String token = r.header("melvitra-Access-Token");
        if (a == null || a.deleted || token == null || !a.tokens.contains(token)) {
            throw new Fail(INVALID_CREDENTIALS, "invalid credentials");
        }
        return a;
    }

    private Account byMail(String mail) {
        String m = mail.trim();
        return accounts.values().stream().filter(a -> !a.deleted && a.mail.equalsIgnoreCase(m)).findFirst()
                .orElse(null);
    }

    private Account newAccount(long id, String mail, String password, String first, String last) {
        Account a = new Account();
        a.id = id;
        a.mail = mail;
        a.password = password;
        a.first = first;
        a.last = last;
        a.emailNotification = true;
        accounts.put(id, a);
        return a;
    }

    private void link(Account a, Child c) {
        a.children.add(c.code);
        c.parents.add(a.id);
    }

    private String issueToken(Account a) {
        String token = randomToken();
        a.tokens.add(token);
        return token;
    }

    private Child childByCode(String code) {
        Child c = children.get(key(code));
        if (c == null) throw new Fail(INVALID_CODE, "unknown code");
        return c;
    }

    /** Whether a pinboard id given by the app (enrollment id or board id) is the child's. */
    private static boolean on(Child c, String pinboard) {
        return pinboard.equals(c.enrollmentId) || pinboard.equals(c.boardId);
    }

    /** The account's child named by code and/or pinboard (enrollment or board id). */
    private Child childOf(Account a, String code, String pinboard) {
        if (blank(code) && blank(pinboard)) throw new Fail(INPUT_MISSING, "child code or pinboard required");
        for (String own : a.children) {
            Child c = children.get(key(own));
            boolean codeOk = blank(code) ? pinboard.equals(c.enrollmentId) : own.equalsIgnoreCase(code.trim());
            if (codeOk && (blank(pinboard) || on(c, pinboard))) return c;
        }
        throw new Fail(INVALID_CODE, "unknown child or pinboard");
    }

    /** The account's child that sees the message: the one named by code, else the first. */
    private Child childFor(Account a, Message m, String code) {
        for (String own : a.children) {
            Child c = children.get(key(own));
            if ((blank(code) || own.equalsIgnoreCase(code.trim())) && visible(m, c)) return c;
        }
        throw new Fail(INVALID_CODE, "message not found for this child");
    }

    private Message message(String id) {
        Message m = id == null ? null : messages.get(id);
        if (m == null) throw new Fail(INVALID_CODE, "unknown message");
        return m;
    }

    private static boolean visible(Message m, Child c) {
        return m.boardId.equals(c.boardId)
                && (m.audience == null || m.audience.contains(c.code) || c.code.equals(m.parentChild));
    }

    /** Newest first; among equal dates the later created first. */
    private List<Message> visibleSorted(Child c) {
        return messages.values().stream().filter(m -> visible(m, c))
                .sorted(Comparator.comparing((Message m) -> m.date).thenComparingLong(m -> m.seq).reversed())
                .toList();
    }

    private boolean closed(Message m, Account a, Child c) {
        return m.locked || done.contains(viewKey(m, a, c.code));
    }

    private boolean unread(Message m, Account a, Child c) {
        return !(m.staffId == null && m.parentId == a.id) && !read.contains(viewKey(m, a, c.code));
    }

    private boolean matches(Message m, String search) {
        String sender = m.staffId != null ? boards.get(m.boardId).contacts().get(m.staffId).name() : parentName(m.parentId);
        return (m.title + "\n" + (m.text == null ? "" : m.text) + "\n" + sender).toLowerCase(Locale.ROOT)
                .contains(search);
    }

    private boolean answerAllowed(Message m) {
        if (m.staffId == null) return false;
        return switch (m.type) {
            case REGULAR, POLL -> m.answerAllowed && !m.locked;
            case CONFIRM -> m.answerAllowed;
            default -> false;
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Rendering

    private static JsonObject envelope(boolean success, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Reply ok() {
        return new Reply(SUCCESS, envelope(true, SUCCESS, "OK"));
    }

    private static Reply detail(JsonObject detail) {
        JsonObject o = envelope(true, SUCCESS, "OK");
        o.add("detail", detail == null ? JsonNull.INSTANCE : detail);
        return new Reply(SUCCESS, o);
    }

    private static Reply list(List<JsonObject> items) {
        JsonObject o = envelope(true, SUCCESS, "OK");
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        o.add("list", list);
        return new Reply(SUCCESS, o);
    }

    /** Slices by item offset {@code pagingindex} and count {@code pagingresults}. */
    private static Reply page(Request r, List<JsonObject> items) {
        int from = intParam(r, "pagingindex", 0), count = intParam(r, "pagingresults", PAGE_SIZE);
        int start = Math.min(Math.max(from, 0), items.size());
        return list(items.subList(start, Math.min(start + Math.max(count, 0), items.size())));
    }

    private static JsonObject model(int type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        return o;
    }

    private static JsonObject userJson(Account a) {
        JsonObject o = model(TYPE_BASEUSER, String.valueOf(a.id));
        o.addProperty("firstname", a.first);
        o.addProperty("lastname", a.last);
        o.addProperty("mail", a.mail);
        o.addProperty("validated", a.validated);
        o.addProperty("email_notification", a.emailNotification);
        return o;
    }

    private static JsonObject authJson(Account a, String token) {
        JsonObject o = model(TYPE_USERAUTH, String.valueOf(a.id));
        o.addProperty("userid", a.id);
        o.addProperty("auth_token", token);
        o.add("userdata", userJson(a));
        return o;
    }

    private JsonObject pinboardJson(Account a, Child c, boolean withUsers) {
        Board b = boards.get(c.boardId);
        JsonObject o = model(TYPE_PINBOARD, c.enrollmentId);
        o.addProperty("title", c.name);
        o.addProperty("subtitle", b.label());
        o.addProperty("school", b.school());
        o.addProperty("pinboard_name", b.name());
        o.addProperty("code", c.code);
        o.addProperty("nr_messages", messages.values().stream()
                .filter(m -> visible(m, c) && unread(m, a, c) && !closed(m, a, c)).count());
        o.addProperty("pinboard_link", b.link());
        if (withUsers) {
            JsonArray users = new JsonArray();
            for (long id : c.parents) users.add(userJson(accounts.get(id)));
            o.add("users", users);
        }
        return o;
    }

    private static JsonObject contactJson(Contact k) {
        JsonObject o = model(TYPE_CONTACT, k.id());
        o.addProperty("title", k.name());
        if (k.group() != null) o.addProperty("subtitle", k.group());
        return o;
    }

    private String parentName(long id) {
        Account a = accounts.get(id);
        return a == null ? "" : a.first + " " + a.last;
    }

    private JsonObject authorJson(Board b, String staffId, long parentId) {
        if (staffId != null) return contactJson(b.contacts().get(staffId));
        JsonObject o = model(TYPE_CONTACT, String.valueOf(parentId));
        o.addProperty("title", parentName(parentId));
        return o;
    }

    /** The message as parent a sees it for child c (section 9.5 of the spec). */
    private JsonObject messageJson(Message m, Account a, Child c) {
        Board b = boards.get(m.boardId);
        boolean staff = m.staffId != null;
        List<Answer> answers = m.answers.getOrDefault(c.code, List.of());
        JsonObject o = model(TYPE_MESSAGE, m.id);
        o.add("pinboard", pinboardJson(a, c, false));
        o.addProperty("title", escapeJava(m.title));
        if (m.text != null) o.addProperty("message", escapeJava(m.text));
        o.addProperty("date", format(m.date));
        o.add("sender", authorJson(b, m.staffId, m.parentId));
        if (!staff) {
            JsonArray receivers = new JsonArray();
            for (String id : m.receivers) receivers.add(contactJson(b.contacts().get(id)));
            o.add("selected_receivers", receivers);
        }
        o.addProperty("received", staff);
        o.addProperty("unread", unread(m, a, c));
        o.addProperty("messageType", m.type);
        o.addProperty("confirmation", m.type == CONFIRM);
        o.addProperty("pool", m.type == POLL);
        o.addProperty("sick", m.type == SICK);
        o.addProperty("multiple_choice", m.multipleChoice);
        o.addProperty("answer_allowed", answerAllowed(m));
        JsonArray list = new JsonArray();
        for (Answer x : answers) list.add(answerJson(m, b, x));
        o.add("answers", list);
        int confirmed = m.type == CONFIRM || m.type == POLL ? answers.size() : 0;
        o.addProperty("confirmed", confirmed);
        if (confirmed > 0) o.add("confirmed_by", authorJson(b, answers.get(0).staffId(), answers.get(0).parentId()));
        if (m.type == POLL) {
            JsonArray options = new JsonArray();
            for (Option opt : m.options) {
                JsonObject p = model(TYPE_POLLOPTION, opt.id());
                p.addProperty("title", escapeJava(opt.title()));
                p.addProperty("nr", m.answers.values().stream().flatMap(List::stream)
                        .filter(x -> x.options() != null && x.options().contains(opt.id())).count());
                p.addProperty("chosen", answers.stream().anyMatch(x -> x.options() != null && x.options().contains(opt.id())));
                options.add(p);
            }
            o.add("options", options);
        }
        if (m.attachment != null) {
            o.addProperty("link", fileBase + m.attachment.id() + "/" + pathSegment(m.attachment.fileName()));
            o.addProperty("filename_client", m.attachment.fileName());
        }
        if (m.dateAbsent != null) o.addProperty("date_absent", format(m.dateAbsent));
        o.addProperty("nr_days_shown", m.nrDaysShown);
        o.addProperty("nr", m.audience == null
                ? children.values().stream().filter(ch -> ch.boardId.equals(m.boardId)).count()
                : staff ? m.audience.size() : 1);
        o.addProperty("all_students", staff && m.audience == null);
        o.addProperty("closed", closed(m, a, c));
        return o;
    }

    private JsonObject answerJson(Message m, Board b, Answer x) {
        JsonObject o = model(TYPE_MESSAGE, x.id());
        o.add("sender", authorJson(b, x.staffId(), x.parentId()));
        o.addProperty("date", format(x.date()));
        o.addProperty("has_message", !blank(x.text()));
        if (!blank(x.text())) o.addProperty("message", escapeJava(x.text()));
        o.addProperty("received", x.staffId() != null);
        o.addProperty("unread", false);
        o.addProperty("closed", false);
        o.addProperty("sick", false);
        o.addProperty("confirmation", false);
        o.addProperty("messageType", m.type);
        o.add("answers", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers

    private Attachment store(String fileName, String mime, byte[] bytes) {
        Attachment att = new Attachment(randomToken(), fileName, mime, bytes);
        attachments.put(att.id(), att);
        return att;
    }

    /**
     * The multipart "content" part: the app's Gson writes the message JSON as a JSON string literal
     * (double-encoded); a plain JSON object is accepted as well.
     */
    private static JsonObject decodeContent(Request.Part part) {
        try {
            JsonElement e = JsonParser.parseString(new String(part.data(), StandardCharsets.UTF_8));
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = JsonParser.parseString(e.getAsString());
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(INPUT_MISSING, "content part missing or not JSON");
        }
    }

    static String mimeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        return switch (ext) {
            case "pdf" -> "application/pdf";
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "bmp" -> "image/bmp";
            case "tif", "tiff" -> "image/tiff";
            default -> "application/octet-stream";
        };
    }

    private static String pathSegment(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String viewKey(Message m, Account a, String code) {
        return m.id + "|" + a.id + "|" + code;
    }

    private static String key(String code) {
        return code.trim().toUpperCase(Locale.ROOT);
    }

    /** Seed check: the id names an entry of the map. */
    private static <K, V> K ref(Map<K, V> map, K id) {
        if (!map.containsKey(id)) throw new IllegalArgumentException("seed: unknown reference " + id);
        return id;
    }

    private Child childRef(String code) {
        Child c = children.get(key(code));
        if (c == null) throw new IllegalArgumentException("seed: unknown child code " + code);
        return c;
    }

    private Account accountRef(long id) {
        Account a = accounts.get(id);
        if (a == null) throw new IllegalArgumentException("seed: unknown account " + id);
        return a;
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static String format(Instant date) {
        return DATE.format(date);
    }

    /** Parses yyyy-MM-dd'T'HH:mm:ssZ (any digits) or ISO-8601; 70 when neither fits. */
    static Instant parseDate(String s) {
        StringBuilder ascii = new StringBuilder();
        s.trim().codePoints().forEach(cp -> ascii.append(Character.isDigit(cp) ? (char) ('0' + Character.digit(cp, 10))
                : (char) cp));
        try {
            return OffsetDateTime.parse(ascii, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)).toInstant();
        } catch (RuntimeException e) {
            try {
                return OffsetDateTime.parse(ascii).toInstant();
            } catch (RuntimeException e2) {
                throw new Fail(INPUT_MISSING, "bad date " + s);
            }
        }
    }

    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static String urlDecoded(String value) {
        if (value == null) return null;
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static boolean boolParam(Request r, String name) {
        String v = r.q(name);
        if ("true".equalsIgnoreCase(v)) return true;
        if ("false".equalsIgnoreCase(v)) return false;
        throw new Fail(INPUT_MISSING, name + " must be true or false");
    }

    private static int intParam(Request r, String name, int fallback) {
        String v = r.q(name);
        if (blank(v)) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(INPUT_MISSING, name + " must be a number");
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first non-null string value among the given keys. */
    private static String any(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        return o.has(key) ? o.get(key).getAsBoolean() : fallback;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * Output side of the app's text convention: its MessageData and PollOptionData getters run
     * unescapeJava, so only backslashes need escaping to come back unchanged.
     */
    static String escapeJava(String s) {
        return s == null ? null : s.replace("\\", "\\\\");
    }

    /**
     * Input side: the app sends title and message through escapeJava (newlines kept real). This
     * restores the text; a malformed escape leaves it as sent, like the app's own fallback.
     */
    static String unescapeJava(String s) {
        if (s == null || s.indexOf('\\') < 0) return s;
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != '\\' || i + 1 == s.length()) {
                b.append(ch);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> {
                    int j = i;
                    while (j < s.length() && s.charAt(j) == 'u') j++;
                    if (j + 4 > s.length()) return s;
                    try {
                        b.append((char) Integer.parseInt(s.substring(j, j + 4), 16));
                    } catch (NumberFormatException e) {
                        return s;
                    }
                    i = j + 3;
                }
                case '0', '1', '2', '3', '4', '5', '6', '7' -> {
                    int end = i + 1;
                    int max = n <= '3' ? i + 3 : i + 2;
                    while (end < Math.min(max, s.length()) && s.charAt(end) >= '0' && s.charAt(end) <= '7') end++;
                    b.append((char) Integer.parseInt(s.substring(i, end), 8));
                    i = end - 1;
                }
                default -> b.append(n);
            }
        }
        return b.toString();
    }
}
