/*
 * Hosts a WebView showing the activity-info page under Common.COMMON_PATH and turns the page's
 * navigations into native actions. shouldOverrideUrlLoading catches every URL. Sign-up and detail
 * pages open ActiveSignActivity and ActiveDetailActivity with the URL's query string as the
 * "param" extra. URLs with "activeapp:" commands show a toast, an information dialog or a confirm
 * dialog built from the decoded query. The incoming "param" extra is appended to the page URL. A
 * static reference to the live instance lets ActiveSignActivity call refreshWebview after a
 * successful sign-up.
 */
package com.ky.business.club.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ky.BaseActivity;
import com.ky.Common;
import com.ky.business.club.widget.ConfirmDialog;
import com.ky.business.club.widget.ConfirmSingleBtnDialog;
import com.ky.util.StringUtil;
import com.evlarix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class ActiveInfoActivity extends BaseActivity {

    /**
     * Set in setLayout and cleared in onDestroy only if it still points to this object, so an
     * older instance being destroyed cannot clear a newer one.
     */
    public static ActiveInfoActivity actInstance;

    /**
     * Filled from the first pair of the incoming param, e.g. "id=42&type=1" gives "42". It stays
     * "" when that pair has no "=".
     */
    String actId = "";
    static final String TP_URL_ACTIVE = "http://203.0.113.10:8200/Semibase/active/active.share.jsp";

    @Override
    protected void setLayout() {
        actInstance = this;
        setContentView(R.layout.activity_active_info);
    }

    @Override
    protected void findViews() {
        webview = (WebView) findViewById(R.id.webview);

    }

    private WebView webview;

    @Override
    protected void setTitle() {
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title_txt))
                .setText("活动详情");
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // JavaScript is needed for the page's own scripts and for the javascript:outActive() call
        // made from the confirm dialog.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                System.out.println(url);
                // Only http and https download URLs are handed to another app with ACTION_VIEW;
                // any other scheme, or null, is ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The query is the text after the first "?" and before any second one, e.g.
                // ".../active_sign.jsp?id=5&t=1" gives "id=5&t=1". With no "?" it stays "".
                String[] urlparam = url.split("\\?");
                String param = "";
                if (urlparam.length > 1) {
                    param = urlparam[1];
                }

                //活动报名
                if (url.contains("active_sign.jsp")) {
                    // The raw, still-encoded query string is passed to the native sign-up screen,
                    // which appends it to its own page URL.
                    Intent it = new Intent(ActiveInfoActivity.this,
                            ActiveSignActivity.class);
                    it.putExtra("param", param);
                    startActivity(it);
                }
                //活动详情
                else if (url.contains("active_detail.jsp")) {
                    Intent it = new Intent(ActiveInfoActivity.this,
                            ActiveDetailActivity.class);
                    it.putExtra("param", param);
                    startActivity(it);
                }
                //提示
                else if (url.contains("activeapp:showalert")) {
                    String content = "";
                    try {
                        // UTF-8 is always available on Java, so the catch is not reached in
                        // practice. If it were, param would stay undecoded.
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The shown text is only the part between the first and second "=", e.g.
                    // "msg=Hello" gives "Hello", "msg=a=b" gives "a", and a query with no "="
                    // gives an empty toast.
                    if (param.split("=").length > 1) {
                        content = param.split("=")[1];
                    }
                    Toast.makeText(ActiveInfoActivity.this, content,
                            Toast.LENGTH_SHORT).show();
                }
                //报名详情
                else if (url.contains("activeapp:showDetail")) {
                    String content = "";
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (param.split("=").length > 1) {
                        content = param.split("=")[1];
                    }
                    ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(
                            ActiveInfoActivity.this,
                            new ConfirmSingleBtnDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI() {
                                }
                            });
                    dialog.setTitleAndBtns("报名详情", "确定", "");
                    // Each "&" in the decoded text becomes a line break, e.g.
                    // "info=Name:Li&Phone:123" shows two lines. An "=" inside the text would still
                    // cut it short, as above.
                    dialog.setPromptContext(content.replace("&", "\r\n"));
                    dialog.show();
                }
                //确认弹框
                else if (url.contains("activeapp:showChoose")) {
                    String content = "";
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (param.split("=").length > 1) {
                        content = param.split("=")[1];
                    }
                    ConfirmDialog dialog = new ConfirmDialog(ActiveInfoActivity.this,
                            new ConfirmDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI() {
                                    // Confirming calls the page's outActive() function; cancelling
                                    // does nothing.
                                    webview.loadUrl("javascript:outActive()");
                                }

                                @Override
                                public void cancelPriority() {
                                }
                            });
                    dialog.setTitleAndBtns(
                            "提示",
                            "确定",
                            "取消");
                    dialog.setPromptContext(content);
                    dialog.show();
                }
                //普通弹框
                else if (url.contains("activeapp:showDialog")) {
                    String content = "";
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (param.split("=").length > 1) {
                        content = param.split("=")[1];
                    }
                    ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(
                            ActiveInfoActivity.this, new ConfirmSingleBtnDialog.PriorityListener() {
                        @Override
                        public void refreshPriorityUI() {
                        }
                    });
                    dialog.setTitleAndBtns(
                            "提示",
                            "确定", "");
                    dialog.setPromptContext(content);
                    dialog.show();
                }
                // Returning true for every URL means the WebView never follows a link itself. URLs
                // that match no branch above are dropped silently.
                return true;
            }


        });

        String param = "";
        if (getIntent() != null) {
            if (getIntent().hasExtra("param")) {
                param = getIntent().getStringExtra("param");
            }
            // An empty param still gives a one-element array at each split, so idPair has length 1
            // and actId stays "". For "id=7&type=2" the first pair is "id=7" and actId becomes
            // "7".
            String[] idPair = param.split("&")[0].split("=");
            if (idPair.length > 1) {
                actId = idPair[1];
            }
        }
        // The page gets the incoming query unchanged, or no query at all when the extra is missing
        // or empty.
        if (StringUtil.isEmpty(param)) {
            webview.loadUrl(Common.COMMON_PATH + "/base/active/active_info.jsp");
        } else {
            webview.loadUrl(Common.COMMON_PATH + "/base/active/active_info.jsp?"
                    + param);
        }
    }

    public void refreshWebview() {
        // Called from ActiveSignActivity through actInstance so this page shows the new sign-up
        // state.
        webview.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps a newer instance's reference from being cleared when an older instance
        // is destroyed.
        if (actInstance == this) {
            actInstance = null;
        }
    }
}
