/*
 * Lets the user pick a game language. It reads translation.json from assets into the shared
 * CommonUtil.translationJson, parses it into LanguageBean entries and shows them in a full-screen
 * grid dialog. Tapping an entry opens a confirmation alert, and confirming saves the choice and
 * reports its code. The callback receives an empty string when the file is missing, the list is
 * empty or unparsable, or the dialog is cancelled.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.selectlanguage.LanguageBean;
import com.snail.mobilesdk.helper.selectlanguage.LanguageMyAdapter;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SelectLanguageUtil {
    private static final String TAG = "SelectLanguageUtil";

    /**
     * Only assigned, never cleared, so it keeps the match from an earlier call when a later call
     * finds none.
     */
    private static LanguageBean currentBean;

    /**
     * 显示语言选择对话框
     *
     * @param cancelable 对话框是否可取消
     */
    static void showSelectLanguageDialog(final Context context, final boolean cancelable, final SelectResultCallback callback) {
        // Must be set before setupDialog runs, because getLanguageBeanList parses this shared
        // field rather than taking a parameter.
        CommonUtil.translationJson = FileUtil.readFromAssets("translation.json");
        if (CommonUtil.translationJson != null) {
            setupDialog(context, cancelable, callback);
        } else {
            LogUtil.w(TAG, "read json translation file failed.");
            callback.dealSelectLanguage("");
        }
    }

    static private void setupDialog(final Context context, final boolean cancelable, final SelectResultCallback callback) {
        final List<LanguageBean> languageBeanList = getLanguageBeanList();
        // A null list means parsing failed.
        if ((languageBeanList == null) || (languageBeanList.size() == 0)) {
            callback.dealSelectLanguage("");
            return;
        }

        String currentLanguage = CommonUtil.getSelectedLanguage();//读取已保存的语言选择

        // With no saved choice, the system language is used. For "zh" it is widened to
        // language_country, for example zh with TW gives "zh_TW", so regional entries can match.
        if ("".equals(currentLanguage)) {
            currentLanguage = CommonUtil.getSystemLanguage();
            if ((currentLanguage.equals("zh"))) {
                currentLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            }
        }

        LanguageBean defaultBean = null;

        // The entry whose code equals currentLanguage becomes current, and the "en" entry is kept
        // as a fallback. If neither exists, currentBean stays as it was or null, and the title
        // then comes from CommonUtil.getString.
        for (LanguageBean bean : languageBeanList) {
            if (bean.getGameValue().equals("en")) {
                defaultBean = bean; // if system language not support, get "en"
            }

            if (bean.getGameValue().equals(currentLanguage)) {
                currentBean = bean;
            }
        }
        if(currentBean == null){
            currentBean = defaultBean;
        }

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundResource(CommonUtil.getResId("language_bg", "drawable"));

        TextView title = new TextView(context);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.gravity = Gravity.CENTER;
        tp.setMargins(0, 10, 0, 0);
        title.setLayoutParams(tp);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(22);
        title.setTextColor(Color.parseColor("#3EEDE7"));
        title.setBackgroundResource(CommonUtil.getResId("language_title", "drawable"));
        if(currentBean != null) {
            title.setText(currentBean.getDetailBean().getDisplayTitle());
        } else {
            title.setText(CommonUtil.getString("select_lang","title"));
        }
        ll.addView(title);

        final GridView gridview = new GridView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(40, 40, 40, 0);
        gridview.setLayoutParams(lp);
        // Non-portrait orientations get 3 columns, and portrait gets 2.
        if (DeviceInfo.getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            gridview.setNumColumns(3);
        } else {
            gridview.setNumColumns(2);
        }
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setFadingEdgeLength(0);
        gridview.setVerticalSpacing(150);
        gridview.setHorizontalSpacing(100);
        gridview.setGravity(Gravity.CENTER);
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        LanguageMyAdapter adapter = new LanguageMyAdapter(context, languageBeanList);

        gridview.setAdapter(adapter);

        ll.addView(gridview);
        final Dialog selectDialog = new Dialog(context, android.R.style.Theme);
        // The cast requires context to be an Activity, otherwise a ClassCastException is thrown.
        selectDialog.setOwnerActivity((Activity) context);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(ll);
        selectDialog.setCancelable(cancelable);
        // A cancel, possible only when cancelable is true, reports an empty choice.
        selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.dealSelectLanguage("");
            }
        });
        selectDialog.show();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was given, so grid order and list
                // order agree.
                final LanguageBean chooseLanguage = languageBeanList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(chooseLanguage.getDetailBean().getDisplayContent());
                builder.setPositiveButton(chooseLanguage.getDetailBean().getDisplayConfirm(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectDialog.dismiss();
                        // save choose language
                        ShareUtil.save("select_language_key", chooseLanguage.getGameValue());
                        callback.dealSelectLanguage(chooseLanguage.getGameValue());
                    }
                });
                // Cancel closes only the alert, and the grid dialog stays open for another pick.
                builder.setNegativeButton(chooseLanguage.getDetailBean().getDisplayCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    // get supported language list from json file
    static private List<LanguageBean> getLanguageBeanList() {
        try {
            List<LanguageBean> languageBeanList = new ArrayList<>();

            // Expects an array of objects, each with "lang" and a "select_lang" object holding
            // content, title, message, confirm and cancel. Any missing key throws, and the whole
            // list becomes null.
            JSONArray result = new JSONArray(CommonUtil.translationJson);
            for (int i = 0; i < result.length(); i++) {
                JSONObject beanData = (JSONObject) result.get(i);
                LanguageBean bean = new LanguageBean();
                bean.setGameValue(beanData.getString("lang"));

                LanguageBean.LanguageDetailBean detailBean = new LanguageBean.LanguageDetailBean();
                JSONObject detailData = beanData.getJSONObject("select_lang");
                detailBean.setDisplayValue(detailData.getString("content"));
                detailBean.setDisplayTitle(detailData.getString("title"));
                detailBean.setDisplayContent(detailData.getString("message"));
                detailBean.setDisplayConfirm(detailData.getString("confirm"));
                detailBean.setDisplayCancel(detailData.getString("cancel"));

                bean.setDetailBean(detailBean);
                languageBeanList.add(bean);
            }

            return languageBeanList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
