package com.zentevel.chuangyeseducation.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentevel.chuangyeseducation.R;

/**
 * Dialog built from a given layout resource, release_dialog when none is given. That layout must
 * hold a Button with id sure_btn.
 */
public class ReleaseDialog extends Dialog implements android.view.View.OnClickListener {
  Context context;
  private Button btnSure;
  int layoutRes;// 布局文件
  
  /**
   * 自定义主题及布局的构造方法
   * 
   * @param context
   * @param theme
   * @param resLayout
   */
  public ReleaseDialog(Context context, int theme, int resLayout){
    super(context, theme);
    this.context = context;
    this.layoutRes = resLayout;
  }
  
  /**
   * 自定义布局的构造方法
   * 
   * @param context
   * @param resLayout
   */
  public ReleaseDialog(Context context, int resLayout){
    super(context);
    this.context = context;
    this.layoutRes = resLayout;
  }
  
  /**
   * 默认的构造方法
   * 
   * @param context
   */
  public ReleaseDialog(Context context){
    super(context);
    this.context = context;
    this.layoutRes = R.layout.release_dialog;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // layoutRes is read only here, when the dialog is first created.
    setContentView(layoutRes);
    btnSure = (Button) findViewById(R.id.sure_btn);
    // ARGB literal. The leading ff makes the colour fully opaque.
    btnSure.setTextColor(0xffe6c64b);
    btnSure.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // Only sure_btn is handled. Other views using this listener do nothing.
    case R.id.sure_btn:
      dismiss();
      break;
    }
  }
}
