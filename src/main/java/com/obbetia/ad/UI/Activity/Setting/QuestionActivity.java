/*
 * Lists help questions and opens the chosen one in WebActivity. The questions come from a JSON
 * array written into the code, which fastjson parses into AdQuestion objects. The same list backs
 * both QuestionAdapter and the item click listener, so a row's position maps straight to its
 * entry. A width read from shared preferences is handed to the adapter along with the list.
 */
package com.obbetia.ad.UI.Activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.AdQuestion;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.WebActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import java.util.List;

import unnamed.QuestionAdapter;
import unnamed.SharedPrefsUtils;

public class QuestionActivity extends BaseActivity {

    private static final String TAG = "QuestionActivity";

    /**
     * Parsed once in onCreate and shared by the adapter and the click listener; nothing here
     * changes it afterwards.
     */
    private List<AdQuestion> questions;
    private ListView listView;
    private QuestionAdapter adapter;
    /**
     * Read from the "defaultWidth" preference, with -1 passed as the fallback value.
     */
    private int itemWidth;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        TitleBar titleBar = (TitleBar) findViewById(R.id.question_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Questions must be loaded before the adapter is built, because the adapter receives this
        // list.
        questions = loadQuestions();
        // 初始化ListView
        itemWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        listView = (ListView) findViewById(R.id.question_list);
        adapter = new QuestionAdapter(this, questions, itemWidth);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionActivity.this, WebActivity.class);
                // position indexes the same list the adapter shows, so the tapped row's url and
                // title go to WebActivity under the "url" and "title" extras.
                intent.putExtra("url", questions.get(position).getUrl());
                intent.putExtra("title", questions.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载问题
     */
    private List<AdQuestion> loadQuestions() {
        // Holds four entries, each with id, timestamp, title and url fields, which fastjson maps
        // onto AdQuestion by name.
        final String rawQuestions = "[\n" +
                "\n" +
                "    {\n" +
                "        \"id\":\"2\",\n" +
                "            \"timestamp\":\"2018-5-17\",\n" +
                "            \"title\":\"酷享易展注册激活使用安装说明\",\n" +
                "            \"url\":\"http://help.example/html/system_mgr/question/register_and_login1.html\"\n" +
                "    },\n" +
                "\n" +
                "    {\n" +
                "        \"id\":\"3\",\n" +
                "            \"timestamp\":\"2018-5-17\",\n" +
                "            \"title\":\"用户管理,用户授权说明\",\n" +
                "            \"url\":\"http://help.example/html/system_mgr/question/user_auth.html\"\n" +
                "    },\n" +
                "\n" +
                "    {\n" +
                "        \"id\":\"4\",\n" +
                "            \"timestamp\":\"2018-5-17\",\n" +
                "            \"title\":\"酷享易展激活设备\",\n" +
                "            \"url\":\"http://help.example/html/system_mgr/question/device_active.html\"\n" +
                "    },\n" +
                "\n" +
                "    {\n" +
                "        \"id\":\"5\",\n" +
                "            \"timestamp\":\"2018-5-17\",\n" +
                "            \"title\":\"手动TV端设备升级\",\n" +
                "            \"url\":\"http://help.example/html/system_mgr/question/device_update.html\"\n" +
                "    }]";
        // The anonymous TypeReference subclass keeps the generic List<AdQuestion> type, so the
        // elements come back as AdQuestion rather than plain JSON objects.
        return JSON.parseObject(rawQuestions, new TypeReference<List<AdQuestion>>() {
        });
    }
}
