// Stand-in for the school's servers: the REST routes (ApiService, RequestAPI, the collector's ApiClient, weather, policy page, images).
package nhg.loyaltycard.stub;

import nhg.loyaltycard.stub.Http.Raw;
import nhg.loyaltycard.stub.Http.Req;
import nhg.loyaltycard.stub.Store.Person;
import nhg.loyaltycard.stub.Store.Session;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static nhg.loyaltycard.stub.Http.fail;
import static nhg.loyaltycard.stub.Http.m;
import static nhg.loyaltycard.stub.Http.ok;

final class Api {
    interface Handler { Object handle(Req r, Matcher p) throws Exception; }
    record Route(String method, Pattern path, Handler handler) {}

    private final Store store;
    private final IntSupplier httpPort, socketPort;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store, IntSupplier httpPort, IntSupplier socketPort) {
        this.store = store;
        this.httpPort = httpPort;
        this.socketPort = socketPort;

        // ---- sign-in (no authorization, no APPKEY) ----
        on("POST", "/api/v1/auth/requestOTP", (r, p) -> store.requestOtp(r.js("username"), r.js("package_name")));
        on("POST", "/api/v1/auth/authenticationOTP", (r, p) -> store.verifyOtp(r.js("username"), r.js("otp")));
        on("POST", "/api/v1/auth/loginWithQR", (r, p) -> store.loginWithQr(r.js("name_qrcode")));
        on("POST", "/auth/token-refresh", (r, p) -> store.refresh(r.js("token")));
        on("POST", "/api/v1/auth/logoutMobile", (r, p) -> {   // the collector's logout sends no APPKEY and no body
            Session s = store.session(r.header("authorization"), true);
            if (s == null) throw fail(401, 401, "Token không hợp lệ");
            appKey(r, false);
            return store.logout(s, r.js("device_id"));
        });

        // ---- people ----
        on("GET", "/api/v1/student/(\\d+)/profile", (r, p) -> { auth(r); return ok(store.studentJson(store.need(store.student(id(p)), "học sinh"), true)); });
        on("GET", "/api/v1/student/(\\d+)/parentList", (r, p) -> { auth(r); return ok(store.studentJson(store.need(store.student(id(p)), "học sinh"), true)); });
        on("GET", "/api/v1/parent/(\\d+)/profile", (r, p) -> { auth(r); return ok(store.parentJson(store.need(store.parent(id(p)), "phụ huynh"))); });
        on("GET", "/api/v1/teacher/(\\d+)", (r, p) -> { auth(r); return ok(store.teacherJson(store.need(store.teacher(id(p)), "giáo viên"))); });
        on("PUT", "/api/v1/teacher/(\\d+)", (r, p) -> { auth(r); return store.updateProfile(store.need(store.teacher(id(p)), "giáo viên"), r.part("data"), r.file("image")); });
        on("PUT", "/api/v1/parent/(\\d+)", (r, p) -> { auth(r); return store.updateProfile(store.need(store.parent(id(p)), "phụ huynh"), r.part("data"), r.file("image")); });
        on("GET", "/api/v1/mobile/app_logo", (r, p) -> { auth(r); return ok(m("name", store.school.name, "logo", store.school.logo)); });
        on("GET", "/api/v1/mobile/listUserType", (r, p) -> { auth(r); return ok(m("project_type", store.school.projectType, "user_type", store.seed.userTypes)); });

        // ---- devices ----
        on("POST", "/api/v1/parent/(\\d+)/addDevice", (r, p) -> { auth(r); return store.addDevice("parent", id(p), r.js("device_id"), r.js("firebase_token")); });
        on("POST", "/api/v1/teacher/(\\d+)/addDevice", (r, p) -> { auth(r); return store.addDevice("teacher", id(p), r.js("device_id"), r.js("firebase_token")); });
        on("GET", "/api/v1/camera/checkCameraStatus", (r, p) -> { auth(r); return ok(m("cam_is_created", store.stationOfDevice(r.q("device_id")) != null)); });
        on("POST", "/api/v1/mobile/companyInfo", (r, p) -> {
            Session s = auth(r);
            if (s.role() != Store.TEACHER || !store.need(store.teacher(s.personId()), "giáo viên").permissionScan) throw fail(403, 403, "Tài khoản không có quyền quét");
            return store.companyInfo(r.js("device_id"), httpPort.getAsInt(), socketPort.getAsInt());
        });
        on("POST", "/(?:.*/)?offer", (r, p) -> { appKey(r, false); return answer(r.js("sdp"), r.js("type")); });

        // ---- notifications ----
        on("GET", "/api/v1/notification/parentList", (r, p) -> {
            Session s = auth(r);
            return store.parentNotes(r.qi("parent_id", s.personId()), r.qi("student_id"), r.date("from"), r.date("to"), r.qi("page", 1), r.qi("size", 20));
        });
        on("GET", "/api/v1/notification/parentHistory", (r, p) -> {
            Session s = auth(r);
            return store.parentHistory(r.qi("parent_id", s.personId()), r.qi("student_id"), s, r.date("from"), r.date("to"), r.qi("page", 1), r.qi("size", 20));
        });
        on("GET", "/api/v1/notification/teacherList", (r, p) -> {
            Session s = auth(r);
            return store.teacherNotes(r.qi("teacher_id", s.personId()), r.qi("class_id"), r.qi("student_id"), r.date("from"), r.date("to"), r.qi("page", 1), r.qi("size", 20));
        });
        on("GET", "/api/v1/notification/(\\d+)/parentDetail", (r, p) -> { Session s = auth(r); return store.noteDetail(id(p), store.parent(r.qi("parent_id", s.personId()))); });
        on("GET", "/api/v1/notification/(\\d+)/teacherDetail", (r, p) -> { Session s = auth(r); return store.noteDetail(id(p), store.teacher(r.qi("teacher_id", s.personId()))); });
        on("POST", "/api/v1/notification/(\\d+)/parentMarkAsSeen", (r, p) -> { auth(r); return store.markSeen(person(store.parent(ji(r, "parent_id"))), id(p)); });
        on("POST", "/api/v1/notification/parentMarkAllSeen", (r, p) -> { auth(r); return store.markSeen(person(store.parent(ji(r, "parent_id"))), null); });
        on("POST", "/api/v1/notification/(\\d+)/teacherMarkAsSeen", (r, p) -> { auth(r); return store.markSeen(person(store.teacher(ji(r, "teacher_id"))), id(p)); });
        on("POST", "/api/v1/notification/teacherMarkAllSeen", (r, p) -> { auth(r); return store.markSeen(person(store.teacher(ji(r, "teacher_id"))), null); });
        on("POST", "/api/v1/notification/parentConfirm", (r, p) -> { auth(r); return store.parentConfirm(ji(r, "parent_id"), ji(r, "notification_id")); });
        on("POST", "/api/v1/notification/(\\d+)/teacherConfirmNotify", (r, p) -> {
            auth(r);
            return store.teacherConfirm(id(p), num(r.part("content_confirmed")), num(r.part("teacher_id")), r.part("note"), r.file("image_confirmed"));
        });
        on("POST", "/api/v1/mobile/scanQR", (r, p) -> store.scanQr(auth(r), r.js("camera_qr_name"), r.jd("latitude"), r.jd("longitude")));

        // ---- classes, attendance, trips ----
        on("GET", "/api/v1/school-class/teacherClass", (r, p) -> {
            Session s = auth(r);
            return store.teacherClasses(r.qi("teacher_id", s.personId()), r.qi("page", 1), r.qi("size", 20));
        });
        on("GET", "/api/v1/teacher/(\\d+)/manageSchoolStudentWithTimekeeping", (r, p) -> {
            auth(r);
            return store.timekeeping(id(p), r.date("date"), r.qi("class_id"), r.qi("student_status", 0), r.qi("page", 1), r.qi("size", 20));
        });
        on("GET", "/api/v1/schedule/listTripScheduleStudent", (r, p) -> { Session s = auth(r); return store.trips(r.qi("student_id", s.studentId()), r.date("from"), r.date("to")); });
        on("GET", "/api/v1/schedule/(\\d+)/detailTripScheduleStudent", (r, p) -> { auth(r); return store.tripDetail(id(p)); });

        // ---- face data (the collector) ----
        on("GET", "/api/v1/user/trainStatus", (r, p) -> { Session s = auth(r); return store.trainStatus(r.qi("parent_id", s.personId())); });
        on("GET", "/api/v1/school-class/teacherSchoolClass", (r, p) -> { auth(r); return store.classGroups(r.qi("teacher_id"), r.qi("page", 1), r.qi("size", 999)); });
        on("GET", "/api/v1/staff/listStaff", (r, p) -> { auth(r); return Raw.json(200, store.staffs(r.qi("page", 0), r.qi("size", 0))); });
        on("GET", "/api/v1/user/listTrainStatus", (r, p) -> {
            auth(r);
            return store.trainList(r.qi("user_type", 1), r.qi("class_id", 0), r.q("key"), r.qi("page", 1), r.qi("size", 20));
        });
        on("POST", "/api/v1/user/uploadImage", (r, p) -> {
            Session s = auth(r);
            if (!store.collector(s)) throw fail(403, 403, "Tài khoản không có quyền thu thập dữ liệu");
            return store.upload(r.part("uid"), r.part("device_id"), r.file("file"));
        });

        // ---- outside hosts the app names: weather, policy page ----
        on("GET", "/data/2.5/weather", (r, p) -> weather(r));
        on("GET", "/(?i:policy\\.html)", (r, p) -> policy());
        on("GET", "/.+\\.(?i:png|jpe?g|gif|webp)", (r, p) -> {
            Store.Upload u = store.uploads.get(r.path.substring(1));
            return u != null ? new Raw(200, u.contentType(), u.data()) : new Raw(200, "image/png", Http.png(r.path));
        });
    }

    private void on(String method, String path, Handler h) { routes.add(new Route(method, Pattern.compile(path), h)); }

    Object handle(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher p = route.path().matcher(r.path);
            if (!p.matches()) continue;
            pathKnown = true;
            if (route.method().equals(r.method)) return route.handler().handle(r, p);
        }
        throw pathKnown ? fail(405, 405, "Method not allowed") : fail(404, 404, "Not found: " + r.path);
    }

    // ---- checks ----
    private Session auth(Req r) {
        Session s = store.session(r.header("authorization"), false);
        if (s == null) throw fail(401, 401, r.header("authorization") == null ? "Thiếu authorization" : "Token không hợp lệ hoặc đã hết hạn");
        appKey(r, true);
        return s;
    }

    private void appKey(Req r, boolean required) {
        String key = r.q("APPKEY");
        if (key == null && required || key != null && !key.equals(store.school.appkey)) throw fail(403, 403, "APPKEY không hợp lệ");
    }

    private static int id(Matcher p) { return Integer.parseInt(p.group(1)); }
    private static Person person(Person p) { if (p == null) throw fail(200, 404, "Không tìm thấy người dùng"); return p; }
    private static int ji(Req r, String key) { Integer v = r.ji(key); if (v == null) throw fail(200, 400, "Thiếu " + key); return v; }
    private static int num(String v) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { throw fail(200, 400, "Giá trị không hợp lệ: " + v); } }

    // ---- weather: the seeded place nearest to lat/lon, the temperature following the hour of the day ----
    private Object weather(Req r) {
        // Unlike the public OpenWeatherMap endpoint, which reports observed conditions for the
        // given coordinates, this reply is built from the seeded place nearest by squared
        // difference in degrees. The temperature follows the clock: f is 0 at 04:00, 0.5 at 10:00
        // and 22:00 (the cosine of a quarter turn is 0), and 1 at 16:00. So a place seeded with
        // tempMin 24 and tempMax 32 reports 28 at ten in the morning.
        Double lat = r.qd("lat"), lon = r.qd("lon");
        if (lat == null || lon == null) return Raw.json(400, m("cod", "400", "message", "Nothing to geocode"));
        Store.Place p = store.seed.weather.stream().min(Comparator.comparingDouble(x -> Math.pow(x.latitude - lat, 2) + Math.pow(x.longitude - lon, 2))).get();
        LocalTime now = LocalTime.now();
        double hour = now.getHour() + now.getMinute() / 60.0, f = (1 - Math.cos(2 * Math.PI * (hour - 4) / 24)) / 2;
        String units = r.q("units") == null ? "standard" : r.q("units");
        java.util.function.DoubleUnaryOperator t = c -> Math.round((units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15) * 100) / 100.0;
        double temp = p.tempMin + (p.tempMax - p.tempMin) * f;
        // Only coord, weather, main, dt, name and cod are sent. Fields the public reply also
        // carries, such as wind, clouds, sys and timezone, are absent. The icon's day or night
        // suffix switches at fixed hours, 06:00 and 18:00, rather than at the place's sunrise and
        // sunset.
        return m("coord", m("lon", lon, "lat", lat),
                "weather", List.of(m("id", p.id, "main", p.main, "description", p.description, "icon", p.icon + (hour >= 6 && hour < 18 ? "d" : "n"))),
                "main", m("temp", t.applyAsDouble(temp), "temp_min", t.applyAsDouble(p.tempMin), "temp_max", t.applyAsDouble(p.tempMax), "humidity", p.humidity),
                "dt", System.currentTimeMillis() / 1000, "name", p.name, "cod", 200);
    }

    private Raw policy() {
        Store.School s = store.school;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"vi\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>Chính sách bảo mật - ").append(s.name).append("</title></head><body><h1>Chính sách bảo mật</h1><h2>").append(s.name).append("</h2>");
        for (String para : s.policy) html.append("<p>").append(para).append("</p>");
        html.append("<p>Liên hệ: ").append(s.address).append(" - ĐT ").append(s.phone).append("</p></body></html>");
        return new Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- the WebRTC offer: an answer for the offer's media sections (receive only; no media is served) ----
    private Object answer(String sdp, String type) {
        // The answer's ICE candidate is a fixed loopback address, and its DTLS fingerprint is
        // random bytes with no certificate or socket behind them. A client can therefore finish
        // its signalling, but unlike with an answer from a real WebRTC peer, no ICE or DTLS
        // exchange can succeed.
        if (sdp == null || !"offer".equals(type)) return Raw.json(400, m("error", "an offer (sdp, type \"offer\") is needed"));
        SecureRandom rnd = new SecureRandom();
        byte[] fp = new byte[32];
        rnd.nextBytes(fp);
        String ufrag = Long.toString(rnd.nextLong() & 0xffffffL, 36), pwd = Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36) + Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36);
        StringBuilder a = new StringBuilder("v=0\r\no=- " + (rnd.nextLong() & Long.MAX_VALUE) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        boolean media = false;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                media = true;
                a.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                        .append("\r\na=fingerprint:sha-256 ").append(HexFormat.ofDelimiter(":").withUpperCase().formatHex(fp))
                        .append("\r\na=setup:active\r\na=rtcp-mux\r\na=candidate:1 1 udp 2130706431 127.0.0.1 9 typ host\r\na=end-of-candidates\r\n");
            } else if (!media && (line.startsWith("a=group:") || line.startsWith("a=msid-semantic"))) {
                a.append(line).append("\r\n");
            } else if (media && (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:") || line.startsWith("a=extmap:"))) {
                a.append(line).append("\r\n");
            } else if (media && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                a.append(line.equals("a=sendrecv") || line.equals("a=sendonly") ? "a=recvonly" : line.equals("a=recvonly") ? "a=sendonly" : line).append("\r\n");
            }
        }
        return m("sdp", a.toString(), "type", "answer");
    }
}
