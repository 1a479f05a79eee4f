/*
 * Shows one image button whose tap asks the registered listener to add a page, and keeps a numeric
 * id that survives fragment recreation through the saved instance state.
 */
package com.obbetia.ad.UI.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obbetia.ad.R;

import unnamed.IdGenerator;

public class EditorAddPage extends Fragment {
    private static final String TAG = "EditorAddPage";
    private ImageButton addPageButton;
    private AddPageListener addPageListener;
    private long uuid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_add_page, null);

        addPageButton = (ImageButton) view.findViewById(R.id.editor_add_page);
        addPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setOnAddPageListener before the first tap,
                // because it is called here without a null check.
                addPageListener.onAddPage();
            }
        });

        // A recreated fragment keeps its earlier id, and only a first creation draws a new one.
        if (savedInstanceState != null)
            uuid = savedInstanceState.getLong("uuid");
        else
            uuid = IdGenerator.generateId();

        return view;
    }

    public void setOnAddPageListener(AddPageListener listener) {
        this.addPageListener = listener;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under the same "uuid" key that onCreateView reads back.
        outState.putLong("uuid", uuid);

        super.onSaveInstanceState(outState);
    }

    public interface AddPageListener {
        void onAddPage();
    }
}
