// Stand-in of the app's backend for tests and runs (not the real server): the forum: feeds, posts, comments, likes, messages.
package com.velvarex.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the forum: feeds, posts, comments, likes, messages. Besides the platform's
 * announcements (seeded), everything here is made by the agents' own calls (addReply, operBBS)
 * and kept in memory: posts newest first, each post's comments newest first and likes in the
 * order given, and per agent the messages about his posts and comments (0 = a comment on my post,
 * 1 = a reply to my comment, 2 = a like), newest first.
 */
class ForumApi extends AreaApi {

    /** Longest text of a post or comment, as the publish screen allows. */
    private static final int MAX_CONTENT = 200;
    private static final int MAX_PHOTOS = 9;
    /** Comments carried with each post of a feed ("remark"); the rest are read from commentList. */
    private static final int FEED_COMMENTS = 3;

    private final Gson mGson = new Gson();
    private final List<Map<String, Object>> mPosts = new ArrayList<Map<String, Object>>();
    /** post id -> comments */
    private final Map<Integer, List<Map<String, Object>>> mComments = new HashMap<Integer, List<Map<String, Object>>>();
    /** post id -> likes */
    private final Map<Integer, List<Map<String, Object>>> mLikes = new HashMap<Integer, List<Map<String, Object>>>();
    /** jid -> messages for that agent */
    private final Map<Integer, List<Map<String, Object>>> mMessages = new HashMap<Integer, List<Map<String, Object>>>();
    private int mNextId = 1;

    ForumApi(StubState state) {
        super(state);
        try {
            // the platform's announcements (type 1), older than anything posted here
            mPosts.addAll(state.loadSeed("forum_notices.tsv"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "bbsList.action":
            return p.containsKey("id") ? onePost(StubServer.getInt(p, "id", 0)) : feed(p);
        case "addReply.action":
            return addReply(p, session);
        case "commentList.action":
            return commentList(p);
        case "operBBS.action":
            return praise(p, session);
        case "praiseList.action":
            return praiseList(p);
        case "deleteBbs.action":
            return deletePost(p, session);
        case "messageWarn.action":
            return messages(p, session);
        case "myBbsList.action":
            return agentPosts(p);
        default:
            return null;
        }
    }

    // ---- feeds ----

    /**
     * BBS_LIST: posts of the given types ("0,1,2,4"), of one city (cityId > 0; posts of city 0
     * are for every city), one project (fid) or one author (jid). An empty result is -4 (the
     * project feed then clears its list).
     */
    private synchronized Map<String, Object> feed(Map<String, String> p) {
        List<String> types = new ArrayList<String>();
        for (String type : (p.get("type") == null ? "" : p.get("type")).split(",")) {
            types.add(type.trim());
        }
        int cityId = StubServer.getInt(p, "cityId", 0);
        int fid = StubServer.getInt(p, "fid", 0);
        int jid = StubServer.getInt(p, "jid", 0);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : mPosts) {
            if (types.contains(String.valueOf(post.get("type")))
                    && (cityId <= 0 || StubState.getInt(post, "cityId") == 0
                            || StubState.getInt(post, "cityId") == cityId)
                    && (fid <= 0 || StubState.getInt(post, "fid") == fid)
                    && (jid <= 0 || StubState.getInt(post, "jid") == jid)) {
                found.add(post);
            }
        }
        Map<String, Object> reply = found.isEmpty() ? StubServer.fail(-4, "暂无数据") : StubServer.ok();
        reply.put("number", found.size());
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : StubServer.page(found, p)) {
            items.add(feedItem(post));
        }
        reply.put("Agentbbs", items);
        return reply;
    }

    /** BBS_LIST with only "id": that post alone, as the detail screen opens it. */
    private synchronized Map<String, Object> onePost(int id) {
        Map<String, Object> post = findPost(id);
        if (post == null) {
            return StubServer.fail(1, "该动态已被删除");
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("number", 1);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(feedItem(post));
        reply.put("Agentbbs", items);
        return reply;
    }

    /** A post with its likers ("praisename", JSON text) and newest comments ("remark", JSON text). */
    private Map<String, Object> feedItem(Map<String, Object> post) {
        int id = StubState.getInt(post, "id");
        Map<String, Object> item = new LinkedHashMap<String, Object>(post);
        List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> like : list(mLikes, id)) {
            Map<String, Object> liker = new LinkedHashMap<String, Object>();
            liker.put("jid", like.get("jid"));
            liker.put("jname", like.get("truename"));
            liker.put("imagePath", like.get("personpath"));
            likers.add(liker);
        }
        item.put("praisename", mGson.toJson(likers));
        item.put("praiseNumber", likers.size());
        List<Map<String, Object>> comments = list(mComments, id);
        item.put("replynum", comments.size());
        List<Map<String, Object>> remarks = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments.subList(0, Math.min(FEED_COMMENTS, comments.size()))) {
            Map<String, Object> remark = new LinkedHashMap<String, Object>(comment);
            // the feed's comments name the avatar personPath, the comment list personpath
            remark.put("personPath", remark.remove("personpath"));
            remarks.add(remark);
        }
        Map<String, Object> remark = new LinkedHashMap<String, Object>();
        remark.put("Agentbbs", remarks);
        item.put("remark", remarks.isEmpty() ? "" : mGson.toJson(remark));
        return item;
    }

    /**
     * MYBBS_LIST: one agent's posts (showJid), newest first, in the short form of his profile.
     * "type" is left aside: the profile of an agent and that of a manager both list the posts of
     * that jid.
     */
    private synchronized Map<String, Object> agentPosts(Map<String, String> p) {
        int showJid = StubServer.getInt(p, "showJid", 0);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : mPosts) {
            if (StubState.getInt(post, "jid") == showJid) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", post.get("id"));
                item.put("content", post.get("content"));
                item.put("ctime", post.get("ctime"));
                item.put("title", post.get("title"));
                item.put("paths", post.get("paths"));
                found.add(item);
            }
        }
        Map<String, Object> reply = StubServer.reply("myBbsArray", StubServer.page(found, p));
        reply.put("number", found.size());
        return reply;
    }

    /** An agent's card: how many posts he has, and his latest one's text, first photo and id. */
    synchronized void putLatestPost(int jid, Map<String, Object> into) {
        int total = 0;
        for (Map<String, Object> post : mPosts) {
            if (StubState.getInt(post, "jid") == jid && total++ == 0) {
                into.put("bbsContent", post.get("content"));
                into.put("bbsPaths", ((String) post.get("paths")).split(",")[0]);
                into.put("bbsId", post.get("id"));
            }
        }
        into.put("bbsTotal", total);
    }

    // ---- posting ----

    /**
     * ADDREPLY: with parentId a comment on that post (beReplyJid/beReplyJname when it answers a
     * comment); otherwise a new post, about project fid when given.
     */
    private synchronized Map<String, Object> addReply(Map<String, String> p, StubState.Account session) {
        if (session == null) {
            return StubServer.fail(-2, "登录已失效，请重新登录");
        }
        String content = p.get("content");
        if (StubServer.isVoid(content)) {
            return StubServer.fail(1, "内容不能为空");
        }
        if (content.length() > MAX_CONTENT) {
            return StubServer.fail(1, "内容不能超过" + MAX_CONTENT + "字");
        }
        String paths = StubServer.isVoid(p.get("paths")) ? "" : p.get("paths");
        if (paths.split(",").length > MAX_PHOTOS) {
            return StubServer.fail(1, "最多上传" + MAX_PHOTOS + "张图片");
        }
        Map<String, Object> agent = session.mAgent;
        int myJid = StubState.getInt(agent, "jid");
        if (p.containsKey("parentId")) {
            Map<String, Object> post = findPost(StubServer.getInt(p, "parentId", 0));
            if (post == null) {
                return StubServer.fail(1, "该动态已被删除");
            }
            int postId = StubState.getInt(post, "id");
            int beReplyJid = StubServer.getInt(p, "beReplyJid", 0);
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("content", content);
            comment.put("truename", agent.get("turename"));
            comment.put("jid", myJid);
            comment.put("beReplyJid", beReplyJid);
            comment.put("beReplyJname", p.get("beReplyJname") == null ? "" : p.get("beReplyJname"));
            comment.put("personpath", agent.get("personPath"));
            comment.put("ctime", now());
            comment.put("replyType", StubServer.getInt(p, "replyType", 0));
            list(mComments, postId).add(0, comment);
            if (beReplyJid > 0 && beReplyJid != myJid) {
                tell(beReplyJid, 1, agent, post, content, StubState.getInt(comment, "replyType"));
            }
            int author = StubState.getInt(post, "jid");
            if (author != myJid && author != beReplyJid) {
                tell(author, 0, agent, post, content, StubState.getInt(comment, "replyType"));
            }
            return StubServer.ok();
        }
        int fid = StubServer.getInt(p, "fid", 0);
        String fname = "";
        if (fid > 0) {
            Map<String, Object> project = findProject(fid);
            if (project == null) {
                return StubServer.fail(1, "楼盘不存在");
            }
            fname = StubServer.isVoid(p.get("fname")) ? (String) project.get("bname") : p.get("fname");
        }
        Map<String, Object> post = new LinkedHashMap<String, Object>();
        post.put("id", mNextId++);
        post.put("type", 0);
        post.put("jid", myJid);
        post.put("truename", agent.get("turename"));
        post.put("agentname", agent.get("agentName"));
        post.put("storename", agent.get("agentmname"));
        post.put("mobile", agent.get("mobile"));
        post.put("personpath", agent.get("personPath"));
        post.put("rolename", "");
        post.put("cityId", agent.get("cityId"));
        post.put("ctime", now());
        post.put("title", "");
        post.put("content", content);
        post.put("paths", paths);
        post.put("fid", fid);
        post.put("fname", fname);
        post.put("buildpath", "");
        post.put("opencomment", 1);
        post.put("showComment", 1);
        post.put("openbad", 0);
        post.put("badNum", 0);
        post.put("isTop", 0);
        mPosts.add(0, post);
        return StubServer.ok();
    }

    /** DELETE_POSTS: only the author deletes; the post's comments, likes and messages go with it. */
    private synchronized Map<String, Object> deletePost(Map<String, String> p, StubState.Account session) {
        if (session == null) {
            return StubServer.fail(-2, "登录已失效，请重新登录");
        }
        Map<String, Object> post = findPost(StubServer.getInt(p, "id", 0));
        if (post == null) {
            return StubServer.fail(1, "该动态已被删除");
        }
        if (StubState.getInt(post, "jid") != StubState.getInt(session.mAgent, "jid")) {
            return StubServer.fail(1, "只能删除自己的动态");
        }
        Integer id = StubState.getInt(post, "id");
        mPosts.remove(post);
        mComments.remove(id);
        mLikes.remove(id);
        for (List<Map<String, Object>> messages : mMessages.values()) {
            for (Iterator<Map<String, Object>> it = messages.iterator(); it.hasNext();) {
                if (id.equals(it.next().get("id"))) {
                    it.remove();
                }
            }
        }
        return StubServer.ok();
    }

    // ---- comments and likes ----

    /** COMMENTLIST: the comments of post parentId, newest first. */
    private synchronized Map<String, Object> commentList(Map<String, String> p) {
        Map<String, Object> post = findPost(StubServer.getInt(p, "parentId", 0));
        if (post == null) {
            return StubServer.fail(1, "该动态已被删除");
        }
        List<Map<String, Object>> comments = list(mComments, StubState.getInt(post, "id"));
        Map<String, Object> reply = StubServer.reply("Agentbbs", StubServer.page(comments, p));
        reply.put("number", comments.size());
        return reply;
    }

    /** PRAISE_REPORT: operType 0 likes the post, once per agent. */
    private synchronized Map<String, Object> praise(Map<String, String> p, StubState.Account session) {
        if (session == null) {
            return StubServer.fail(-2, "登录已失效，请重新登录");
        }
        if (StubServer.getInt(p, "operType", -1) != 0) {
            return StubServer.fail(1, "参数错误");
        }
        Map<String, Object> post = findPost(StubServer.getInt(p, "id", 0));
        if (post == null) {
            return StubServer.fail(1, "该动态已被删除");
        }
        Map<String, Object> agent = session.mAgent;
        int myJid = StubState.getInt(agent, "jid");
        List<Map<String, Object>> likes = list(mLikes, StubState.getInt(post, "id"));
        for (Map<String, Object> like : likes) {
            if (StubState.getInt(like, "jid") == myJid) {
                return StubServer.fail(1, "您已经赞过了");
            }
        }
        Map<String, Object> like = new LinkedHashMap<String, Object>();
        like.put("jid", myJid);
        like.put("truename", agent.get("turename"));
        like.put("personpath", agent.get("personPath"));
        like.put("agentname", agent.get("agentName"));
        like.put("ctime", now());
        likes.add(like);
        int author = StubState.getInt(post, "jid");
        if (author != myJid) {
            tell(author, 2, agent, post, "", 0);
        }
        return StubServer.ok();
    }

    /** PRAISELIST: who liked post id, in the order they liked it. */
    private synchronized Map<String, Object> praiseList(Map<String, String> p) {
        Map<String, Object> post = findPost(StubServer.getInt(p, "id", 0));
        if (post == null) {
            return StubServer.fail(1, "该动态已被删除");
        }
        return StubServer.reply("praiseArray", StubServer.page(list(mLikes, StubState.getInt(post, "id")), p));
    }

    // ---- messages ----

    /** MESSAGEWARN: the comments, replies and likes others left on my posts and comments. */
    private synchronized Map<String, Object> messages(Map<String, String> p, StubState.Account session) {
        if (session == null) {
            return StubServer.fail(-2, "登录已失效，请重新登录");
        }
        List<Map<String, Object>> messages = list(mMessages, StubState.getInt(session.mAgent, "jid"));
        Map<String, Object> reply = StubServer.reply("messageArray", StubServer.page(messages, p));
        reply.put("number", messages.size());
        return reply;
    }

    /** Leaves agent "to" a message of the given type about post, from agent "from". */
    private void tell(int to, int type, Map<String, Object> from, Map<String, Object> post, String content,
            int replyType) {
        String paths = (String) post.get("paths");
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("jid", from.get("jid"));
        message.put("id", post.get("id"));
        message.put("truename", from.get("turename"));
        message.put("agentname", from.get("agentName"));
        message.put("personpath", from.get("personPath"));
        message.put("imagesPath", paths.isEmpty() ? "" : paths.split(",")[0]);
        message.put("content", content);
        message.put("parentConent", post.get("content"));
        message.put("ctime", now());
        message.put("type", type);
        message.put("replyType", replyType);
        list(mMessages, to).add(0, message);
    }

    // ---- helpers ----

    private Map<String, Object> findPost(int id) {
        for (Map<String, Object> post : mPosts) {
            if (StubState.getInt(post, "id") == id) {
                return post;
            }
        }
        return null;
    }

    /** The forum's "fid" is the project's building id (bid), as the project screen and picker pass it. */
    private Map<String, Object> findProject(int fid) {
        for (Map<String, Object> project : mState.mProjects) {
            if (StubState.getInt(project, "bid") == fid) {
                return project;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> lists, int key) {
        List<Map<String, Object>> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            lists.put(key, list);
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
