/*
 * Shows the pick-up success screen. "See more" opens the pick-up order list, and the other button
 * closes this screen.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midalor.userappzhuazhua.R;

public class PickUpSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBtnSeeMore;
    private TextView mBtnCommit;

    public static void start(Context context, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(context, PickUpSuccessActivity.class);
        if (intent != null)
            intent1.putExtras(intent);
        context.startActivity(intent1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_success);
        initView();
    }

    @Override
    public void initView() {
        setTitle("提货成功");
        mBtnSeeMore = (TextView) findViewById(R.id.btn_see_more);
        mBtnCommit = (TextView) findViewById(R.id.btn_commit);
        mBtnSeeMore.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSeeMore) {
            // This screen stays underneath the order list in the back stack.
            PickUpOrderActivity.start(context, null);
        }else {
            finish();
        }
    }
}
