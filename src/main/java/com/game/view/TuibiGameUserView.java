/*
 * Shows the avatar and nickname of the player at the machine in a horizontal, vertically centred
 * row. The construction inflates its layout into itself. setCurrentUser can be called again for
 * each new player.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;

/** The card of the player at the machine: avatar and nickname, "游戏中" under them. */
public class TuibiGameUserView extends LinearLayout {
    private final ImageView ivHead;
    private final TextView tvName;

    public TuibiGameUserView(Context context) {
        this(context, null);
    }

    public TuibiGameUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing attachToRoot true makes the layout's views direct children of this LinearLayout;
        // that is why the orientation and gravity are set in code.
        LayoutInflater.from(context).inflate(R.layout.view_tuibi_game_user, this, true);
        ivHead = findViewById(R.id.game_user_iv_head);
        tvName = findViewById(R.id.game_user_tv_name);
    }

    /** Shows the player's avatar and nickname; the other two values (coins, VIP) are not shown. */
    public void setCurrentUser(GameStartReturn.GameUserBean user, String playerCoin, String isVip) {
        // A null user keeps whatever avatar and name are already shown.
        if (user == null) return;
        tvName.setText(user.getUser_nickname());
        // With an image URL, Glide crops it to a circle and shows the default head while it loads
        // and if it fails; with no URL, the default head is set directly and no request is made.
        if (!TextUtils.isEmpty(user.getUser_img())) {
            Glide.with(getContext()).load(user.getUser_img())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.head).error(R.drawable.head))
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.head);
        }
    }
}
