/*
 * Backs a list of saved currency-news bookmarks. Each row shows the bookmarked item's picture,
 * title and date. Tapping the row opens its detail page in MyWebActivity, and tapping its collect
 * area removes the bookmark. getView binds rows through a cached ViewHolder and installs both
 * click listeners. The remove listener checks the login flag and either calls cancelCollect or
 * opens LoginActivity. cancelCollect posts the removal to the server, and only when the JSON reply
 * carries result "1" does it drop the item from the shared list and call notifyDataSetChanged so
 * the ListView redraws.
 */
package com.tormevo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AlertsCollectBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrencyCollectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the removals done in cancelCollect also shrink the
     * caller's list.
     */
    private List<AlertsCollectBean> list;
    private LayoutInflater mInflater = null;

    /**
     * Created lazily on the first cancelCollect and reused for every later one.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * One client per adapter, reused for every removal request.
     */
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Overwritten by each successful reply and only read inside that same callback.
     */
    private ResultBean mResultBean;

    public CurrencyCollectAdapter(Context context, List<AlertsCollectBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        mAsyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public int getCount() {
        // Requires a non-null list; there is no empty fallback here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // A null convertView means there is no recycled row: the layout is inflated and its views
        // looked up once, then cached in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            // Passing null as the parent means the root's layout params from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_currency_collect_layout, null);
            mHolder = new ViewHolder();

            mHolder.ll_layout = convertView.findViewById(R.id.item_currency_collect_ll_layout);
            mHolder.img_pic = convertView.findViewById(R.id.item_currency_collect_img_pic);
            mHolder.tv_title = convertView.findViewById(R.id.item_currency_collect_tv_title);
            mHolder.tv_times = convertView.findViewById(R.id.item_currency_collect_tv_date);
            mHolder.ll_collect = convertView.findViewById(R.id.item_currency_collect_ll_collect);
            mHolder.tv_collect = convertView.findViewById(R.id.item_currency_collect_tv_collect);
            mHolder.img_collect = convertView.findViewById(R.id.item_currency_collect_img_collect);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A null value or one starting with "http" is handed to the loader unchanged. Any other
        // value is treated as a server-relative path and gets the site base prepended, so "/a.png"
        // is loaded as the base followed by "/a.png".
        String pic = list.get(position).getSclist().getNews_pic();
        if (pic == null || pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://coinnews.example" + pic, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
        }
        mHolder.tv_title.setText(list.get(position).getSclist().getTitle());
        mHolder.tv_times.setText(DateUtils.TimeStamp2DateYYYYMMDD(list.get(position).getSclist().getTimes()));
        //点击取消收藏
        mHolder.ll_collect.requestFocus();
        // Listeners are re-attached on every bind, so a recycled row acts on its current position
        // rather than the one it was first created for.
        mHolder.ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the string "1" counts as logged in. Any other value, including null, opens
                // the login screen instead of sending a removal.
                if ("1".equals(MyApplication.getInstance().getIsLogining())) {
                    cancelCollect(position);
                } else {
                    AppManager.getAppManager().startNextActivity(context, LoginActivity.class);
                }
            }
        });
        mHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The detail URL embeds the bookmark's news id and the current user id. The tag
                // extra uses the same value as CurrencyNewsAdapter, so MyWebActivity receives the
                // same tag from both lists.
                intent.putExtra("url","http://coinnews.example/index.php/Index/bkinfo/id/"+list.get(position).getNewsid()+"/uid/"+ MyApplication.getInstance().getUid());
                intent.putExtra("tag","CurrencyNewsAdapter");
                intent.putExtra("id",list.get(position).getNewsid());
                AppManager.getAppManager().startFragmentNextActivity(context, MyWebActivity.class,intent);
            }
        });
        return convertView;
    }

    private void cancelCollect(final int position) {
        // The item is captured now and later removed by reference, because the list may shift
        // before the reply arrives, and removing by index could then drop the wrong row.
        final AlertsCollectBean item = list.get(position);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("newsid", list.get(position).getNewsid());
        params.put("type", "1");
        String url = "http://coinnews.example/index.php/Index/qx_sc";
        System.out.println("================================ 收藏夹 币看 取消收藏 params ========" + params.toString());
        System.out.println("================================ 收藏夹 币看 取消收藏 url =========" + url);
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("=========================== 收藏夹 币看 取消收藏 response =======" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
                    // Only result "1" counts as success. Any other result shows the server's
                    // message and leaves the list unchanged.
                    if ("1".equals(mResultBean.getResult())) {
                        list.remove(item);
                        // Redraws the list so the removed row disappears and getCount reports the
                        // new size.
                        notifyDataSetChanged();
                    } else {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            // Both failure callbacks that carry a JSON body show the generic error dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            // This overload runs when the failure carries no JSON body, such as a connection error
            // or a non-JSON reply, so it shows the timeout dialog instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * Holds the views found once per inflated row; it is stored as that row's tag.
     */
    static class ViewHolder {
        ImageView img_pic, img_collect;
        TextView tv_title, tv_times, tv_collect;
        LinearLayout ll_layout, ll_collect;
    }
}
