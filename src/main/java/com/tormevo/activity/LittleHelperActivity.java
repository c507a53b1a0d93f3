/*
 * Shows a helper contact page: a Telegram group text, a QR-code image and a WeChat id, fetched by
 * one GET when the screen is created. Long-pressing copies either text to the clipboard, or offers
 * to save the image to the gallery. The progress dialog, mContext, the HTTP client and the
 * loadFinish, showErrorDialog and showTimeoutDialog helpers come from BaseActivity.
 */
package com.tormevo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.bean.HelpInfoBean;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.view.imagecut.ImageTools;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加小助手 页面
 */
public class LittleHelperActivity extends BaseActivity implements View.OnLongClickListener {

    private BGATitlebar mTitlebar;
    private TextView tv_telegram,tv_wx;
    private ImageView img_ewm;
    private HelpInfoBean mHelpInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparent(LittleHelperActivity.this);
        setContentView(R.layout.activity_little_helper);
        // Views must be found before initListener attaches to them and before initDate's callback
        // fills them.
        initView();
        initListener();
        initDate();
    }

    private void initView() {
        mTitlebar=findViewById(R.id.mTitleBar);
        mTitlebar.setLeftText("加小助手");
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }
        });
        tv_telegram=findViewById(R.id.little_helper_tv_telegram);
        img_ewm=findViewById(R.id.little_helper_img_ewm);
        tv_wx=findViewById(R.id.little_helper_img_wxno);
    }

    private void initListener() {
        tv_telegram.setOnLongClickListener(this);
        tv_wx.setOnLongClickListener(this);
        img_ewm.setOnLongClickListener(this);
    }

    private void initDate() {
        // The dialog is shown only when it is first created here, so an existing dialog is not
        // shown again.
        if(mProgressDialog==null){
            mProgressDialog=new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }
        String url= "http://api.example/index.php/Index/helper";
        System.out.println("=============================== 加小助手 url ==========="+url);
        mAsyncHttpClient.get(mContext, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Loading ends before parsing, so the dialog closes whichever branch follows.
                loadFinish();
                System.out.println("============================= 加小助手 response =========="+response.toString());
                if(!TextUtils.isEmpty(response.toString())){
                    mHelpInfoBean = new Gson().fromJson(response.toString(),HelpInfoBean.class);
                    // Result "1" fills the three fields from the info object; any other result
                    // shows the server's message as a toast.
                    if("1".equals(mHelpInfoBean.getResult())){
                        //设置电报群
                        tv_telegram.setText(mHelpInfoBean.getInfo().getTelegram());
                        //设置二维码
                        String pic=mHelpInfoBean.getInfo().getPic();
                        // An empty pic leaves the image view unchanged. A value starting with
                        // "http" is used as is; anything else is treated as a path on the API host
                        // and prefixed with it.
                        if (!TextUtils.isEmpty(pic)){
                            if (pic.startsWith("http")){
                                ImageLoader.getInstance().displayImage(pic, img_ewm, ImageLoaderOptions.getHelperEwmOptions());
                            }else{
                                ImageLoader.getInstance().displayImage("http://api.example"+pic, img_ewm, ImageLoaderOptions.getHelperEwmOptions());
                            }
                        }
                        //设置微信号
                        tv_wx.setText(mHelpInfoBean.getInfo().getWx_code());
                    }else{
                        Toasts.show(mHelpInfoBean.getMessage());
                    }
                }else{
                    showErrorDialog(mContext);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                showErrorDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                showErrorDialog(mContext);
            }

            // A non-JSON or absent body gets the timeout dialog; the two JSON failure variants
            // above get the error dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadFinish();
                showTimeoutDialog(mContext);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Offers a single "save image" option. Choosing it renders the QR image view, as currently
     * displayed, into a bitmap and saves that to the gallery; a null bitmap saves nothing.
     */
    private void saveEwm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] items = {"保存图片"};
        builder.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Bitmap bitmap = null;
                bitmap = ImageTools.makeViewToBitmap(img_ewm);
                if(bitmap != null){
                    ImageTools.saveImageToGallery(mContext, bitmap);
                }
            }
        }).show();
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager manager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        switch (v.getId()){
            case R.id.little_helper_tv_telegram:  //复制电报群 到手机粘贴板
                manager.setText(tv_telegram.getText().toString());
                break;
            case R.id.little_helper_img_ewm:  //保存微信二维码 到手机本地
                saveEwm();
                break;
            // little_helper_img_wxno is the id bound to tv_wx in initView, so this copies the
            // WeChat id text.
            case R.id.little_helper_img_wxno: //复制微信号 到手机粘贴板
                manager.setText(tv_wx.getText().toString());
                break;

        }
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // still runs afterwards.
        return false;
    }
}
