/*
 * Adapter that turns a list of LanguageBean into one centred white TextView per language for a
 * grid or list widget. Count, item and id all come straight from the list it was given, so the
 * list must not change while the widget shows it.
 */
package com.snail.mobilesdk.helper.selectlanguage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 语言选择网格的适配器：每种语言一格，显示该语言自己的名称
 */
public class LanguageMyAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference rather than copied, so later changes to the caller's list change what the
     * adapter reports.
     */
    private final List<LanguageBean> languageBeanList;

    public LanguageMyAdapter(Context context, List<LanguageBean> languageBeanList) {
        this.context = context;
        this.languageBeanList = languageBeanList;
    }

    @Override
    public int getCount() {
        return languageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a fresh one is built.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Styling is reapplied every time because a recycled view may arrive in any state.
        item.setGravity(Gravity.CENTER);
        item.setTextSize(18);
        item.setTextColor(Color.WHITE);
        item.setText(languageBeanList.get(position).getDetailBean().getDisplayValue());
        return item;
    }
}
