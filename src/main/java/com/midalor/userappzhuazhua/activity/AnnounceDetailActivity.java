/*
 * Shows one announcement from intent extras: "title", "gx_time" and "content" fill the three text
 * views, and "activity_title" sets the screen title when present.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midalor.userappzhuazhua.R;

public class AnnounceDetailActivity extends BaseActivity {

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AnnounceDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private TextView mAnnounceTitle;
    private TextView mAnnounceTime;
    private TextView mAnnounceContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        // Falls back to the default title when the caller passes no "activity_title".
        String activity_title = getIntent().getStringExtra("activity_title");
        if (activity_title != null) {
            setTitle(activity_title);
        } else {
            setTitle("公告详情");
        }
        mAnnounceTitle = (TextView) findViewById(R.id.announce_title);
        mAnnounceTime = (TextView) findViewById(R.id.announce_time);
        mAnnounceContent = (TextView) findViewById(R.id.announce_content);
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("gx_time");
        String content = getIntent().getStringExtra("content");

        // A missing title hides its row rather than showing an empty line.
        if(title == null){
            mAnnounceTitle.setVisibility(View.GONE);
        }else{
            mAnnounceTitle.setVisibility(View.VISIBLE);
            mAnnounceTitle.setText(title == null ? "" : title);
        }
        if(time == null){
            mAnnounceTime.setVisibility(View.GONE);
        }else{
            mAnnounceTime.setVisibility(View.VISIBLE);
            // The last 9 characters are cut off, so a 19-character time keeps its first 10. A time
            // of 9 characters or fewer leaves the view visible, and this code sets no text on it.
            if(time.length() > 9){
                mAnnounceTime.setText("发布时间  "+ (time == null ? "" : time.substring(0,time.length()-9) ));
            }
        }
        // Missing content shows as empty text.
        mAnnounceContent.setText(content == null ? "" : content);
    }

    @Override
    public void initListener() {

    }
}
