/*
 * Shows the current user's stored messages of types 1, 2 and 3, newest first, and keeps the list
 * in step with the message table through a content observer. loadMessages reads rows straight from
 * the database, and showMessages switches between the list and an empty page. Any change under
 * MessageColumn.MESSAGE_URI repeats both steps. Opening an item, leaving by the back title or back
 * key, and clearing all go through the content resolver, either marking rows read or deleting
 * them. The observer registered in initListeners is removed in onDestroy.
 */
package cn.weldetro.courier.ui.messagebox;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.DbOpenHelper;
import cn.weldetro.courier.db.MessageColumn;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.ui.adapter.MessageAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.LoadingPageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageBoxActivity extends SimpleActivity{

    //自定义键值msgType
    public static String msgTypeKey="msgtype";

    XRecyclerView recyclerView;
    LoadingPageView loadingView;
    MessageAdapter adapter;

    private ContentObserver messageObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_messagebox);
    }


    @Override
    protected void initData() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        recyclerView.setPullLoadMoreEnable(false);//去掉上拉加载更多
        loadingView = (LoadingPageView)findViewById(R.id.loadingPageView);
        loadingView.setEmptyImage(R.drawable.mmp891);

    }

    @Override
    protected void initListeners() {
        // The observer is registered before initList loads the first page, and both use the views
        // looked up in initData.
        registerObserver();
        initList();
    }

    private void registerObserver() {
        // Built with a Handler so onChange is posted to the looper of the thread that creates it,
        // not run on the notifying thread.
        messageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Re-reads the whole table on every change notification, and showMessages hands
                // the new list to the adapter before refresh is called.
                showMessages(recyclerView, loadMessages());
                adapter.refresh();
            }
        };

        // Passing true also delivers changes for URIs below MESSAGE_URI, not only for that exact
        // URI.
        getContentResolver().registerContentObserver(MessageColumn.MESSAGE_URI, true, messageObserver);
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only closes its indicator, because new rows arrive through the
                // observer instead.
                recyclerView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                recyclerView.stopLoadMore();
            }
        });
        // The adapter must exist before showMessages runs, because showMessages calls setItems on
        // it. Swapping these lines would throw a NullPointerException whenever there are messages.
        adapter = new MessageAdapter(this);
        showMessages(recyclerView, loadMessages());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MessageEntry>() {
            @Override
            public void onItemClick(View view, MessageEntry model) {
                // Greys the clicked row at once, without waiting for a reload.
                TextView tv_content  = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setTextColor(getResources().getColor(R.color.color_666666));
                TextView tv_detail  = (TextView) view.findViewById(R.id.tv_detail);
                tv_detail.setTextColor(getResources().getColor(R.color.color_666666));

                ContentValues values = new ContentValues();
                // Marks only this message as read, using the same "_id in ( ... )" form as
                // markAsRead, so id 42 gives "_id in ( 42 ) ".
                values.put("isread", "1");
                String trimStr=""+model.getId();
                getContentResolver().update(MessageColumn.MESSAGE_URI, values, "_id in ( "+trimStr+" ) ", null);
                openMessage(model);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setBackTitle("消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back title first marks every unread item still in the adapter as
                // read.
                markAsRead(adapter.getItems());
                finish();
            }
        });

        actionbarLayout.setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    private void showClearDialog(){
        final  Dialog  dlg = new Dialog(this,R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_messagebox);
        dlg.setCanceledOnTouchOutside(false);
        dlg.findViewById(R.id.dialogLeftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        dlg.findViewById(R.id.dialogRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除当前用户消息
                String mb=RrkdApplication.getInstance().getAccountManager().getCurrentUser().getUsername();
                // Deletes every row whose mb equals the current username, which is the same filter
                // loadMessages reads with, so other users' rows are kept.
                String[] selectionArgs = { mb };
                String where="mb=? ";
                getContentResolver().delete(MessageColumn.MESSAGE_URI, where, selectionArgs);
                dlg.dismiss();
            }
        });
        dlg.show();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same mark-as-read step as the back title before the key
        // is passed on.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            markAsRead(adapter.getItems());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the resolver stops calling back into a destroyed activity.
        getContentResolver().unregisterContentObserver(messageObserver);
        super.onDestroy();
    }

    /**
     * A null or empty list, or a list with no entry whose isRead is 0, issues no update. Otherwise
     * a single update covers every unread id.
     */
    protected void markAsRead(List<MessageEntry> messageData) {
        StringBuffer msgId=new StringBuffer();
        if(messageData!=null&&messageData.size()>0){
            for(int i=0;i<messageData.size();i++){
                if(messageData.get(i).getIsRead()==0){
                    if(i==messageData.size()-1){
                        msgId.append(""+messageData.get(i).getId());
                    }else{
                        msgId.append(""+messageData.get(i).getId());
                        msgId.append(",");
                    }
                }
            }
            if(msgId.toString()!=null){
                String trimStr=msgId.toString().trim();
                // Example: entries with ids 5 (unread), 9 (unread) and 7 (read, last) build
                // "5,9,", because 9 is not the last element, and the trailing comma is then cut
                // off to give "5,9".
                if(trimStr.endsWith(",")&&trimStr.length()>1){
                    trimStr=trimStr.substring(0, trimStr.length() - 1);
                }
                if(!TextUtils.isEmpty(trimStr)){
                    //此处只修改某些已读条件的msg信息
                    ContentValues values = new ContentValues();
                    values.put("isread", "1");
                    getContentResolver().update(MessageColumn.MESSAGE_URI, values, "_id in ( "+trimStr+" ) ", null);
                }
            }
        }
    }


    public void openMessage(MessageEntry entry) {
        // Hands the entry and this activity to the application's push message handler.
        RrkdApplication.getInstance().getPushMessageHandler().open(this, entry);
    }

    /**
     * Opens a fresh helper and database on each call and closes them before returning, so the
     * result is a snapshot list ordered by receive_time, newest first.
     */
    public List<MessageEntry> loadMessages() {
        List<MessageEntry> adapterData = new ArrayList<>();
        DbOpenHelper mOpenHelper = new DbOpenHelper(this);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        String mb = RrkdApplication.getInstance().getAccountManager().getCurrentUser().getUsername();
        // The mb column holds the username, and only types 1, 2 and 3 are listed.
        String sql = "select * from rrkd_message where mb = ? and type in (1,2,3) order by receive_time desc";

        Calendar today = Calendar.getInstance();
        long todayStart = today.getTimeInMillis() - today.getTimeInMillis() % (24 * 60 * 60 * 1000) - 8 * 60 * 60 * 1000;

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb)});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MessageEntry entry = MessageEntry.parseFromCursor(cursor);
                adapterData.add(entry);
            }
        }
        cursor.close();
        db.close();
        return adapterData;
    }


    public void showMessages(XRecyclerView recyclerView , List<MessageEntry> data) {
        // An empty list hides the recycler and shows the empty page. The adapter keeps its old
        // items in that case, because setItems is not called.
        if (data.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setEmptyMessage("暂无消息");
            loadingView.showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(data);
            loadingView.hide();
        }
    }

}
