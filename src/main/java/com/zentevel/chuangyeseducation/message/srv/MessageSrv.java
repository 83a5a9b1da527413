/*
 * Implements the private-message operations against the server's privateMessageAct endpoint,
 * choosing the action with the operate query parameter. Each method builds a URL, sends it with
 * NetWorkUtil and parses the JSON reply into a BaseRequest. List replies go through parseArray
 * with a TypeToken that keeps the PrivateMessageBean element type; single results go through
 * parseObject. Every method catches any exception and returns null instead, so callers must check
 * for null.
 */
package com.zentevel.chuangyeseducation.message.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class MessageSrv implements IMessageSrv {

    @MethodMapping(value = "onLoadMessageList")
    @Override
    public BaseRequest<PrivateMessageBean> getPrivateMessageList(String pageNo) {
        BaseRequest<PrivateMessageBean> baseRequest = null;
        try {
            // The user id comes from the logged-in user, read through LoginUtil, rather than from
            // a parameter. An exception here also ends in a null result.
            UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
            StringBuilder builder = new StringBuilder();
            String path = builder.append("http://edu-app.example/audioCourse/")
                    .append("front/privateMessageAct.htm?&operate=showPrivateMessageList")
                    .append("&userId=").append(ub.getUserId())
                    .append("&pageNoStr=").append(pageNo)
                    .append("&pageSizeStr=99")
                    .toString();
            // Sent as a POST with no parameter map, so every value travels in the query string.
            String json = NetWorkUtil.doPost(path, null);
            baseRequest = JsonUtils.parseArray(json, new TypeToken<BaseRequest<PrivateMessageBean>>(){});
        } catch(Exception e) {

        }
        return baseRequest;
    }

    @Override
    public BaseRequest sendMessage(String parentId, String msgId, String senderId, String receiverId, String content) {
        BaseRequest baseRequest = null;
        try {
            // The values go to doPost as a parameter map, and msgId is sent under the key id.
            HashMap<String, String> params = new HashMap<>();
            params.put("id", msgId);
            params.put("parentId", parentId);
            params.put("senderId", senderId);
            params.put("receiverId", receiverId);
            params.put("content", content);
            String path = "http://edu-app.example/audioCourse/front/privateMessageAct.htm?&operate=addPrivateMessage";
            String json = NetWorkUtil.doPost(path, params);
            baseRequest = JsonUtils.parseObject(json, BaseRequest.class);
        } catch(Exception e) {

        }
        return baseRequest;
    }

    @Override
    @MethodMapping(value = "onDeleteMsg")
    public BaseRequest deleteMessage(String id) {
        BaseRequest baseRequest = null;
        try {
            // %1$s inserts id as given, e.g. id "15" ends the URL with "&id=15".
            String path = String.format("http://edu-app.example/audioCourse/front/privateMessageAct.htm?&operate=deletePrivateMessage&id=%1$s", id);
            String json = NetWorkUtil.doPost(path, null);
            baseRequest = JsonUtils.parseObject(json, BaseRequest.class);
        } catch(Exception e) {

        }
        return baseRequest;
    }

    @MethodMapping(value = "onMessageLoad")
    @Override
    public BaseRequest<PrivateMessageBean> getMessages(String parentId, String userId) {
        BaseRequest<PrivateMessageBean> baseRequest = null;
        try {
            // The userId placed in the query is the logged-in user's id read here and filled into
            // %2$s, while parentId fills %1$s.
            int loginUserId = LoginUtil.getUserBean(CustomerApplication.getInstance()).getUserId();
            String json = NetWorkUtil.doGet(String.format(
                    "http://edu-app.example/audioCourse/front/privateMessageAct.htm?&operate=showMessage&parentId=%1$s&userId=%2$s", parentId, loginUserId), null);
            baseRequest = JsonUtils.parseArray(json, new TypeToken<BaseRequest<PrivateMessageBean>>(){});
        } catch (Exception e) {

        }
        return baseRequest;
    }
}
