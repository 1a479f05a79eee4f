/*
 * Shows a list of notifications: onCreate makes the title bar's left image close the screen,
 * parses a fixed JSON array into AdNotify objects and gives that list to NotifyListAdapter for the
 * ListView.
 */
package com.obbetia.ad.UI.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.AdNotify;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import java.util.List;

import unnamed.NotifyListAdapter;

public class NotifyActivity extends BaseActivity {
    private static final String TAG=NotifyActivity.class.getSimpleName();
    private ListView notifyList;
    private NotifyListAdapter notifyAdapter;
    /**
     * The same list given to the adapter, filled once in onCreate.
     */
    private List<AdNotify> notifies;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        TitleBar title=findViewById(R.id.notify_title);
        title.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is built before the adapter is created, because the adapter receives it through
        // its constructor.
        notifies=loadNotifies();
        notifyAdapter=new NotifyListAdapter(this,notifies);
        notifyList=findViewById(R.id.notify_list);
        notifyList.setAdapter(notifyAdapter);
    }

    /**
     * Builds the list from an inline JSON array of four objects, each with id, content, time and
     * fromType, parsed with fastjson.
     */
    private List<AdNotify> loadNotifies(){
        String data="[\n"
                +"\n"
                +"    {\n"
                +"        \"id\":1000,\n"
                +"            \"content\":\"欢迎使用酷享易展\",\n"
                +"            \"time\":\"2018-7-12\",\n"
                +"            \"fromType\":1\n"
                +"    },\n"
                +"\n"
                +"    {\n"
                +"        \"id\":1001,\n"
                +"            \"content\":\"欢迎使用酷享易展\",\n"
                +"            \"time\":\"2018-7-12\",\n"
                +"            \"fromType\":1\n"
                +"    },\n"
                +"\n"
                +"    {\n"
                +"        \"id\":1002,\n"
                +"            \"content\":\"欢迎使用酷享易展\",\n"
                +"            \"time\":\"2018-7-12\",\n"
                +"            \"fromType\":0\n"
                +"    },\n"
                +"\n"
                +"    {\n"
                +"        \"id\":1002,\n"
                +"            \"content\":\"欢迎使用酷享易展\",\n"
                +"            \"time\":\"2018-7-12\",\n"
                +"            \"fromType\":0\n"
                +"    }]";
        // The anonymous TypeReference subclass keeps the generic element type at runtime, so
        // fastjson builds AdNotify objects rather than generic JSON objects.
        List<AdNotify> notification= JSON.parseObject(data,new TypeReference<List<AdNotify>>(){});
        return notification;
    }
}
