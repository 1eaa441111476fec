/*
 * Shows the portal page under HOST_WEB as a home tab in a WebView and connects it to native
 * features. On lazy creation it builds a start URL carrying the account, token, user type, a
 * scrambled password and the app version, then loads it. Page start, finish and error callbacks
 * drive a progress bar, an error panel and the title sent to the host activity through
 * HomeFragmentCallBack. Page scripts reach a JavaScriptInterface that posts messages to the
 * handler, which dispatches back, relogin, image pick, upload, download and browser actions. The
 * isSelectFile flag ties picker launch, result and lifecycle together.
 */
package com.soltedex.mobile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.R;
import com.soltedex.mobile.base.lazyfragment.LazyFragment;
import com.soltedex.mobile.constant.Api;
import com.soltedex.mobile.constant.AppConstants;
import com.soltedex.mobile.util.AppManager;
import com.soltedex.mobile.util.Base64Utils;
import com.soltedex.mobile.util.FileManager;
import com.soltedex.mobile.util.LoginUtils;
import com.soltedex.mobile.util.TString;
import com.soltedex.mobile.util.VersionManager;
import com.soltedex.mobile.web.JavaScriptInterface;
import com.soltedex.mobile.widget.coolindicator.CoolIndicator;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.net.URLEncoder;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * @description:  首页
 */


public class HomeFragment extends LazyFragment implements View.OnClickListener{
    private WebView webView;
    /**
     * Holds the start URL built in initView, then the URL of each finished page, so loadData
     * reloads wherever the user was.
     */
    private String url = "";
    /**
     * Request code for the permission prompt; onRequestPermissionsResult resumes picking only for
     * this code.
     */
    private final int CODE_SELECT_FILE = 1;
    /**
     * True from picker launch until its result is handled; while it is set, resume and pause leave
     * the WebView alone, so the page waiting for the image is not reloaded.
     */
    private boolean isSelectFile = false;

    // 空布局
    private View loadingBody;
    // 加载状态
    private ImageView ivState;
    // 数据提示标签
    private TextView tvLoadState;
    // 加载图标
    private CoolIndicator progressBar;

    /**
     * The host activity, cast in onAttach; it receives the title and back state at each load start
     * and end.
     */
    private HomeFragmentCallBack homeFragmentCallBack;
    // 申请相机权限
    private String[] perms = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * The tab index and lazy-load flag are stored as arguments, which the system keeps when it
     * re-creates the fragment.
     */
    public static HomeFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putInt("tab_index", tabIndex);
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 处理js桥接及选图结果发来的消息
     */
    private Handler handler = new Handler() {
        // The handler is built with the no-argument constructor, so it runs on the looper of the
        // thread that created the fragment. UPDATE_FILE, DOWNLOAD_FILE and OPEN_EXPLORER read
        // their strings from the message Bundle under FILE_URL and FILE_NAME.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case AppConstants.GO_BACK:
                    goBack();
                    break;
                case AppConstants.GO_BACK_TO_HOME:
                    // Steps back by the current history index to reach the first entry; at index 3
                    // this is goBackOrForward(-3), landing on index 0.
                    webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
                    break;
                case AppConstants.RELOGIN:
                    onRelogin();
                    break;
                case AppConstants.SELECT_FILE:
                    onSelectFile();
                    break;
                case AppConstants.UPDATE_FILE:
                    String filePath = bundle.getString(AppConstants.FILE_URL);
                    onUpdateFile(filePath);
                    break;
                case AppConstants.DOWNLOAD_FILE:
                    String fileName = bundle.getString(AppConstants.FILE_NAME);
                    String fileUrl = bundle.getString(AppConstants.FILE_URL);
                    onDownloadFile(fileName, fileUrl);
                    break;
                case AppConstants.OPEN_EXPLORER:
                    String url = bundle.getString(AppConstants.FILE_URL);
                    onOpenExplorer(url);
                    break;
            }
        }
    };

    /**
     * Sends the picked image to the page. For /x/y/photo.png the name is photo, the type is png
     * and the contents are Base64 from FileManager; all three are passed as quoted string
     * arguments to androidDidSelectfile.
     */
    private void onUpdateFile(String filePath) {
        try {
            String fileName = getFileName(filePath);
            // With no dot, lastIndexOf gives -1 and substring(0) makes the whole path the type.
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
            String fileBase64 = FileManager.getBase64(filePath);
            // 回传给js调用
            webView.loadUrl("JavaScript:androidDidSelectfile('" + fileName + "','" + fileType + "','" + fileBase64 + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even after a failure, so later resumes reload and pause the WebView again.
        isSelectFile = false;
    }

    /**
     * 从路径中截取不含后缀的文件名
     */
    public String getFileName(String pathandname) {
        // Takes the text between the last slash and the last dot, so /a/report.pdf gives report;
        // if either character is missing the result is null.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    private void onRelogin() {
        // The dialog cannot be closed by back or an outside touch; its only button dismisses it
        // and starts a new login through LoginUtils.
        AlertDialog adialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.kindly_reminder))
                .setCancelable(false)
                .setMessage("Token已失效，请重新登录!")
                // 关于对话框上的按钮点击后的缺省响应设置
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoginUtils.reLogin(getActivity().getBaseContext());
                            }
                        }).create();
        adialog.show();
    }

    /**
     * 选择文件
     */
    private void onSelectFile() {
        // Opens the picker at once when the camera and both storage permissions are held.
        // Otherwise it asks for them with a rationale, and onRequestPermissionsResult opens the
        // picker if they end up granted.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            //已经打开权限
            openCamera();
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, CODE_SELECT_FILE, perms)
                            .setRationale(R.string.Take_Photo)
                            .setPositiveButtonText(R.string.allow)
                            .setNegativeButtonText(R.string.cancel)
                            .build());
        }
    }

    /**
     * 调用相机
     */
    private void openCamera() {
        // Set before launching, so the pause and resume around the picker activity skip the
        // WebView; it is cleared in onUpdateFile or on a non-OK result.
        isSelectFile = true;
        try {
            // Picks a single image from the gallery or camera, cropped and saved as PNG; the
            // result returns to onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_qq_style)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .enableCrop(true)
                    .hideBottomControls(true)
                    .imageFormat(".png")
                    .forResult(PictureConfig.CHOOSE_REQUEST);//PictureConfig.CHOOSE_REQUEST为结果回调码
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is read, matching the single-selection mode set in
                    // openCamera.
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia == null) return;
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    String imagePath;
                    // Prefers the cropped file, then the compressed one, then the original path.
                    if (localMedia.isCut()) {
                        imagePath = localMedia.getCutPath(); //截剪后
                    } else if (localMedia.isCompressed()) {
                        imagePath = localMedia.getCompressPath(); //压缩后
                    } else {
                        imagePath = localMedia.getPath(); //原图
                    }
                    // Posts the path as an UPDATE_FILE message instead of calling onUpdateFile
                    // directly, so the upload runs later from the handler's queue.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.FILE_URL, imagePath);
                    message.setData(bundle);
                    message.what = AppConstants.UPDATE_FILE;
                    handler.sendMessage(message);
                    break;
            }
        } else {
            // A cancelled or failed pick clears the flag, so normal resume and pause handling
            // returns.
            isSelectFile = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权后继续打开选图
        if (requestCode == CODE_SELECT_FILE && EasyPermissions.hasPermissions(getActivity(), perms)) {
            openCamera();
        }
    }

    /**
     * 打开浏览器
     */
    private void onOpenExplorer(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW; a bad URL or no matching app is
        // caught and only printed.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 浏览器打开、下载文件
     */
    private void onDownloadFile(String fileName, String fileUrl) {
        // Only the URL goes into the ACTION_VIEW intent, so a browser or other app opens or
        // downloads it; failures are printed.
        try {
            Uri uri = Uri.parse(fileUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host activity to implement HomeFragmentCallBack; any other host makes this
        // cast throw ClassCastException.
        homeFragmentCallBack = (HomeFragmentCallBack) getActivity();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Order matters: the layout must exist before initView looks up views, initView creates
        // url and configures the WebView before initListener attaches to it, and loadData needs
        // both. Any exception is printed and leaves the tab partly set up.
        try {
            setContentView(R.layout.layout_loading_web_view);
            initView();
            initListener();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        loadingBody = $(R.id.ll_loading_faild_tip);
        ivState = $(R.id.iv_state);
        tvLoadState = $(R.id.tv_state);
        progressBar = $(R.id.progressBar);
        // Progress from onProgressChanged runs from 0 to 100, matching this maximum.
        progressBar.setMax(100);

        webView = $(R.id.web_view);
        initWebSettings();
        // Url拼接
        String password = AppManager.getPassword();
        try {
            // The password is Base64-encoded and then decoded through Base64Utils. A random prefix
            // in 1000 to 9999 is added (Math.random() * 9000 + 1000, truncated). For a prefix of
            // 4821, the string encoded the second time is 4821 followed by the round-trip result,
            // and that encoding is later URL-encoded.
            String miwen = Base64Utils.encryptBASE64(password.getBytes());
            String password64 = new String(Base64Utils.decryptBASE64(miwen));
            int randomNum = (int) (Math.random() * 9000 + 1000);
            String Pwd = randomNum + password64;
            String jiaPwd = Base64Utils.encryptBASE64(Pwd.getBytes());
            // 用户类型为1时加载index1，否则加载index2
            if (AppManager.getUserType().equals("1")) {
                url = Api.HOST_WEB + "/index1.jsp";
            } else {
                url = Api.HOST_WEB + "/index2.jsp";
            }
            // The query carries uid as the login account, the stored token, type as the user type,
            // fixed identify and system values, the scrambled password and the app version name.
            // If anything in this block throws, url keeps whatever it was last assigned.
            url = url + "?uid=" + AppManager.getLoginAccount() + "&token=" + AppManager.getToken()
                    + "&type=" + AppManager.getUserType() + "&identify=1&system=android&password=" + URLEncoder.encode(jiaPwd, "UTF-8")
                    + "&version=" + VersionManager.getVersionName(getActivity().getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebSettings() {
        // JavaScript must stay enabled for the page to reach the bridge registered in
        // initListener. LOAD_NO_CACHE, the disabled app cache and disabled DOM storage mean each
        // load comes from the network.
        WebSettings setting = webView.getSettings();
        //设置默认字符
        setting.setDefaultTextEncodingName("UTF-8");
        // 设置启用javascript
        setting.setJavaScriptEnabled(true);
        //启动webview自适应
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        setting.setDisplayZoomControls(false);
        // Both calls set the same property, and the second, MIXED_CONTENT_ALWAYS_ALLOW, is the one
        // in effect, letting an HTTPS page load HTTP resources.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setting.setUseWideViewPort(true); // 关键点
        setting.setLoadWithOverviewMode(true); //默认加载进来的页面是否缩放，以显示全部内容。
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //提高渲染的优先级
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启用平滑过渡
        setting.setEnableSmoothTransition(true);
        //缓存模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持插件
        setting.setPluginState(WebSettings.PluginState.ON);
        //移动设备支持通过js打开新窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDomStorageEnabled(false); //禁用DOM存储API
        setting.setAppCacheMaxSize(8 * 1024 * 1024);//缓存最多可以有8M
        // 设置缓存路径
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        setting.setAppCachePath(appCachePath);
        setting.setAllowFileAccess(true); // 允许访问文件。如果设置为false,会阻止对文件系统进行访问
        setting.setAppCacheEnabled(false); // 禁用应用缓存

    }

    /**
     * 监听
     */
    private void initListener() {
        // 第二个参数是是提供给js的访问桥梁
        webView.addJavascriptInterface(new JavaScriptInterface(handler), AppConstants.WEB_NATIVE_METHOD_NAME);
        // Tapping the error panel reaches onClick, which retries loadData.
        loadingBody.setOnClickListener(this);
        // Any download the WebView starts is handed to an ACTION_VIEW intent instead, so another
        // app fetches the file.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the bar with the current percentage below 100, then completes and hides it at 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    if (newProgress == 100) {
                        progressBar.complete();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // 加载一个新页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // OA系统的链接交给外部应用打开
                if (url.startsWith("http://oa.school.example") || url.startsWith("https://oa.school.example")) {
                    // Links on the OA host, over http or https, open in another app, and true
                    // stops the WebView from loading them. If no app takes the intent, false lets
                    // the WebView load the link itself; every other link also returns false.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so such pages are not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation start hides both the page and the error panel and reports a
                // loading title.
                startLoading();
            }

            @Override
            public void onPageFinished(WebView view, String murl) {
                super.onPageFinished(view, murl);
                // Stores the finished page in the field, so the next loadData reloads this page
                // rather than the start URL; the parameter is named murl so it does not hide the
                // field.
                url = murl;
                // The page title decides whether the page or the error panel is shown.
                endLoading(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Passes the timeout string as the title for every error code; the toast then
                // tells a timeout apart from other failures.
                endLoading(getString(R.string.connect_timeout));
                if (WebViewClient.ERROR_TIMEOUT == errorCode) {
                    showToast(getString(R.string.connect_timeout));
                } else {
                    showToast(getString(R.string.require_failure));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On newer Android versions the base implementation forwards main-frame errors to
                // the four-argument overload above.
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * 开始加载页面
     */
    private void startLoading() {
        // The page and the error panel both stay hidden until endLoading decides which one to
        // show.
        loadingBody.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.start();
        homeFragmentCallBack.getTitleAndCanGoBack(getString(R.string.loading), canGoBack());
    }

    /**
     * 结束加载，根据标题显示页面或错误提示
     */
    private void endLoading(String title) {
        // Starts by showing the error panel and hiding the page; only a title that passes every
        // check below swaps them back.
        homeFragmentCallBack.getTitleAndCanGoBack(title, canGoBack());
        progressBar.complete();
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingBody.setVisibility(View.VISIBLE);
        // A title that TString.isEmpty accepts is shown as an HTTP error.
        if (TString.isEmpty(title)) {
            tvLoadState.setText(getString(R.string.http_error));
            ivState.setImageResource(R.mipmap.ic_http_error);
            return;
        }

        // A title containing an error word, the HOST_WEB address or 404 is treated as an HTTP
        // error page.
        if ((title.contains(getString(R.string.Error)) || title.contains(getString(R.string.can_not_open)) ||
                title.contains(getString(R.string.can_not_find)) || title.contains(Api.HOST_WEB) ||
                title.contains("404"))) {
            tvLoadState.setText(getString(R.string.http_error));
            ivState.setImageResource(R.mipmap.ic_http_error);
        } else if (getString(R.string.connect_timeout).equals(title)) {
            tvLoadState.setText(getString(R.string.connect_timeout));
            ivState.setImageResource(R.mipmap.ic_http_fail);
        } else if (getString(R.string.network_is_not_available).equals(title)) {
            tvLoadState.setText(getString(R.string.network_is_not_available));
            ivState.setImageResource(R.mipmap.ic_net_broken);
        } else if (getString(R.string.require_failure).equals(title)) {
            tvLoadState.setText(getString(R.string.require_failure));
            ivState.setImageResource(R.mipmap.ic_http_fail);
        } else if (getString(R.string.no_data).equals(title)) {
            tvLoadState.setText(getString(R.string.no_data));
            ivState.setImageResource(R.mipmap.ic_empty);
        } else {
            // Any other title, such as a normal page name, reveals the WebView.
            loadingBody.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载页面，无网络时显示提示
     */
    public void loadData() {
        // netWorkCanDo comes from LazyFragment; when it returns false, the offline panel shows
        // without a load. A null webView, as after onDestroyViewLazy, makes the call do nothing.
        if (netWorkCanDo(false)) {
            if (webView != null) {
                webView.loadUrl(url);
                Log.i("TAG", "loadData");
            }
        } else {
            endLoading(getString(R.string.network_is_not_available));
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloads on every resume, so returning to the tab refreshes the last finished page; this
        // is skipped while the picker is open, so the waiting page keeps its state.
        if (!isSelectFile && webView != null) {
            webView.onResume();
            loadData();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        if (!isSelectFile && webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        if (webView != null) {
            // 如果先调用destroy()方法，则会命中if (isDestroyed()) return;这一行代码，需要先onDetachedFromWindow()，再destory()
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            // Nulling the field lets loadData, goBack and the resume and pause checks skip work
            // after destruction.
            webView = null;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean canGoBack() {
        // Reads webView without a null check, so it needs the view to exist; startLoading and
        // endLoading call it from WebView callbacks.
        if (webView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回上一层
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries after an error by reloading url, which is the last finished page if there is
            // one.
            case R.id.ll_loading_faild_tip:
                loadData();
                break;
        }
    }


    /**
     * Implemented by the host activity and called at the start and end of every page load, with
     * the title to show and whether the WebView history allows going back.
     */
    public interface HomeFragmentCallBack {
        void getTitleAndCanGoBack(String title, boolean canGoBack);
    }
}
