/*
 * Base activity that builds its screen right after super.onCreate by calling four abstract hooks
 * in a fixed order: layout, view lookup, listeners, then logic. Each hook can therefore rely on
 * the ones before it having run.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 基类的Activity
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化控件
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //设置内容布局
        setContentView();
        //初始化控件
        findViewById();
        //设置监听事件
        setListener();
        //处理逻辑
        processLogic();
    }



    /**
     * 设置界面布局
     */
    protected abstract void setContentView();

    /**
     * 初始化控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听事件
     */
    protected abstract void setListener();

    /**
     * 逻辑操作
     */
    protected abstract void processLogic();

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        // The keyboard is hidden only when a view has focus, because the window token is taken
        // from that view.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
