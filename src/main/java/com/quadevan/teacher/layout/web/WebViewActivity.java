/*
 * Shows HTML or a web page in a WebView under a title bar, chosen by the page type passed in the
 * launching intent. initView reads the extras and sets the title, and initData decides what to
 * load. The announcement and user-agreement types fetch their text through MessageModel under
 * request codes 1 and 2, and any content extra is loaded directly. backData matches those codes
 * and, when the state is successful, hands the text to initWebView, which loads it as a URL or
 * wraps it in a page from getHtmlData.
 */
package com.quadevan.teacher.layout.web;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.MessageEntity;
import com.quadevan.teacher.layout.home.model.MessageModel;
import com.quadevan.teacher.layout.my.entity.SystemCodeEntity;

import java.io.IOException;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    @Override
    public void backData(String result, int requestCode) {
        // Code 1 is the announcement lookup and code 2 the user-agreement lookup, matching the
        // codes sent from initData and from the refresh button.
        switch (requestCode) {
            case 1:
                stopLoading();
                MessageEntity en = GsonUtil.fromJson(result, MessageEntity.class);
                // Only a resultState of "1" counts as success; any other state shows the server's
                // message as a long toast.
                if (en.getResultState().equals("1")) {
                    // When the reply has no broadcast, nothing is loaded, but the spinner has
                    // already been stopped.
                    if (en.getData().getBroadcast() != null)
                    initWebView(en.getData().getBroadcast().getContent());
                } else {
                    ToastUtils.showToast(en.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                SystemCodeEntity systemCodeEntity = GsonUtil.fromJson(result, SystemCodeEntity.class);
                if (systemCodeEntity.getResultState().equals("1")) {
                    initWebView(systemCodeEntity.getData().getCodeValue());
                } else {
                    ToastUtils.showToast(systemCodeEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // A failure only hides the loading indicator; no error text is shown.
        stopLoading();
    }

    private MessageModel model;

    private String pageType;
    private String messageId;
    private String content;
    private BaseTitleBar title_bar;
    private WebView web_view;

    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        // pageType drives both the title set here and what initData loads.
        pageType = bundle.getString("pageType");
        content = getIntent().getStringExtra("content");
        messageId = getIntent().getStringExtra("messageId");

        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        web_view = findViewById(R.id.web);
        // Each branch sets the title to the page type itself; a type not listed here leaves the
        // title bar's existing title.
        if (pageType.equals("在线课程")) {
            title_bar.setTitle("在线课程");
        } else if (pageType.equals("用户协议")) {
            title_bar.setTitle("用户协议");
        } else if (pageType.equals("平台公告")) {
            title_bar.setTitle("平台公告");
        } else if (pageType.equals("详情")) {
            title_bar.setTitle("详情");
        } else if (pageType.equals("软件介绍")) {
            title_bar.setTitle("软件介绍");
        } else if (pageType.equals("联系我们")) {
            title_bar.setTitle("联系我们");
        }
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);

        // addListener registers this activity on the model, so the model has to exist before that
        // method runs.
        model = new MessageModel(this);
    }

    @Override
    public void initData() {
        super.initData();
        if (pageType.equals("平台公告")) {
            if (!TextUtils.isEmpty(messageId)) {
                startLoading(false, true);
                model.getMessageInfo(1, messageId);
            }
        } else if (pageType.equals("用户协议")) {
            startLoading(false, true);
            model.getSystemCode(2,"teacherUserProtocol","teacherUserProtocol");
        }
        // This check runs for every page type. A content extra is therefore shown at once, and on
        // the announcement or agreement page a later successful reply loads over it.
        if (!TextUtils.isEmpty(content)) {
            initWebView(content);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);

        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView rather than in another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.disconnection_refresh:
                // Refresh repeats only the announcement lookup; for other page types the button
                // does nothing.
                if (pageType.equals("平台公告")) {
                    if (!TextUtils.isEmpty(messageId)) {
                        startLoading(false, true);
                        model.getMessageInfo(1, messageId);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initWebView(String content) {
        web_view.setScrollContainer(false);
        web_view.setScrollbarFadingEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = web_view.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        if (content.indexOf("http://") == 0||content.indexOf("https://") == 0) {
            web_view.loadUrl(content);
        } else {
            web_view.loadDataWithBaseURL("", getHtmlData(content), "text/html", "UTF-8", "");
        }
    }

    /**
     * Wraps the fragment in a minimal document. Its viewport matches the device width and turns
     * off user scaling, and its style caps images at the container width so wide pictures shrink
     * instead of scrolling sideways. The body gets zero margin and a padding of 15.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body style=\"margin: 0; padding: " +
                15 + "\">";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }
}
