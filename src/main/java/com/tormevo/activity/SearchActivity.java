/*
 * Lets the user type a search term, keeps each distinct submitted term in the SQLite table
 * "records", and shows the stored terms as tappable tags. onCreate reads the caller's extras,
 * binds the views, attaches listeners and then loads the history through queryData. Typing flips
 * the status button between its cancel and search labels. Pressing it either closes the screen or
 * saves a new term and opens SearchDetailActivity with extras chosen from the caller's tag.
 * Deleting empties both the shown list and the table, then reloads.
 */
package com.tormevo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.manager.RecordSQLiteHelper;
import com.tormevo.view.flowlayout.FlowLayout;
import com.tormevo.view.flowlayout.TagAdapter;
import com.tormevo.view.flowlayout.TagFlowLayout;
import com.tormevo.widget.Toasts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {


    private View ll_head; //浮动搜索框

    private ImageView img_search; //输入搜索内容
    private EditText edit_search;
    private TextView tv_status; //取消/搜索

    private TagFlowLayout mFlowLayout; //搜索记录
    private LinearLayout ll_history;
    private LinearLayout ll_del; //删除记录

    private TagAdapter mTagAdapter;

    private String[] hots = new String[]{}; //最近搜索热点
    private String prd_name = ""; //产品名称

    private int editStart, editEnd; //编辑位置的开始/结束
    private CharSequence temp; //监听前的文本


    private SQLiteDatabase db;
    private List<String> list_history; //数据库搜索记录列表

    /**
     * Built while the activity is being constructed, with the activity as context; each database
     * operation below opens its own handle from it.
     */
    private RecordSQLiteHelper helper = new RecordSQLiteHelper(this);

    private String tag = ""; //判断从哪个页面跳转
    private String type = "";

    private final String TAG = SearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparent(this); //透明状态栏

        setContentView(R.layout.activity_search);

        initProperty();

        initView(); //控件

        initListener(); //监听

        // Must run after initView, because queryData fills mFlowLayout; it also assigns
        // list_history, which the tag click listener reads.
        initDate();
    }

    private void initProperty() {
        if(getIntent() != null) {
            // getStringExtra gives null when the extra is absent; every later check puts the
            // literal first, so a null tag simply matches no branch.
            tag = getIntent().getStringExtra("tag");
            if("PublicActivity".equals(tag)) {
                type = getIntent().getStringExtra("type");
            }
        }

    }


    private void initView() {
        ll_head = findViewById(R.id.activity_search_ll_head);
        img_search = findViewById(R.id.search_head_img_search);
        edit_search = findViewById(R.id.search_head_edit_search);
        tv_status = findViewById(R.id.search_head_tv_status);

        tv_status.setOnClickListener(this); //搜索/取消


        mFlowLayout = findViewById(R.id.activity_search_flowlayout);
        mFlowLayout.setMaxSelectCount(1);
        ll_history = findViewById(R.id.activity_search_ll_history);

        ll_del = findViewById(R.id.activity_search_ll_del);
        ll_del.setOnClickListener(this); //删除记录
    }


    private void initListener() {
        edit_search.addTextChangedListener(editChangeListener); //输入监听

        // On touch down the field is made focusable and takes focus; returning false lets the
        // EditText still handle the touch itself, such as placing the cursor.
        edit_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit_search.requestFocus();
                    edit_search.setFocusable(true);
                    edit_search.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes list_history, the same list handed to mTagAdapter in queryData,
                // so the two stay aligned because queryData always replaces them together; setText
                // also fires the TextWatcher, which switches the label to search.
                String text = list_history.get(position);
                edit_search.setText(text);
                edit_search.setSelection(text.length());

                System.out.println("=========================== hot search ==========" + list_history.get(position));

                return false;
            }
        });



    }


    private void initDate() {
        queryData("");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_search_ll_del:
                deleteData();
                // deleteData has already emptied the list, so this re-reads the now empty table
                // and rebuilds the adapter.
                queryData("");
                break;

            case R.id.search_head_tv_status:
                // The action is chosen from the label text, which afterTextChanged keeps in step
                // with whether the field is empty.
                String status = tv_status.getText().toString();
                if ("取消".equals(status)) {
                    AppManager.getAppManager().finishActivity();
                } else if ("搜索".equals(status)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);

                    // Trimming makes input such as "   " count as empty, so it only shows the
                    // toast, with nothing saved and no navigation.
                    prd_name = edit_search.getText().toString().trim(); //去除空格,获取搜索内容

                    //判断是否为空
                    if(TextUtils.isEmpty(prd_name)) {
                        Toasts.show("搜索内容不能为空");
                        return;
                    }

                    try {
                        String encodedName = URLEncoder.encode(new String(prd_name.getBytes("UTF-8")), "UTF-8");
                        // Only unseen terms are inserted, so each name is stored once; searching
                        // "phone" a second time leaves the table and the tags unchanged. If the
                        // encoding throws, the record is skipped but navigation below still
                        // happens.
                        boolean hasdata = hasData(prd_name); //数据库记录已存在该产品
                        if (!hasdata) {
                            insertData(prd_name); //数据库插入搜索记录
                            queryData(""); //数据库搜索记录
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    //跳转:搜索详细页
                    Intent intent = new Intent();
                    intent.putExtra("search_name", prd_name);

                    // Maps the caller's tag to the forwarded one, e.g. "Alerts" becomes "alert",
                    // while "PublicActivity" passes itself plus type; any other or null tag
                    // forwards only search_name.
                    if("Application".equals(tag)) {
                        intent.putExtra("tag", "app");
                    } else if("Alerts".equals(tag)) {
                        intent.putExtra("tag", "alert");
                    } else if("Currency".equals(tag)) {
                        intent.putExtra("tag", "currency");
                    } else if("PublicActivity".equals(tag)) {
                        intent.putExtra("tag" , tag);
                        intent.putExtra("type", type);
                    }

                    AppManager.getAppManager().startNextActivity(mContext, SearchDetailActivity.class, intent);
                }
                break;
        }
    }


    /**
     * 监听输入，切换搜索/取消
     */
    private TextWatcher editChangeListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "================== beforeTextChanged ===========");
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "================ onTextChanged ===============");
        }

        public void afterTextChanged(Editable s) {
            Log.i(TAG, "================ afterTextChanged ===============");
            // Reads the field rather than s; for example, typing "a" sets the label to search, and
            // clearing back to "" sets it to cancel. The cursor is moved to the end, which matters
            // after a tag click sets the text.
            String content = edit_search.getText().toString();
            if (content.length() != 0) {
                edit_search.setSelection(content.length());
                tv_status.setText("搜索");
            } else {
                tv_status.setText("取消");
            }
        }
    };


    /**
     * 插入数据
     */
    private void insertData(String tempName) {
        // Opens a writable handle for one statement and closes it straight away; the db field only
        // keeps the latest handle.
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();
    }

    /**
     * 查询数据
     */
    private void queryData(String tempName) {
        list_history = new ArrayList<String>();
        // All null arguments select every column of every row; list_history is rebuilt from
        // scratch each call, so deleted or stale names never remain.
        Cursor cursor = helper.getWritableDatabase().query("records", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list_history.add(name);
        }
        cursor.close();

        mTagAdapter = new TagAdapter<String>(list_history) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated against mFlowLayout for its layout params but not attached, leaving
                // placement to the flow layout.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_text,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };

        mFlowLayout.setAdapter(mTagAdapter); //设置搜索历史记录
        mTagAdapter.notifyDataChanged();


    }

    /**
     * 判断记录是否已存在
     */
    private boolean hasData(String tempName) {
        // moveToNext on a fresh cursor returns true only when at least one row has exactly this
        // name.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        //判断是否有下一个
        boolean has = cursor.moveToNext();
        cursor.close();
        return has;
    }


    /**
     * 删除数据
     */
    private void deleteData() {
        // Clears the list in place and notifies first, so the tags disappear at once before the
        // table itself is emptied.
        list_history.clear();
        mTagAdapter.notifyDataChanged();

        db = helper.getWritableDatabase();
        db.execSQL("delete from records"); //清空数据库记录
        db.close();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
