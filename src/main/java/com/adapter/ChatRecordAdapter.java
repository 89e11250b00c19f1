/*
 * Binds chat rows: getView reuses a recycled row or inflates item_chat_record, then fills its name
 * and text views from the item at that position. The row count follows the held list, so changes
 * to it appear on the next refresh.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;

import java.util.List;

/**
 * The room's chat: "name: text" per row, the user's own messages (same nickname) in another
 * colour. It shows the caller's list itself, so refilling that list and re-setting the adapter
 * shows the new messages.
 */
public class ChatRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<GameStartReturn.ChatDataBean> list;
    private final String myName;
    private final String userImg;

    public ChatRecordAdapter(Context context, List<GameStartReturn.ChatDataBean> list, String myName, String userImg) {
        this.context = context;
        this.list = list;
        this.myName = myName;
        this.userImg = userImg;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never asked for an item from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public GameStartReturn.ChatDataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row, not the message, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; attachToRoot false leaves adding the row to
        // the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_record, parent, false);
        }
        GameStartReturn.ChatDataBean item = getItem(position);
        TextView name = convertView.findViewById(R.id.chat_record_tv_name);
        TextView content = convertView.findViewById(R.id.chat_record_tv_content);
        // A null or empty myName never matches, so then no row is the user's own. Nicknames are
        // compared exactly, so another user with the same nickname also gets the mine colour.
        boolean mine = !TextUtils.isEmpty(myName) && myName.equals(item.getUser_nickname());
        // Example: the nickname "Ann" shows as "Ann:".
        name.setText(item.getUser_nickname() + ":");
        name.setTextColor(context.getResources().getColor(mine ? R.color.rooms_chat_mine : R.color.rooms_chat_name));
        content.setText(item.getInfo_text());
        return convertView;
    }
}
