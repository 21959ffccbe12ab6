/*
 * Wraps every screen's layout in a shared shell. onCreate replaces the window content with a
 * CoordinatorLayout that holds an empty/loading view. A later setContentView call adds the
 * subclass layout, the common header and an optional bottom float view, then runs initPreData,
 * initView, initEvent and initData in that order. The content starts hidden behind the empty view,
 * whose text and icons resetEmptyViewStatus sets for loading, no data, error, network or
 * remote-login states, and subclasses reveal the content with
 * setContentViewVisibility(View.VISIBLE). fixTop and canScroll are read only while the shell is
 * built, so they must be set before setContentView.
 */
package com.belbenor.aishang.common.baseMVP.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.behavior.FooterBehavior;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.ta.utdid2.android.utils.NetworkUtils;

/**
 * 基类抽取的内容：
 * 1》 公共的Header布局，公共的数据为空的布局（包括空数据，无网络连接，服务器异常，异地登入）
 */
public abstract class BaseActivity extends AppCompatActivity
{

    /**
     * SOURCE retention makes this a lint-time check only; nothing of it is kept at runtime.
     */
    @IntDef({View.VISIBLE, View.GONE, View.INVISIBLE})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface Visibility
    {
    }//用于SetViewVisibility的入参限制



    //是否修饰了Header的背景
    protected boolean fixTop = false;
    //用于设置fixTop背景下的父容器是否可以滚动
    protected boolean canScroll = true;

    /**
     * 最外层的容器
     */
    protected CoordinatorLayout coordinatorLayout;
    /**
     * 最上面的导航条ToolBar
     */
    protected Toolbar toolBar;
    /**
     * 左上角的导航回退按钮
     */
    protected ImageView headerLeftImg;
    /**
     * 右上角的导航举报按钮
     */
    protected ImageView headerRightImg;
    /**
     * 右上角的文字按钮
     */
    protected TextView headerRightTitle;
    /**
     * 中间的标题
     */
    protected TextView headerTitle;
    /**
     * 顶部的AppBarLayout
     */
    protected AppBarLayout appBarLayout;
    /**
     * 自定义的空数据布局
     */
    protected View emptyView;


    /**
     * 内容布局
     */
    protected View innerContentView;
    /**
     * 浮动底部布局(筛选、搜索等用)
     */
    private View floatView;

    /**
     * Must run before setContentView, because it creates coordinatorLayout and emptyView, which
     * initContentView and every empty-state call rely on.
     */
    @CallSuper
    // 子类重写方法若需调用父类方法，必须在子类方法中添加 super.init
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initBaseContentView();
    }

    /**
     * Clears android.R.id.content and installs the CoordinatorLayout root. emptyView is added
     * first and set to status 0, so a screen shows the loading state until its content is made
     * visible. If the content frame is not found, nothing is built and coordinatorLayout and
     * emptyView stay null.
     */
    private void initBaseContentView()
    {
        Log.e("testOrder", "onCreate");
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        if (contentView != null)
        {
            contentView.removeAllViews();
            //协调布局容器
            coordinatorLayout = new CoordinatorLayout(this);
            contentView.addView(coordinatorLayout);
            //空数据被点击
            emptyView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_empty_view, coordinatorLayout, false);
            coordinatorLayout.addView(emptyView);
            resetEmptyViewStatus(0);
            // The retry tap goes through NoDoubleClickListener, puts the empty view back in the
            // loading state and then calls initData, so a reload always starts from the spinner.
            emptyView.findViewById(R.id.emptyImageView)
                    .setOnClickListener(new NoDoubleClickListener()
                    {
                        @Override
                        protected void onNoDoubleClick(View view)
                        {
                            resetEmptyViewStatus(0);
                            initData();
                        }
                    });
        }
    }

    /**
     * Returns null while getFloatLayout keeps its default of -1. Otherwise it inflates without a
     * parent, and initContentView supplies the layout params when adding the view.
     */
    private View getFloatView()
    {
        int floatRes = getFloatLayout();
        if (floatRes != -1)
        {
            return LayoutInflater.from(this).inflate(floatRes, null);
        }
        return null;
    }

    /**
     * Looks up the header views from layout_base_header, so it only works after initContentView
     * has inflated that layout into coordinatorLayout. Both right-side controls start hidden until
     * setRightImg or setRightTitle is called.
     */
    private void initTitleBar()
    {
        //标题栏
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        headerRightImg = (ImageView) findViewById(R.id.headerReport);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        headerLeftImg.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View view)
            {
                setLeftClick();
            }
        });
        headerRightImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setRightClick();
            }
        });
        headerRightImg.setVisibility(View.GONE);
        headerRightTitle = (TextView) findViewById(R.id.headerRightTitle);
        headerRightTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRightTitleClick();
            }
        });
        headerRightTitle.setVisibility(View.GONE);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // setElevation exists only from API 21. A decorated header (fixTop) gets no shadow, and
        // any other header gets 1dp.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //若修饰了顶部背景
            if (fixTop)
            {
                appBarLayout.setElevation(DeviceUtil.dp2px(this, 0f));
            }
            else
            {
                appBarLayout.setElevation(DeviceUtil.dp2px(this, 1f));
            }
        }
        // The cast requires the toolbar to be a direct child of the AppBarLayout. With these flags
        // the toolbar scrolls off with the content and comes back as soon as the user scrolls the
        // other way.
        if (canScroll)
        {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                    toolBar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * Builds the shell in a fixed order. The subclass hook may swap innerContentView first, then
     * the content is added, and the header and optional float view are added after it. ButterKnife
     * and the title bar are bound only after that, since both look views up in the finished
     * hierarchy. initView precedes initData so presenters exist when loading starts.
     */
    private void initContentView()
    {
        wrapInnerContentView();
        // -1 is MATCH_PARENT for both sides. ScrollingViewBehavior places the content below the
        // AppBarLayout and ties its scrolling to the header. With fixTop the content instead fills
        // the whole container beneath the header.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(-1, -1);
        if (!fixTop)//若修饰了顶部背景，不设置behavior
        {
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        coordinatorLayout.addView(innerContentView, layoutParams);
        // Attached after the content, so the header is drawn above it in the coordinator.
        LayoutInflater.from(this).inflate(R.layout.layout_base_header, coordinatorLayout, true);
        //初始化浮动底部布局
        floatView = getFloatView();
        if (floatView != null)
        {
            // Full width (-1) and wrap-content height (-2), pinned to the bottom edge and driven
            // by FooterBehavior.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -2);
            params.setBehavior(new FooterBehavior(this));
            params.gravity = Gravity.BOTTOM;
            coordinatorLayout.addView(floatView, params);
        }
        // Keeps the loading empty view from onCreate on screen until the subclass reports data.
        setContentViewVisibility(View.GONE);
        ButterKnife.bind(this);
        initTitleBar();
        initPreData();
        initView();
        initEvent();
        //是否联网，若已联网则获取网络数据,否则显示重试
        if (NetworkUtils.isConnected(this))
        {
            initData();
        }
        else
        {
            // Without a connection, initData is skipped and status 3 is shown. The empty view's
            // retry tap is then what calls initData.
            resetEmptyViewStatus(3);
        }
    }

    /**
     * Runs before innerContentView is added, so a subclass can replace it with a wrapper that
     * contains the original view.
     */
    protected  void wrapInnerContentView()
    {
        //留给子类做各自的处理
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        // Inflated without a parent, so the XML root's layout attributes are dropped.
        // initContentView gives the view MATCH_PARENT params instead.
        innerContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        initContentView();
    }

    @Override
    public void setContentView(View view)
    {
        innerContentView = view;
        // Passing a View always clears fixTop. The content then gets ScrollingViewBehavior and the
        // header a 1dp elevation, even if a subclass had set fixTop.
        fixTop = false;
        initContentView();
    }

    /**
     * GONE and INVISIBLE both take the same branch: the content is removed from layout and the
     * empty view is shown. The float view, when present, always follows the content.
     */
    protected void setContentViewVisibility(@Visibility int visibility)
    {
        //传进去的参数不为VISIBLE就隐藏
        if (visibility == View.VISIBLE)
        {
            innerContentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (floatView != null)
            {
                floatView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            innerContentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (floatView != null)
            {
                floatView.setVisibility(View.GONE);
            }
        }
    }

    // 空布局状态：0 正在加载，1 没有数据，2 获取数据异常，3 网络异常，4 异地登入
    private int emptyStatus;
    /**
     * These children of emptyView are found by tag on first use and then cached, so each tag
     * lookup runs once.
     */
    private View progressBar;
    private TextView textView;
    private ImageView imageView;

    //其他异常，减少代码量
    protected void resetEmptyViewStatus(String msg)
    {
        // Null or any unmatched message leaves status 2. Only exact string matches change it: one
        // message maps to 4 and two others map to 3.
        emptyStatus = 2;
        if (msg != null)
        {
            if (msg.equals("\u8d26\u53f7\u5728\u522b\u5904\u767b\u5f55"))
            {
                emptyStatus = 4;
            }
            else if (msg.equals("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef"))
            {
                emptyStatus = 3;
            }
            else if (msg.equals("\u5f02\u5e38"))
            {
                emptyStatus = 3;
            }
        }
        resetEmptyViewStatus(emptyStatus);
    }

    /**
     * Records the status and updates the empty view's children. It does not make the empty view
     * visible; setContentViewVisibility does that. A status outside 0 to 4 only changes
     * emptyStatus and leaves the children as they were.
     */
    protected void resetEmptyViewStatus(int status)
    {
        emptyStatus = status;
        if (progressBar == null)
        {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null)
        {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null)
        {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        //状态为正在获取数据，点击时需要禁用点击
        if (status == 0)
        {
            // Only the loading state shows the progress view and hides the image. Statuses 1 to 4
            // do the reverse and differ only in the text.
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u6b63\u5728\u52a0\u8f7d\u4e2d");
            imageView.setVisibility(View.GONE);
        }
        //其他情况,列表Activity下
        else if (status == 1)
        {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u4ec0\u4e48\u4e5f\u6ca1\u6709");
        }
        //数据异常：除却网络异常以及异地登录等需要跳转其他页面或者Activity而外的异常
        else if (status == 2)
        {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u52a0\u8f7d\u5f02\u5e38");
        }
        //网络异常
        else if (status == 3)
        {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u7f51\u7edc\u5f02\u5e38");
        }
        //异地登录
        else if (status == 4)
        {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u5f02\u5730\u767b\u9646");
        }
    }

    /**
     * Subclasses return a layout resource here to get a bottom float view; the default -1 means
     * none.
     */
    protected int getFloatLayout()
    {
        return -1;
    }

    /**
     * An overload beside Activity.setTitle(CharSequence), so String arguments resolve here. The
     * null check lets it be called before initTitleBar has run, in which case the text is dropped.
     */
    protected void setTitle(String title)
    {
        if (headerTitle != null)
        {
            headerTitle.setText(title);
        }
    }

    /**
     * Needs initTitleBar to have run, that is after setContentView. It also reveals the image,
     * which starts GONE.
     */
    protected void setRightImg(@DrawableRes int imgRes)
    {
        headerRightImg.setVisibility(View.VISIBLE);
        headerRightImg.setImageResource(imgRes);
    }

    protected void setRightClick()
    {

    }

    /**
     * Same precondition as setRightImg; the text view starts GONE and is shown here.
     */
    protected void setRightTitle(String title)
    {
        headerRightTitle.setVisibility(View.VISIBLE);
        headerRightTitle.setText(title);
    }

    protected void onRightTitleClick()
    {

    }

    /**
     * Default action of the left header image; an override replaces the finish.
     */
    protected void setLeftClick()
    {
        finish();
    }

    //*******************************************abstract area*********************************************

    protected abstract void initPreData();

    /**
     * These hooks run inside setContentView in the order initPreData, initView, initEvent,
     * initData. initData runs only when connected, and it is also the empty view's retry target.
     */
    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();
}
