// Backend stand-in, not the product's server: the neighbourhood circle ("donuts" forum: posts, likes,
// comments, replies to me) and the community events, answered from
// State. Posts keep their author, label, community, pictures, likes and comments; a comment on
// someone else's post or comment leaves that person a message (与我相关) until they read it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static standin.BackendServer.javaUrl;
import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class CircleRoutes {

    private static final String DONUTS = "/mobileInterface/donuts/";
    private static final String ACTIVITY = "/mobileInterface/activity/activityinfo/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CircleRoutes() {
    }

    static void install() {
        register(DONUTS + "forumNoteType", (req, st) -> withArray(reply("0", "查询成功"), "data", st.list("forumLabels")));
        register(DONUTS + "forumNoteList", CircleRoutes::noteList);
        register(DONUTS + "forumNoteView", CircleRoutes::noteView);
        register(DONUTS + "publishForumNote", CircleRoutes::publish);
        register(DONUTS + "updatePraiseStatu", CircleRoutes::praise);
        register(DONUTS + "commentsReply", CircleRoutes::comment);
        register(DONUTS + "deleteNote", CircleRoutes::deleteNote);
        register(DONUTS + "deleteDiscuss", CircleRoutes::deleteDiscuss);
        register(DONUTS + "newMessagesNum", CircleRoutes::newMessages);
        register(DONUTS + "selectMessages", CircleRoutes::selectMessages);
        register(ACTIVITY + "listActivityType", (req, st) -> withArray(reply("0", "查询成功"), "list", st.list("activityTypes")));
        register(ACTIVITY + "listActivityInfo", CircleRoutes::activityList);
        register(ACTIVITY + "listMyActivityType", CircleRoutes::myActivityList);
        register(ACTIVITY + "getByIdActivity", CircleRoutes::activityDetail);
        register(ACTIVITY + "saveActivity", CircleRoutes::saveActivity);
        register(ACTIVITY + "saveJoin", CircleRoutes::join);
    }

    // ---------------------------------------------------------------- forum

    /** Posts of a community, by label, by author (my posts) or containing key (search); newest first, paged. */
    static JsonElement noteList(JsonObject req, State st) {
        String label = str(req, "labelTypeId");
        String author = str(req, "userId");
        String key = str(req, "key");
        List<JsonObject> found = select(st.list("forumNotes"), note ->
                str(note, "smallCommunityCode").equals(str(req, "smallCommunityCode"))
                        && (label.isEmpty() || label.equals(str(note, "labelId")))
                        && (author.isEmpty() || author.equals(str(note, "userId")))
                        && (key.isEmpty() || str(note, "content").contains(key)));
        found.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject note : page(found, req, "pageIndex", "pageSize")) {
            page.add(asRead(note, st));
        }
        JsonObject out = withArray(reply("0", "查询成功"), "noteList", page);
        out.addProperty("totalNum", String.valueOf(found.size()));
        return out;
    }

    static JsonElement noteView(JsonObject req, State st) {
        JsonObject note = st.find("forumNotes", "forumNoteId", str(req, "forumNoteId"));
        if (note == null) {
            JsonObject out = reply("2", "该帖子已删除");
            out.add("data", null);
            return out;
        }
        return withNote(reply("0", "查询成功"), note, st);
    }

    /** Text or at least one picture; the label is one of forumLabels. */
    static JsonElement publish(JsonObject req, State st) {
        JsonArray pics = req.has("picList") && req.get("picList").isJsonArray() ? req.getAsJsonArray("picList") : new JsonArray();
        if (str(req, "content").trim().isEmpty() && pics.size() == 0) {
            return reply("1", "请输入文字内容或者添加图片");
        }
        if (user(st, str(req, "userId")) == null) {
            return reply("1", "请先登录");
        }
        if (st.find("forumLabels", "id", str(req, "labelId")) == null) {
            return reply("1", "请选择帖子类别");
        }
        JsonObject note = new JsonObject();
        note.addProperty("forumNoteId", "N" + st.nextId());
        note.addProperty("labelId", str(req, "labelId"));
        note.addProperty("smallCommunityCode", str(req, "smallCommunityCode"));
        note.addProperty("userId", str(req, "userId"));
        note.addProperty("content", str(req, "content"));
        note.addProperty("currentPosition", "1".equals(str(req, "isShow")) ? str(req, "currentPosition") : "");
        note.addProperty("createTime", now());
        JsonArray paths = new JsonArray();
        for (JsonElement pic : pics) {
            paths.add(picturePath(st, str(pic.getAsJsonObject(), "pictrueId")));
        }
        note.add("pictures", paths);
        note.add("praises", new JsonArray());
        note.add("discussions", new JsonArray());
        st.list("forumNotes").add(note);
        return reply("0", "发布成功");
    }

    /** Likes the post, or takes the like back ("2") when this user liked it already. */
    static JsonElement praise(JsonObject req, State st) {
        JsonObject note = st.find("forumNotes", "forumNoteId", str(req, "forumNoteId"));
        String userId = str(req, "userId");
        if (note == null) {
            return reply("1", "该帖子已删除");
        }
        if (user(st, userId) == null) {
            return reply("1", "请先登录");
        }
        JsonArray praises = note.getAsJsonArray("praises");
        JsonObject out;
        if (praises.remove(new com.google.gson.JsonPrimitive(userId))) {
            out = reply("2", "已取消点赞");
        } else {
            praises.add(userId);
            out = reply("0", "点赞成功");
        }
        return withNote(out, note, st);
    }

    /**
     * A comment on the post (commentsReplyUser empty) or a reply to that user. Empty text is
     * refused; emoji answer "9". The post's author and the user replied to get a message.
     */
    static JsonElement comment(JsonObject req, State st) {
        JsonObject note = st.find("forumNotes", "forumNoteId", str(req, "noteId"));
        String userId = str(req, "userId");
        String text = str(req, "commentsReplyContent");
        if (note == null) {
            return reply("1", "该帖子已删除");
        }
        if (user(st, userId) == null) {
            return reply("1", "请先登录");
        }
        if (text.trim().isEmpty()) {
            return reply("1", "评论内容不能为空");
        }
        if (text.codePoints().anyMatch(c -> c > 0xFFFF)) {
            return reply("9", "暂不支持表情");
        }
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussId", "D" + st.nextId());
        discussion.addProperty("userId", userId);
        discussion.addProperty("replyUserId", str(req, "commentsReplyUser"));
        discussion.addProperty("replyUserType", str(req, "replyUserType"));
        discussion.addProperty("content", text);
        discussion.addProperty("createTime", now());
        note.getAsJsonArray("discussions").add(discussion);
        for (String to : new String[] {str(note, "userId"), str(req, "commentsReplyUser")}) {
            if (!to.isEmpty() && !to.equals(userId) && !hasMessage(st, discussion, to)) {
                JsonObject message = new JsonObject();
                message.addProperty("toUserId", to);
                message.addProperty("discussId", str(discussion, "discussId"));
                message.addProperty("noteId", str(note, "forumNoteId"));
                message.addProperty("read", false);
                st.list("forumMessages").add(message);
            }
        }
        return reply("0", "评论成功");
    }

    /** Only the author deletes a post. */
    static JsonElement deleteNote(JsonObject req, State st) {
        JsonObject note = st.find("forumNotes", "forumNoteId", str(req, "forumNoteId"));
        if (note == null) {
            return reply("1", "该帖子已删除");
        }
        if (!str(note, "userId").equals(str(req, "userId"))) {
            return reply("1", "只能删除自己的帖子");
        }
        st.list("forumNotes").remove(note);
        return reply("0", "删除成功");
    }

    /** Only the comment's writer deletes it (a request without userId is taken as the writer's). */
    static JsonElement deleteDiscuss(JsonObject req, State st) {
        for (JsonElement element : st.list("forumNotes")) {
            JsonArray discussions = element.getAsJsonObject().getAsJsonArray("discussions");
            JsonObject discussion = State.find(discussions, "discussId", str(req, "discussId"));
            if (discussion != null) {
                String userId = str(req, "userId");
                if (!userId.isEmpty() && !userId.equals(str(discussion, "userId"))) {
                    return reply("1", "只能删除自己的评论");
                }
                discussions.remove(discussion);
                return reply("0", "删除成功");
            }
        }
        return reply("1", "该评论已删除");
    }

    static JsonElement newMessages(JsonObject req, State st) {
        int count = 0;
        for (JsonObject message : messages(st, str(req, "userId"))) {
            count += message.get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("newMessagesNum", String.valueOf(count));
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    /** Replies to my posts and comments, newest first, 10 a page; reading them clears the count. */
    static JsonElement selectMessages(JsonObject req, State st) {
        List<JsonObject> mine = messages(st, str(req, "userId"));
        java.util.Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject message : page(mine, req, "pageIndex", null)) {
            message.addProperty("read", true);
            JsonObject note = st.find("forumNotes", "forumNoteId", str(message, "noteId"));
            JsonObject discussion = note == null ? null
                    : State.find(note.getAsJsonArray("discussions"), "discussId", str(message, "discussId"));
            if (discussion != null) {
                JsonObject item = new JsonObject();
                item.addProperty("noteId", str(note, "forumNoteId"));
                item.addProperty("noteSource", "1");
                item.addProperty("discussId", str(discussion, "discussId"));
                item.addProperty("nickName", nick(st, str(discussion, "userId")));
                item.addProperty("content", str(discussion, "content"));
                item.addProperty("noteContent", str(note, "content"));
                item.addProperty("createTime", str(discussion, "createTime"));
                list.add(item);
            }
        }
        JsonObject data = withArray(new JsonObject(), "list", list);
        data.addProperty("totalNumber", String.valueOf(mine.size()));
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    private static boolean hasMessage(State st, JsonObject discussion, String to) {
        for (JsonObject message : messages(st, to)) {
            if (str(message, "discussId").equals(str(discussion, "discussId"))) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> messages(State st, String userId) {
        return select(st.list("forumMessages"), m -> str(m, "toUserId").equals(userId)
                && st.find("forumNotes", "forumNoteId", str(m, "noteId")) != null);
    }

    /** A post as the app reads it (noteList item, forumNoteView data). */
    private static JsonObject asRead(JsonObject note, State st) {
        JsonObject out = new JsonObject();
        String author = str(note, "userId");
        out.addProperty("forumNoteId", str(note, "forumNoteId"));
        out.addProperty("noteSource", "1");
        out.addProperty("labelId", str(note, "labelId"));
        out.addProperty("userId", author);
        out.addProperty("nickName", nick(st, author));
        out.addProperty("userPicturePath", head(st, author));
        out.addProperty("content", str(note, "content"));
        out.addProperty("createTime", str(note, "createTime"));
        out.addProperty("currentPosition", str(note, "currentPosition"));
        out.addProperty("howLong", howLong(str(note, "createTime")));
        JsonArray pictures = new JsonArray();
        for (JsonElement path : note.getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("picturePath", url(path.getAsString()));
            pictures.add(picture);
        }
        out.add("notePictureList", pictures);
        JsonArray praises = new JsonArray();
        for (JsonElement userId : note.getAsJsonArray("praises")) {
            JsonObject praise = new JsonObject();
            praise.addProperty("praisedUserId", userId.getAsString());
            praise.addProperty("picturePath", head(st, userId.getAsString()));
            praises.add(praise);
        }
        out.add("praiseList", praises);
        JsonArray discussions = new JsonArray();
        for (JsonElement element : note.getAsJsonArray("discussions")) {
            JsonObject d = element.getAsJsonObject();
            JsonObject discussion = new JsonObject();
            discussion.addProperty("discussId", str(d, "discussId"));
            discussion.addProperty("createUserId", str(d, "userId"));
            discussion.addProperty("createNickName", nick(st, str(d, "userId")));
            discussion.addProperty("createUserType", "0");
            discussion.addProperty("createNoteUserId", author);
            discussion.addProperty("replyUserId", str(d, "replyUserId"));
            discussion.addProperty("replyNickName", str(d, "replyUserId").isEmpty() ? "" : nick(st, str(d, "replyUserId")));
            discussion.addProperty("replyUserType", str(d, "replyUserType"));
            discussion.addProperty("content", str(d, "content"));
            discussion.addProperty("createTime", str(d, "createTime"));
            discussions.add(discussion);
        }
        out.add("discussList", discussions);
        return out;
    }

    private static JsonObject withNote(JsonObject out, JsonObject note, State st) {
        out.add("data", asRead(note, st));
        return out;
    }

    /** A picture sent by id: where the upload of that id is kept, else the id itself. */
    private static String picturePath(State st, String id) {
        JsonObject upload = st.find("uploads", "id", id);
        return upload == null ? id : "/upload/" + str(upload, "filename");
    }

    /** A stand-in path ("/images/..", "/upload/..") as an address on the Java side. */
    private static String url(String path) {
        return path.startsWith("/") ? javaUrl(path) : path;
    }

    private static String howLong(String createTime) {
        try {
            long minutes = java.time.Duration.between(LocalDateTime.parse(createTime, TIME), LocalDateTime.now()).toMinutes();
            return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前"
                    : minutes / 1440 + "天前";
        } catch (RuntimeException e) {
            return createTime;
        }
    }

    // ---------------------------------------------------------------- community events

    /** Events of the community, of one type ("" or absent: all). */
    static JsonElement activityList(JsonObject req, State st) {
        String type = str(req, "activityTypeId");
        List<JsonObject> found = select(st.list("activities"), a ->
                str(a, "smallCommunityCode").equals(str(req, "smallCommunityCode"))
                        && (type.isEmpty() || type.equals(str(a, "activityTypeId"))));
        return activityPage(found, req, st);
    }

    /** My events: myActivityState "1" the ones I started, "2" the ones I joined, else both. */
    static JsonElement myActivityList(JsonObject req, State st) {
        String me = str(req, "phoneUserId");
        String state = str(req, "myActivityState");
        List<JsonObject> found = select(st.list("activities"), a -> {
            boolean started = me.equals(str(a, "phoneUserId"));
            boolean joined = joined(a, me);
            return str(a, "smallCommunityCode").equals(str(req, "smallCommunityCode"))
                    && ("1".equals(state) ? started : "2".equals(state) ? joined && !started : started || joined);
        });
        return activityPage(found, req, st);
    }

    static JsonElement activityDetail(JsonObject req, State st) {
        JsonObject activity = st.find("activities", "id", str(req, "activityId"));
        if (activity == null) {
            return reply("1", "该活动不存在");
        }
        JsonObject out = activityItem(activity, str(req, "phoneUserId"), st);
        out.addProperty("result", "0");
        out.addProperty("message", "查询成功");
        out.addProperty("phoneUserId", str(activity, "phoneUserId"));
        out.addProperty("activityTypeDesc", str(activity, "activityTypeDesc"));
        JsonObject organizer = user(st, str(activity, "phoneUserId"));
        out.addProperty("mobileNumber", str(organizer, "mobile"));
        JsonArray pics = new JsonArray();
        for (JsonElement path : activity.getAsJsonArray("pictures")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("activityPic", url(path.getAsString()));
            pics.add(pic);
        }
        out.add("picList", pics);
        JsonArray joined = new JsonArray();
        for (JsonElement userId : activity.getAsJsonArray("joins")) {
            JsonObject member = new JsonObject();
            member.addProperty("phoneUserName", nick(st, userId.getAsString()));
            member.addProperty("smallHeadPicPath", head(st, userId.getAsString()));
            joined.add(member);
        }
        out.add("list", joined);
        return out;
    }

    /** Type, address, time (not past), 1 or more places and at least one picture. */
    static JsonElement saveActivity(JsonObject req, State st) {
        JsonArray pics = req.has("picList") && req.get("picList").isJsonArray() ? req.getAsJsonArray("picList") : new JsonArray();
        int places;
        try {
            places = Integer.parseInt(str(req, "activityNumber"));
        } catch (NumberFormatException e) {
            places = 0;
        }
        if (user(st, str(req, "phoneUserId")) == null) {
            return reply("1", "请先登录");
        }
        if (st.find("activityTypes", "id", str(req, "activityTypeId")) == null) {
            return reply("1", "请选择活动类型");
        }
        if (str(req, "activityAdress").trim().isEmpty() || places < 1 || pics.size() == 0) {
            return reply("1", "活动信息不完整");
        }
        if (ended(str(req, "activityTime"))) {
            return reply("1", "活动时间不能早于现在");
        }
        JsonObject activity = new JsonObject();
        activity.addProperty("id", "A" + st.nextId());
        for (String field : new String[] {"activityTypeId", "phoneUserId", "smallCommunityCode", "activityAdress",
                "activityTime", "activityTypeDesc"}) {
            activity.addProperty(field, str(req, field));
        }
        activity.addProperty("activityNumber", String.valueOf(places));
        JsonArray paths = new JsonArray();
        for (JsonElement pic : pics) {
            paths.add(picturePath(st, str(pic.getAsJsonObject(), "pictrueId")));
        }
        activity.add("pictures", paths);
        activity.add("joins", new JsonArray());
        st.list("activities").add(activity);
        return reply("0", "发布成功");
    }

    /** Joins an open event that is not mine, not full and not joined yet. */
    static JsonElement join(JsonObject req, State st) {
        JsonObject activity = st.find("activities", "id", str(req, "activityId"));
        String me = str(req, "phoneUserId");
        if (activity == null) {
            return reply("1", "该活动不存在");
        }
        if (user(st, me) == null) {
            return reply("1", "请先登录");
        }
        switch (state(activity, me)) {
            case 0:
                return reply("1", "活动已结束");
            case 1:
                return reply("1", "活动人数已满");
            case 3:
                return reply("1", "您已参加该活动");
            default:
                break;
        }
        if (me.equals(str(activity, "phoneUserId"))) {
            return reply("1", "不能参加自己发起的活动");
        }
        activity.getAsJsonArray("joins").add(me);
        return reply("0", "参加成功");
    }

    private static JsonElement activityPage(List<JsonObject> found, JsonObject req, State st) {
        found.sort(Comparator.comparing((JsonObject a) -> str(a, "activityTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject activity : page(found, req, "indexPage", "pageSize")) {
            list.add(activityItem(activity, str(req, "phoneUserId"), st));
        }
        return withArray(reply("0", "查询成功"), "list", list);
    }

    private static JsonObject activityItem(JsonObject activity, String me, State st) {
        JsonObject type = st.find("activityTypes", "id", str(activity, "activityTypeId"));
        String organizer = str(activity, "phoneUserId");
        int state = state(activity, me);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(activity, "id"));
        out.addProperty("activityTypeName", str(type, "activityTypeName"));
        out.addProperty("phoneUserName", nick(st, organizer));
        out.addProperty("smallHeadPicPath", head(st, organizer));
        out.addProperty("activityNumber", str(activity, "activityNumber"));
        out.addProperty("joinUserNum", String.valueOf(activity.getAsJsonArray("joins").size()));
        out.addProperty("activityTime", str(activity, "activityTime"));
        out.addProperty("activityAdress", str(activity, "activityAdress"));
        out.addProperty("intActivityState", String.valueOf(state));
        out.addProperty("activityState", new String[] {"已结束", "已满员", "报名中", "已参加"}[state]);
        return out;
    }

    /** 0 ended, 1 full, 2 open, 3 joined by me. */
    private static int state(JsonObject activity, String me) {
        if (joined(activity, me)) {
            return 3;
        }
        if (ended(str(activity, "activityTime"))) {
            return 0;
        }
        int places = Integer.parseInt(str(activity, "activityNumber"));
        return activity.getAsJsonArray("joins").size() >= places ? 1 : 2;
    }

    private static boolean joined(JsonObject activity, String me) {
        return !me.isEmpty() && activity.getAsJsonArray("joins").contains(new com.google.gson.JsonPrimitive(me));
    }

    /** The app sends "yyyy-MM-dd HH:mm:ss" (seconds may be missing); an unreadable time counts as past. */
    private static boolean ended(String time) {
        try {
            String t = time.trim();
            return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, TIME).isBefore(LocalDateTime.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject user(State st, String userId) {
        return st.find("users", "userId", userId);
    }

    private static String nick(State st, String userId) {
        JsonObject user = user(st, userId);
        return str(user, "nickName").isEmpty() ? str(user, "mobile") : str(user, "nickName");
    }

    /** The user's head picture, or the stand-in's default head picture path. */
    private static String head(State st, String userId) {
        String path = str(user(st, userId), "smallHeadPicPath");
        return url(path.isEmpty() ? "/images/head.png" : path);
    }

    private static List<JsonObject> select(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) {
                out.add(element.getAsJsonObject());
            }
        }
        return out;
    }

    /** Page pageField (from 1) of size sizeField (default 10). */
    private static List<JsonObject> page(List<JsonObject> all, JsonObject req, String pageField, String sizeField) {
        int page = number(str(req, pageField), 1);
        int size = sizeField == null ? 10 : number(str(req, sizeField), 10);
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int number(String text, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject withArray(JsonObject out, String name, JsonArray array) {
        out.add(name, array.deepCopy());
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
