/*
 * Fetches one page of bulletins for a user with an HTTP GET and parses the JSON reply into a
 * BaseRequest holding BulletinBean items, through a TypeToken that keeps the element type.
 */
package com.zentevel.chuangyeseducation.message.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.bean.BulletinBean;
import com.google.gson.reflect.TypeToken;

/**
 * @Summary: 公告消息业务
 */
public class BulletinSrv implements IBulletinSrv {

    @MethodMapping(value = "onBulletinLoad")
    @Override
    public BaseRequest<BulletinBean> getBulletinList(String userId, String pageNo) {
        BaseRequest<BulletinBean> baseRequest = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Page size is fixed at 99, and pageNo and userId are appended exactly as given.
            String path = builder.append("http://edu-app.example/audioCourse/").append("front/bulletinAct.htm?&operate=showBulletin")
                    .append("&pageNoStr=").append(pageNo)
                    .append("&userId=").append(userId)
                    .append("&pageSizeStr=99").toString();
            String json = NetWorkUtil.doGet(path, null);
            baseRequest = JsonUtils.parseArray(json, new TypeToken<BaseRequest<BulletinBean>>(){});
        } catch(Exception e) {

        }
        // Any exception during the request or parsing is swallowed and leaves baseRequest null, so
        // callers must handle a null result.
        return baseRequest;
    }
}
