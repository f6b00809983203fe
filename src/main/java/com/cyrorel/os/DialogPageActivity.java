/*
 * Hosts one DialogPage per activity instance. The page class name and an optional argument Bundle
 * arrive as intent extras. The page is built by reflection, bound to this activity, and supplies
 * the content view; every lifecycle and result callback is then forwarded to it. Navigation never
 * swaps pages in place: forward and backward finish this activity and start a new one of the
 * engine's SDK activity class, carrying the next page's extras. A static stack of class-and-args
 * records, shared by all instances, lets backward relaunch earlier pages.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Stack;

/**
 * 对话框弹出式的Activity页面控制器【可用于短的显示页面】
 */
public class DialogPageActivity extends Activity implements IPageManager {

    /**TAG*/
    public static final String TAG_CLASS = "class";
    public static final String TAG_ARGS = "args";

    //页面堆栈
    private static Stack<DialogPageData> stack = new Stack<DialogPageData>();

    /**
     * Class and args of the page shown here; forward pushes exactly these two values, so a page
     * started without args is saved and later restored with null args.
     */
    private Class<?> pageClass = null;
    private DialogPage currentPage = null;
    private Bundle args = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取当前页面的类对象
        if (null == getIntent().getExtras() || !getIntent().hasExtra(TAG_CLASS))
        {
        	finish();
        	// A missing class extra is treated as fatal: the activity is marked finishing and the
        	// exception still propagates out of onCreate.
        	throw new NullPointerException("class extra is null");
        }
        try
        {
        	String className = getIntent().getStringExtra(TAG_CLASS);

        	pageClass = Class.forName(className);
        	// Needs an accessible no-argument constructor; a bad name, a failing constructor or a
        	// class that is not a DialogPage lands in the catch below and finishes the activity.
        	currentPage = (DialogPage)pageClass.newInstance();
        	// 赋值参数
            if(getIntent().hasExtra(TAG_ARGS))
            {
            	args = getIntent().getBundleExtra(TAG_ARGS);
            	currentPage.setPageArgs(args);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            finish();
        }

        if(null != currentPage)
        {
            //逻辑页面自己绑定LIFECYCLE回调逻辑
        	currentPage.setActivity(this);
        	// The page is bound to the activity before onCreateView is asked for its view, and
        	// that view is installed before the page's own onCreate runs.
        	setContentView(currentPage.onCreateView(), currentPage.getLayoutParams());
            currentPage.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(null != currentPage)
        	currentPage.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(null != currentPage)
        	currentPage.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != currentPage)
        	currentPage.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != currentPage)
        	currentPage.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(null != currentPage)
        	currentPage.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != currentPage)
        	currentPage.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != currentPage)
        	currentPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(null != currentPage)
        	currentPage.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(null != currentPage)
        	currentPage.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(null != currentPage)
        	currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed()
    {
    	// Back is handed entirely to the page and the activity does not close by itself, so a page
    	// normally calls backward to leave; with no page, back does nothing.
    	if(null != currentPage)
    		currentPage.onBackPressed();
    }

    @Override
    public void finish()
    {
    	// Any full finish empties the shared stack, which is why forward and backward call
    	// super.finish() when they must keep the history.
    	clearAllPageStack();
        super.finish();
    }

    /**
     * 前进到下个页面,并把当前页面也保存于堆栈里
     * @param  pageClass 下个页面的类
     */
    @Override
    public void forward(Class<?> pageClass)
    {
    	forward(pageClass, null);
    }

    /**
     * 前进到下个显示并传递参数,并把当前页面也保存于堆栈里
     * @param  pageClass 下个页面的类
     * @param  args 传递参数
     */
    @Override
    public void forward(Class<?> pageClass, Bundle args)
    {
    	forward(pageClass, args, true);
    }

    /**
     * 前进到下个显示,并可选择是否把当前页面保存于堆栈里
     * @param  pageClass 下个页面的类
     * @param  isSave 是否保存页面【保存到堆栈】
     */
    @Override
    public void forward(Class<?> pageClass, boolean isSave)
    {
    	forward(pageClass, null, isSave);
    }

    /**
     * 前进到下个显示并传递参数,并可选择是否把当前页面保存于堆栈里
     * @param  pageClass 下个页面的类
     * @param  args 传递参数
     * @param  isSave 是否保存页面【保存到堆栈】
     */
    @Override
    public void forward(Class<?> pageClass, Bundle args, boolean isSave)
    {
    	// super.finish() closes this page without the stack clear done by the overridden finish().
    	super.finish();

        if(isSave)
        {
        	// Saves the page being left, not the target; with isSave false the current page is
        	// dropped from the history.
        	stack.push(new DialogPageData(this.pageClass, this.args));
        }

		// The next page opens in whatever activity class the engine reports, so that class must
		// read TAG_CLASS and TAG_ARGS as onCreate does.
		Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
	    intent.putExtra(DialogPageActivity.TAG_CLASS, pageClass.getName());
	    intent.putExtra(DialogPageActivity.TAG_ARGS, args);
		startActivity(intent);
    }

    /**
     * 返回上一个页面
     */
    @Override
    public void backward()
    {
        if(!stack.isEmpty())
        {
            super.finish();

            // Most recent saved page: after forward(B) from A and forward(C) from B, backward in C
            // reopens B, and a second backward reopens A.
            DialogPageData data = stack.pop();

    		Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
    	    intent.putExtra(DialogPageActivity.TAG_CLASS, data.getPageClass().getName());
    	    intent.putExtra(DialogPageActivity.TAG_ARGS, data.getArgs());
    		startActivity(intent);
        }
        else
        {
        	// With no history, the default back handling of Activity runs.
        	super.onBackPressed();
        }
    }

    /**
     * 清空N个页面堆栈
     * @param count 清除多少个页面堆栈
     */
    @Override
    public void clearPageStack(int count)
    {
        // Pops at most count entries from the top. A count of zero or less does nothing, and a
        // count larger than the stack just empties it: with two entries and count 5, the stack is
        // empty after two pops while the loop still runs five times.
        while(count > 0)
        {
            if(!stack.isEmpty())
            {
            	stack.pop();
            }

            count--;
        }
    }

    /**
     * 清空全部页面堆栈
     */
	@Override
	public void clearAllPageStack() {
		stack.clear();
	}

}
