/*
 * Binds a list of news-flash items to list rows that show a time, a title, an expandable body, an
 * optional picture and collect and share controls. getView fills or recycles each row through a
 * ViewHolder. Its click listeners send the user to LoginActivity unless the app's login flag is
 * "1"; otherwise they call collect, cancelcollect or share. A successful share request opens
 * showShareDialog, which lays out a card from the item and mShareBean; socialShare renders that
 * card to a bitmap for the share SDK, and shareListener then reports success through shareSuccess
 * using the position stored in positionId. Collect and cancel responses write is_fav back into the
 * list item and call notifyDataSetChanged, so rows redraw from the data.
 */
package com.tormevo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.ScalePhotoActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AlertsJson;
import com.tormevo.bean.ResultBean;
import com.tormevo.bean.ShareBean;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.tormevo.view.imagecut.ImageTools;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 快讯List适配器
 */
public class AlertsChildAdapter extends BaseAdapter {
    /**
     * Used to inflate views, read resources, start requests and build dialogs; socialShare casts
     * it to Activity, so sharing only works when the adapter was built with an Activity.
     */
    private Context context;
    /**
     * Backing items, shared with the caller and changed in place when collect or cancelcollect
     * succeeds; the constructor calls size() on it, so it must be non-null when the adapter is
     * created.
     */
    private List<AlertsJson.ZxlistBean.KxBean> list;
    private LayoutInflater mInflater;
    /**
     * Per-position expanded or collapsed state passed to ExpandableTextView.setText, so a recycled
     * row shows the state of its new position instead of the state left by the previous item.
     */
    private final SparseBooleanArray mCollapsedStatus;
    /**
     * Holds the last parsed response from shareSuccess, collect or cancelcollect; each request
     * overwrites it.
     */
    private ResultBean mResultBean;
    /**
     * Filled by the success handler in share before showShareDialog is called, which then reads
     * its image URL; the dialog therefore depends on that call order.
     */
    ShareBean mShareBean;
    /**
     * One client is reused for all four POST requests in this adapter.
     */
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Position of the item most recently shown in the share dialog; shareListener reads it because
     * the SDK callback carries no position, so a newer dialog replaces the value before an older
     * share finishes.
     */
    private int positionId = 0;
    /**
     * Created lazily by whichever request method runs first, then reused and passed to
     * CommonUtils.loadFinish in every response callback.
     */
    ProgressDialog mProgressDialog = null;
    AlertDialog mAlertDialog;
    private Handler mHandler = new Handler();

    public AlertsChildAdapter(Context context, List<AlertsJson.ZxlistBean.KxBean> list) {
        super();
        this.context = context;
        this.list = list;
        // Sized from the initial list only as a capacity hint; positions beyond it are still
        // stored.
        mCollapsedStatus = new SparseBooleanArray(list.size());
        mInflater = LayoutInflater.from(context);
        mAsyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflates a new row only when no recycled view is offered, and caches its child views in
        // the tag so rebinding skips findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_alerts_child_layout, null);
            mHolder.tv_clock = convertView.findViewById(R.id.item_alerts_child_tv_clock);
            mHolder.view_line = convertView.findViewById(R.id.item_alerts_child_view_line);
            mHolder.tv_title = convertView.findViewById(R.id.item_alerts_child_tv_title);
            mHolder.img_pic = convertView.findViewById(R.id.item_alerts_child_img_pic);
            mHolder.expand_text = convertView.findViewById(R.id.item_alerts_child_expand_text_view);
            mHolder.ll_collect = convertView.findViewById(R.id.item_alerts_child_ll_collection);
            mHolder.img_collect = convertView.findViewById(R.id.item_alerts_child_img_collection);
            mHolder.tv_collect = convertView.findViewById(R.id.item_alerts_child_tv_collection);
            mHolder.ll_share = convertView.findViewById(R.id.item_alerts_child_ll_share);
            mHolder.img_share = convertView.findViewById(R.id.item_alerts_child_img_share);
            mHolder.tv_share = convertView.findViewById(R.id.item_alerts_child_tv_share);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every visible field is rewritten on each bind because a recycled convertView still holds
        // the previous item's values.
        mHolder.tv_clock.setText(DateUtils.TimeStamp2AlertsDateHHmm(list.get(position).getTimes()));
        mHolder.tv_title.setText(list.get(position).getTitle());
        // Passing the shared state array with the position lets the view restore this item's own
        // expanded or collapsed state.
        mHolder.expand_text.setText(list.get(position).getMs(), mCollapsedStatus, position);
        // The separator line is hidden only above the first row, and both branches are needed
        // because a recycled row may arrive with either visibility.
        if (position == 0) {
            mHolder.view_line.setVisibility(View.GONE);
        } else {
            mHolder.view_line.setVisibility(View.VISIBLE);
        }

        // 判断有无图片 显示、隐藏,并加载图片
        final String finalImage;
        // Absolute URLs, meaning any value starting with "http", are used as-is, and other values
        // get the API host prepended. For example, "/up/a.jpg" becomes the host followed by
        // "/up/a.jpg". An empty or null value hides the picture.
        String pic = list.get(position).getPic();
        if (!TextUtils.isEmpty(pic)) {
            mHolder.img_pic.setVisibility(View.VISIBLE);
            if (pic.startsWith("http")) {
                finalImage = pic;
                ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
            } else {
                String image = "http://api.example" + pic;
                finalImage = image;
                ImageLoader.getInstance().displayImage(image, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
            }
        } else {
            mHolder.img_pic.setVisibility(View.GONE);
            // Gives the final variable a value on every path so the click listener below can
            // capture it.
            finalImage = "";
        }

        // 点击图片 放大浏览
        mHolder.img_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("image", finalImage);
                AppManager.getAppManager().startNextActivity(context, ScalePhotoActivity.class, intent);
            }
        });

        // 分享
        mHolder.ll_share.requestFocus();
        mHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any login flag other than "1", null included, opens LoginActivity instead of
                // sharing.
                if (!"1".equals(MyApplication.getInstance().getIsLogining())) {
                    AppManager.getAppManager().startFragmentNextActivity(context, LoginActivity.class);
                } else {
                    share(position);
                }
            }
        });

        // 收藏
        if ("1".equals(list.get(position).getIs_fav())) { // 已收藏
            mHolder.ll_collect.clearFocus();
            mHolder.tv_collect.setText("已收藏");
            mHolder.img_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collection_selected));
            mHolder.tv_collect.setTextColor(context.getResources().getColor(R.color.color_titlebar_default));
        } else { // 未收藏
            mHolder.ll_collect.requestFocus();
            mHolder.tv_collect.setText("收藏");
            mHolder.img_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collection));
            mHolder.tv_collect.setTextColor(context.getResources().getColor(R.color.gray_66));
        }
        // A final copy of the holder so the anonymous listener can capture it.
        ViewHolder finalMHolder = mHolder;
        mHolder.ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes by the item's current is_fav: "2" calls collect, "1" calls cancelcollect,
                // and any other value does nothing after the login check.
                if (!"1".equals(MyApplication.getInstance().getIsLogining())) {
                    AppManager.getAppManager().startFragmentNextActivity(context, LoginActivity.class);
                } else if ("2".equals(list.get(position).getIs_fav())) {
                    // The row's own icon and text views are handed over so the response can
                    // restyle them before the list redraws.
                    collect(position, finalMHolder.img_collect, finalMHolder.tv_collect);
                } else if ("1".equals(list.get(position).getIs_fav())) {
                    cancelcollect(position, finalMHolder.img_collect, finalMHolder.tv_collect);
                }
            }
        });
        return convertView;
    }

    /**
     * 分享请求
     *
     * @param position
     */
    private void share(final int position) {
        // The progress dialog is shared with the other request methods, so it is built only once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        // The item id and the fixed type "3" are sent together with the user id; shareSuccess
        // repeats the same three parameters.
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("id", list.get(position).getId());
        params.put("type", "3");

        String url = "http://api.example/index.php/Index/share_zf";
        System.out.println("=============================== 快讯 分享 params ========" + params.toString());
        System.out.println("================================ 快讯 分享 url =========" + url);

        // On a result of "1" the share card dialog opens; any other result shows the server's
        // message in a toast.
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("=========================== 快讯 分享 response =======" + response.toString());

                if (!TextUtils.isEmpty(response.toString())) {
                    // Parses the whole JSON object with Gson and keeps it in mShareBean, which
                    // showShareDialog reads next.
                    mShareBean = new Gson().fromJson(response.toString(), ShareBean.class);
                    if ("1".equals(mShareBean.getResult())) {
                        showShareDialog(context, position);
                    } else {
                        Toasts.show(mShareBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * 分享成功回调
     *
     * @param position
     */
    private void shareSuccess(int position) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("id", list.get(position).getId());
        params.put("type", "3");

        String url = "http://api.example/index.php/Index/share_success";
        System.out.println("================================ 快讯 分享成功回调 url =========" + url);
        System.out.println("================================ 快讯 分享成功回调 params =========" + params.toString());

        // The failure handlers mirror those in share: a JSON-array failure shows the error dialog
        // and a text failure shows the timeout dialog.
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("=========================== 快讯 分享成功回调 response =======" + response.toString());

                if (!TextUtils.isEmpty(response.toString())) {
                    mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
                    if ("1".equals(mResultBean.getResult())) {
                        Toasts.show(mResultBean.getMessage());
                    } else {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * 收藏
     *
     * @param position
     * @param img_collect
     * @param tv_collect
     */
    private void collect(final int position, final ImageView img_collect, final TextView tv_collect) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }

        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("newsid", list.get(position).getId());
        params.put("type", "2");

        String url = "http://api.example/index.php/Index/shoucang";
        System.out.println("================================ 快讯收藏 url =========" + url);
        System.out.println("================================ 快讯收藏 params =========" + params.toString());

        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("=========================== 快讯收藏 response =======" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
                    // A result of "1" means success, "2" shows the collect_fail string, and any
                    // other result shows the server's message.
                    if ("1".equals(mResultBean.getResult())) {
                        Toasts.show(R.string.collect_success);
                        img_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collection_selected));
                        tv_collect.setText("已收藏");
                        // Writing "1" back makes the next click on this row call cancelcollect,
                        // and notifyDataSetChanged rebinds every row from the data.
                        list.get(position).setIs_fav("1");
                        notifyDataSetChanged();
                    } else if ("2".equals(mResultBean.getResult())) {
                        Toasts.show(R.string.collect_fail);
                    } else {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param position
     * @param img_collect
     * @param tv_collect
     */
    private void cancelcollect(final int position, final ImageView img_collect, final TextView tv_collect) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("newsid", list.get(position).getId());
        params.put("type", "2");
        String url = "http://api.example/index.php/Index/qx_sc";
        System.out.println("================================ 快讯 取消收藏 url =========" + url);
        System.out.println("================================ 快讯 取消收藏 params =========" + params.toString());
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("=========================== 快讯 取消收藏 response =======" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
                    if ("1".equals(mResultBean.getResult())) {
                        Toasts.show(R.string.collect_cancel);
                        img_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collection));
                        tv_collect.setText("收藏");
                        // Writing "2" back, not some other value, is what makes the next click go
                        // to collect again, since the click handler only acts on "1" or "2".
                        list.get(position).setIs_fav("2");
                        notifyDataSetChanged();
                    } else {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * 第三方分享
     *
     * @param share_media
     * @param bmp
     */
    private void socialShare(SHARE_MEDIA share_media, Bitmap bmp) {
        // The same card bitmap is used for both the image and its thumbnail.
        UMImage image = new UMImage(context, bmp);
        image.setThumb(new UMImage(context, bmp));

        // Results arrive in the shared shareListener and not in a per-call callback.
        new ShareAction((Activity) context)
                .setPlatform(share_media)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享监听事件
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
            // Reports the share to the server first, then shows a toast chosen by the platform's
            // enum name.
            shareSuccess(positionId);

            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toasts.show("收藏成功,获得10个糖果");
            } else if (share_media.name().equals("QQ")) {
                Toasts.show("分享成功,获得10个糖果");
            } else {
                Toasts.show("分享成功,获得10个糖果");
            }
            System.out.println("============================ ProductDetailsWebViewActivity onResult======= 分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toasts.show(" 分享失败");
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
            System.out.println("============================ ProductDetailsWebViewActivity onError======= 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toasts.show(" 分享取消");
            System.out.println("============================ ProductDetailsWebViewActivity onCancel======= 分享取消");
        }
    };

    /**
     * 显示分享到列表 Dialog
     *
     * @param context
     * @param position
     */
    private void showShareDialog(Context context, int position) {
        // Builds the share card dialog for one item; touching outside does not close it, so it
        // closes through its bottom buttons or the back key.
        Dialog dialog = new Dialog(context, R.style.recharge_pay_dialog);
        final View view_layout = mInflater.inflate(R.layout.layout_alerts_share_dialog, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view_layout);
        dialog.show();

        TextView tv_title = view_layout.findViewById(R.id.share_dialog_tv_title);
        TextView tv_content = view_layout.findViewById(R.id.share_dialog_tv_content);
        TextView tv_time = view_layout.findViewById(R.id.share_dialog_tv_time);

        // The time line is the item's timestamp formatted by DateUtils after a fixed prefix.
        tv_time.setText("今天  " + DateUtils.TimeStamp2DateYYYYMMDDHHMMSS(list.get(position).getTimes()));
        tv_title.setText(list.get(position).getTitle());
        tv_content.setText(list.get(position).getMs());
        ImageView img_ewm = view_layout.findViewById(R.id.share_dialog_img_ewm);
        // The image URL follows the same prefix rule as row pictures; when it is empty the
        // ImageView keeps its layout default.
        if (!TextUtils.isEmpty(mShareBean.getEwmurl())) {
            String ewm_url = mShareBean.getEwmurl();
            if (ewm_url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(ewm_url, img_ewm, ImageLoaderOptions.getShareEwmOptions());
            } else {
                ImageLoader.getInstance().displayImage("http://api.example" + ewm_url, img_ewm, ImageLoaderOptions.getShareEwmOptions());
            }
        }

        /** 拿到分享的布局 */
        final LinearLayout view_photo = view_layout.findViewById(R.id.share_dialog_ll_layout);
        // Stored here, before any share button can be pressed, so shareListener can report the
        // right item later.
        positionId = position;

        /** 底部点击事件 */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button acts on the view's id, and the dismiss after the switch closes the
                // dialog once the save or share has been started.
                switch (view.getId()) {
                    case R.id.share_dialog_bottom_ll_savephoto:
                        //保存图片
                        Bitmap bmp = ImageTools.makeViewToBitmap(view_photo);
                        ImageTools.saveImageToGallery(context, bmp);
                        break;
                    case R.id.share_dialog_bottom_ll_sina:
                        socialShare(SHARE_MEDIA.SINA, ImageTools.makeViewToBitmap(view_photo));
                        System.out.println("===========================产品详情 分享到微信好友对话  ");
                        break;
                    case R.id.share_dialog_bottom_ll_wx:
                        socialShare(SHARE_MEDIA.WEIXIN, ImageTools.makeViewToBitmap(view_photo));
                        System.out.println("===========================产品详情 分享到微信好友对话  ");
                        break;
                    case R.id.share_dialog_bottom_ll_wxchat:
                        socialShare(SHARE_MEDIA.WEIXIN_CIRCLE, ImageTools.makeViewToBitmap(view_photo));
                        System.out.println("===========================产品详情 分享到微信朋友圈  ");
                        break;
                    case R.id.share_dialog_bottom_ll_cancel:
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        };
        /**点击事件*/
        LinearLayout ll_save, ll_sina, ll_wx, ll_wxchat, ll_cancel;
        ll_save = view_layout.findViewById(R.id.share_dialog_bottom_ll_savephoto);
        ll_sina = view_layout.findViewById(R.id.share_dialog_bottom_ll_sina);
        ll_wx = view_layout.findViewById(R.id.share_dialog_bottom_ll_wx);
        ll_wxchat = view_layout.findViewById(R.id.share_dialog_bottom_ll_wxchat);
        ll_cancel = view_layout.findViewById(R.id.share_dialog_bottom_ll_cancel);
        ll_save.setOnClickListener(listener);
        ll_sina.setOnClickListener(listener);
        ll_wx.setOnClickListener(listener);
        ll_wxchat.setOnClickListener(listener);
        ll_cancel.setOnClickListener(listener);
        /**设置宽高 */
        dialog.getWindow().setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        // The cast works because the content view received margin-capable params when
        // setContentView added it to the dialog window.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view_layout
                .getLayoutParams();
        // Sets the content to the full screen width and height and shifts it up by 25dp, converted
        // to pixels by CommonUtils.dip2px.
        lp.height = context.getResources().getDisplayMetrics().heightPixels;
        lp.topMargin = -CommonUtils.dip2px(context, 25);
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 设置宽度
        view_layout.setLayoutParams(lp);
    }



    /**
     * Child views of one row, stored as the row's tag so recycled rows can be rebound without new
     * lookups.
     */
    static class ViewHolder {
        TextView tv_clock, tv_title, tv_collect, tv_share;
        View view_line;
        ImageView img_pic, img_collect, img_share;
        ExpandableTextView expand_text;
        LinearLayout ll_collect, ll_share;
    }
}
