/*
 * First registration step. It checks the phone number format and the agreement checkbox, then
 * shows a loading dialog and calls loginSrv.checkMobile. The checkMobile(BaseRequest) method
 * closes that dialog and handles a result: it shows a network toast, puts the server's message on
 * the phone field, or stores the number in the injected UserBean and opens
 * RegisterWithPasswordAct.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.srv.LoginSrvIntf;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import javax.inject.Inject;

/**
 * 注册第一步：填手机号，拿验证码
 */
@ContentView(R.layout.register_with_validcode_layout)
public class RegisterWithValidCodeAct extends ZMActivity {
    // 顶部标题栏
    private SimpleTitleBarAdapter titleBar;
    @ViewInject(R.id.editMobile)
    private EditText mEditMobile;
    private LoginSrvIntf loginSrv;
    @Inject
    private UserBean userBean;
    @ViewInject(R.id.cb_agree)
    private CheckBox mCbAgress;
    @ViewInject(R.id.txtWatchUserServiceProtocol)
    private TextView mTxtWatchUserServiceProtocol;

    @Override
    public void initObservers() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginSrv must be built here before any button press, since onGetValidCode calls it.
        loginSrv = ServiceFactory.newInstance(this, LoginSrv.class,
                new NetworkIntercept());
        titleBar = new SimpleTitleBarAdapter(this, "注册");
        titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
        
        // Html.fromHtml renders the u tag, so the protocol text appears underlined.
        mTxtWatchUserServiceProtocol
        .setText(Html.fromHtml("<u>用户服务协议</u>"));
        
    }

    /**
     * Validation runs in order: empty, pattern, agreement. Only when all three pass is the loading
     * dialog shown and the check sent.
     */
    public void onGetValidCode(final View v) {
        String mobile = mEditMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mEditMobile.requestFocus();
            mEditMobile.setError("请填写手机号码");
        } else if (!isMobileNO(mobile)) {
            mEditMobile.requestFocus();
            mEditMobile.setError("请填写正确的手机号码");
        } else if (!mCbAgress.isChecked()) {
            ToastUtil.showLong(getApplicationContext(), "请阅读并同意用户服务协议后继续",
                    Gravity.CENTER);
        } else {
            // 填写完手机号，下一步
            createLoading("正在检验手机号码", this, true, false); // 显示菊花
            loginSrv.checkMobile(mobile);
        }
    }

    /**
     * A null req gives a network toast. A non-zero code puts req.getMsg() on the phone field. Code
     * 0 stores the trimmed field text in userBean, passes the bean on and finishes this step.
     */
    public void checkMobile(BaseRequest req) {
        closeLoading();
        if (req == null) {
            ToastUtil.showShort(getApplicationContext(), "网络不给力");
        } else {
            if (req.getCode() != 0) {
                // 这个号码不能使用
                mEditMobile.setError(req.getMsg());
                mEditMobile.requestFocus();
            } else {
                userBean.setLoginName(mEditMobile.getText().toString().trim());
                Intent intent = new Intent(this, RegisterWithPasswordAct.class);
                intent.putExtra("userBean", userBean);
                startActivity(intent);
                finish();
            }
        }
    }

    /*
     * 判断手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so exactly 11 digits: "13812345678" passes,
        // "12812345678" fails on its second digit and a 12-digit input fails on length.
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * This does not finish, so back returns to this registration step.
     */
    public void onWatchUserServiceProtocol(View v) {
        startActivity(new Intent(this, UserServiceProtocolAct.class));
    }
}
