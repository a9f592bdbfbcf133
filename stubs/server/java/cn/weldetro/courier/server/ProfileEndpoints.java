// Test-side stand-in of the courier platform's server: the calls of the personal center, the
// profile, the accreditation, credit and identity checks, the share screen; the courier's QR code
// picture and the video cloud's upload.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * userQRcode, getApplyCourier, modifymymeans, upLoadHeadImg, upAlbum/delAlbum, the picture upload
 * ("returnurl"), creditrecord, userSincerityList, userScoreList, getUserSkillTag,
 * verifyUserSkillInfo, upOccupation, faceToken, getauthentication, authentication_uoload,
 * getCreditInfo, attendanceStats, fenceConfig, videoToken and uploadVideo, shareconfig and share.
 * Files: /qrcode/username.png, the QR code of the courier's invitation link; /vod/, where the
 * video cloud's SDK (stubs/sdk TXUGCPublish) puts a file with the signature that videoToken gave
 * and is answered its address. The courier's data
 * stays on its account: "courier" (company), "myalbum", "credit" (totals and records),
 * "sincerityrecords", "scores", "skills" (the skill tags with their documents), "cardauth" (card,
 * badge), "attendance" (join date, months by "yyyy-MM"), "fence" (the region's polyline).
 */
public class ProfileEndpoints {

    private static final Random RANDOM = new Random();

    private static JSONArray list(JSONObject owner, String key) {
        JSONArray list = owner.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            owner.put(key, list);
        }
        return list;
    }

    private static JSONObject skill(JSONObject account, String id) {
        JSONArray skills = list(account, "skills");
        for (int i = 0; i < skills.size(); i++) {
            if (skills.getJSONObject(i).getString("skill_tag_id").equals(id)) {
                return skills.getJSONObject(i);
            }
        }
        return null;
    }

    /** The update package's address with the courier's invitation code: what is shared and what the QR code holds. */
    private static String inviteUrl(CourierServer server, JSONObject account) {
        return AccountEndpoints.resolve(server, server.state.config.getString("downloadpath")) + "?invitecode=" + account.getString("invitecode");
    }

    /** The text as a QR code in a PNG. */
    private static byte[] qrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void register(final CourierServer server) {
        // The courier's QR code picture (UserQrCodeRequest reads "url").
        server.onSession("userQRcode", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("url", server.url() + "/qrcode/" + account.getString("username") + ".png");
            return CourierServer.ok(body);
        });
        server.onPath("/qrcode/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JSONObject account = server.state.account(path.substring("/qrcode/".length()).replace(".png", ""));
            AccountEndpoints.send(exchange, 200, account == null ? null : qrCode(inviteUrl(server, account)));
        });

        // The share screen's text (ShareConfig): the settings' share text with the courier's
        // invitation code, and the invitation link.
        server.onSession("shareconfig", (call, account) -> {
            JSONObject share = server.state.config.getJSONObject("share");
            JSONObject body = new JSONObject(true);
            body.put("title", share.getString("title"));
            body.put("content", String.format(share.getString("content"), account.getString("invitecode")));
            body.put("url", inviteUrl(server, account));
            return CourierServer.ok(body);
        });

        // A share made (platform 1 moments, 2 WeChat, 6 QZone, 7 QQ): kept on the courier.
        server.onSession("share", (call, account) -> {
            list(account, "shares").add(call.params.getIntValue("platform"));
            return CourierServer.ok();
        });

        // The courier's company and emergency contact (model Courier).
        server.onSession("getApplyCourier", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.putAll(account.getJSONObject("courier"));
            body.put("emergency_contact", account.getString("emergency_contact"));
            body.put("emergency_phone", account.getString("emergency_phone"));
            return CourierServer.ok(body);
        });

        // Transport mode (a transporttypeid, "0" for any) or the emergency contact.
        server.onSession("modifymymeans", (call, account) -> {
            String contact = call.param("emergency_contact");
            String phone = call.param("emergency_phone");
            if (contact != null && (contact.isEmpty() || phone == null || !phone.matches("1\\d{10}"))) {
                return CourierServer.fail("请填写正确的联系人和手机号");
            }
            for (String key : new String[] {"travelmode", "emergency_contact", "emergency_phone"}) {
                if (call.param(key) != null) {
                    account.put(key, call.param(key));
                }
            }
            return CourierServer.ok();
        });

        // The head picture, by the URL that the picture upload gave.
        server.onSession("upLoadHeadImg", (call, account) -> {
            String url = call.param("protraiturl");
            if (url == null || url.isEmpty()) {
                return CourierServer.fail("请上传头像");
            }
            account.put("headimgurl", url);
            JSONObject body = new JSONObject(true);
            body.put("smallheadimgurl", url);
            return CourierServer.ok(body);
        });

        // The album: at most four pictures; both answer the album (model UploadAlbumState).
        server.onSession("upAlbum", (call, account) -> {
            JSONArray album = list(account, "myalbum");
            if (album.size() >= 4) {
                return CourierServer.fail("最多上传4张照片");
            }
            JSONObject image = new JSONObject(true);
            image.put("imgid", String.valueOf(account.getIntValue("albumseq") + 1));
            image.put("imgurl", call.param("imgurl"));
            account.put("albumseq", account.getIntValue("albumseq") + 1);
            album.add(image);
            JSONObject body = new JSONObject(true);
            body.put("myalbum", album);
            return CourierServer.ok(body);
        });
        server.onSession("delAlbum", (call, account) -> {
            JSONArray album = list(account, "myalbum");
            for (int i = 0; i < album.size(); i++) {
                if (album.getJSONObject(i).getString("imgid").equals(call.param("imgid"))) {
                    album.remove(i);
                    JSONObject body = new JSONObject(true);
                    body.put("myalbum", album);
                    return CourierServer.ok(body);
                }
            }
            return CourierServer.fail("照片不存在");
        });

        // The credit limit: totals and a page of records (CreditRecordRequest).
        server.onSession("creditrecord", (call, account) -> {
            JSONObject credit = account.getJSONObject("credit");
            JSONObject body = CourierServer.page(list(credit, "records"), call, "detail");
            for (String key : new String[] {"creditmoney", "balanceprice", "usedceprice", "platformceprice", "aloneceprice"}) {
                body.put(key, credit.getString(key));
            }
            return body;
        });

        // Sincerity and score histories, paged.
        server.onSession("userSincerityList", (call, account) -> CourierServer.page(list(account, "sincerityrecords"), call, "data"));
        server.onSession("userScoreList", (call, account) -> CourierServer.page(list(account, "scores"), call, "data"));

        // One skill tag with the documents it asks for and those uploaded (ResSkillDetailBean).
        server.onSession("getUserSkillTag", (call, account) -> {
            JSONObject skill = skill(account, call.param("skill_tag_id"));
            if (skill == null) {
                return CourierServer.fail("认证项目不存在");
            }
            // One document a name asked for: the one sent, or an empty one to take.
            JSONArray docs = new JSONArray();
            JSONArray names = list(skill, "doc_names");
            for (int i = 0; i < names.size(); i++) {
                JSONObject doc = new JSONObject(true);
                doc.put("doc_name", names.getString(i));
                doc.put("doc_url", "");
                doc.put("status", "0");
                JSONArray sent = list(skill, "docs");
                for (int j = 0; j < sent.size(); j++) {
                    if (names.getString(i).equals(sent.getJSONObject(j).getString("doc_name"))) {
                        doc.putAll(sent.getJSONObject(j));
                    }
                }
                docs.add(doc);
            }
            JSONObject body = new JSONObject(true);
            body.putAll(skill);
            body.remove("docs");
            body.put("user_skill_tag_docs", docs);
            return CourierServer.ok(body);
        });

        // The documents of a skill tag, each uploaded (none for the face check): the tag goes to
        // checking ("1").
        server.onSession("verifyUserSkillInfo", (call, account) -> {
            JSONObject skill = skill(account, call.param("skill_tag_id"));
            if (skill == null) {
                return CourierServer.fail("认证项目不存在");
            }
            JSONArray docs = call.params.getJSONArray("docList");
            if (docs == null) {
                docs = new JSONArray();
            }
            if (docs.size() < list(skill, "doc_names").size()) {
                return CourierServer.fail("请上传认证资料");
            }
            JSONArray stored = new JSONArray();
            for (int i = 0; i < docs.size(); i++) {
                JSONObject doc = new JSONObject(true);
                doc.putAll(docs.getJSONObject(i));
                doc.put("status", "1");
                stored.add(doc);
            }
            skill.put("docs", stored);
            skill.put("status", "1");
            skill.put("user_verified", 1);
            return CourierServer.ok();
        });

        server.onSession("upOccupation", (call, account) -> {
            String occupation = call.param("occupation");
            if (occupation == null || occupation.isEmpty()) {
                return CourierServer.fail("请选择职业");
            }
            account.put("occupation", occupation);
            return CourierServer.ok();
        });

        // The number to read aloud for the face check, kept until the next request.
        server.onSession("faceToken", (call, account) -> {
            JSONObject data = new JSONObject(true);
            data.put("name", account.getString("name"));
            data.put("idcard", account.getString("idcard"));
            data.put("sign", Integer.toHexString(RANDOM.nextInt()));
            data.put("number", String.format("%04d", RANDOM.nextInt(10000)));
            account.put("facenumber", data.getString("number"));
            JSONObject body = new JSONObject(true);
            body.put("data", data);
            return CourierServer.ok(body);
        });

        // The business card and the work badge (AuthenticationRequest; status "2" checking, "3"
        // passed, "4" refused); an upload (type 1 card, 2 badge) puts one to checking.
        server.onSession("getauthentication", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("datas", account.getJSONObject("cardauth"));
            return CourierServer.ok(body);
        });
        server.onSession("authentication_uoload", (call, account) -> {
            String type = "1".equals(call.param("type")) ? "card" : "2".equals(call.param("type")) ? "badge" : null;
            if (type == null || call.param("url") == null) {
                return CourierServer.fail("参数错误");
            }
            JSONObject info = new JSONObject(true);
            info.put("url", call.param("url"));
            info.put("status", "2");
            info.put("remark", "");
            account.getJSONObject("cardauth").put(type, info);
            return CourierServer.ok();
        });

        // One month of attendance (model SupererInfo): the days on duty and the month's totals.
        server.onSession("attendanceStats", (call, account) -> {
            JSONObject attendance = account.getJSONObject("attendance");
            String month = String.format("%04d-%02d", call.params.getIntValue("year"), call.params.getIntValue("month"));
            JSONObject stats = attendance.getJSONObject("months").getJSONObject(month);
            JSONObject body = new JSONObject(true);
            body.put("join_super_date", attendance.getString("join_super_date"));
            body.put("valid_dates", stats == null ? new JSONArray() : stats.getJSONArray("valid_dates"));
            body.put("valid_day", body.getJSONArray("valid_dates").size());
            for (String key : new String[] {"month_money_sum", "month_done_count", "reassign_count"}) {
                body.put(key, stats == null ? 0 : stats.get(key));
            }
            return CourierServer.ok(body);
        });

        // The courier's service region (RegionSphereInfo): one fence, "lat,lng|..." corners.
        server.onSession("fenceConfig", (call, account) -> {
            JSONArray fences = new JSONArray();
            if (account.getString("fence") != null) {
                JSONObject fence = new JSONObject(true);
                fence.put("polyline", account.getString("fence"));
                fences.add(fence);
            }
            JSONObject body = new JSONObject(true);
            body.put("data", fences);
            return CourierServer.ok(body);
        });

        // The signature for the cloud video upload (read as ResFaceTokenBean's data.sign), kept
        // for the cloud to check.
        server.onSession("videoToken", (call, account) -> {
            JSONObject data = new JSONObject(true);
            data.put("sign", Integer.toHexString(RANDOM.nextInt()));
            account.put("videosign", data.getString("sign"));
            JSONObject body = new JSONObject(true);
            body.put("data", data);
            return CourierServer.ok(body);
        });

        // The video cloud: a POST with a signature that videoToken gave stores the body and answers
        // its address (named like the path's file); a GET answers what was stored.
        server.onPath("/vod/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                AccountEndpoints.send(exchange, 200, server.state.uploads.get(server.url() + path));
                return;
            }
            String sign = exchange.getRequestHeaders().getFirst("Signature");
            if (sign == null || server.state.accounts.stream().noneMatch(a -> sign.equals(((JSONObject) a).getString("videosign")))) {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
                return;
            }
            String url = server.url() + "/vod/" + UUID.randomUUID().toString().replace("-", "") + "-" + path.substring(path.lastIndexOf('/') + 1);
            server.state.uploads.put(url, exchange.getRequestBody().readAllBytes());
            AccountEndpoints.send(exchange, 200, url.getBytes(StandardCharsets.UTF_8));
        });

        // An uploaded video of a buy order of the courier's: kept on the order.
        server.onSession("uploadVideo", (call, account) -> {
            JSONObject order = null;
            for (int i = 0; i < server.state.orders.size(); i++) {
                JSONObject o = server.state.orders.getJSONObject(i);
                if (call.param("id") != null && call.param("id").equals(o.getString("goodsid")) && account.getString("username").equals(o.getString("courier"))) {
                    order = o;
                }
            }
            if (order == null || call.param("src") == null || call.param("src").isEmpty()) {
                return CourierServer.fail(order == null ? "订单不存在" : "视频上传失败");
            }
            JSONObject video = new JSONObject(true);
            for (String key : new String[] {"src", "img", "videoid", "time"}) {
                video.put(key, call.params.get(key));
            }
            list(order, "videos").add(video);
            return CourierServer.ok();
        });

        // The credit score (ResCreditInfo).
        server.onSession("getCreditInfo", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("data", JSON.parse(account.getJSONObject("creditinfo").toJSONString()));
            return CourierServer.ok(body);
        });
    }
}
