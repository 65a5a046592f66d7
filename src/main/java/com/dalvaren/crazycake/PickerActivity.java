/*
 * Builds its layout in code: a Done button above a list of friends. It asks Graph for me/friends
 * asynchronously and appends each friend to both friends and the adapter, so a list position maps
 * to the same index in friends. Done gathers the checked positions into a new list, stores it in
 * MyGameApplication, and finishes with RESULT_OK. The MULTI_SELECT extra chooses between multiple
 * and single choice.
 */
package com.dalvaren.crazycake;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the user's friends to check; done hands the checked ones to MyGameApplication.
 */
public class PickerActivity extends Activity {
    /**
     * This activity does not read the intent's data, so this URI only labels the launch.
     */
    public static final Uri FRIEND_PICKER = Uri.parse("picker://friend");
    static final String MULTI_SELECT = "multi_select";

    /**
     * Kept parallel with adapter: index i in both refers to the same friend.
     */
    private final List<GraphUser> friends = new ArrayList<GraphUser>();
    private ArrayAdapter<String> adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GraphUser> selection = new ArrayList<GraphUser>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Pressing Done before the friends arrive gives an empty selection. Positions that
                // were never checked read false.
                for (int i = 0; i < friends.size(); i++) {
                    if (checked.get(i)) {
                        selection.add(friends.get(i));
                    }
                }
                ((MyGameApplication) getApplication()).setSelectedUsers(selection);
                // Leaving with Back skips this, so the result stays cancelled and the earlier
                // selection is kept.
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(done);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView = new ListView(this);
        // A missing extra reads false and gives single choice.
        listView.setChoiceMode(getIntent().getBooleanExtra(MULTI_SELECT, false)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        root.addView(listView);
        setContentView(root);

        new Request(Session.getActiveSession(), "me/friends", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // When the request fails there is no graph object, and the list stays empty.
                if (response.getGraphObject() == null) {
                    return;
                }
                // The friends arrive as an array under the data property.
                JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
                for (int i = 0; i < data.length(); i++) {
                    GraphUser friend = new GraphUser(data.optJSONObject(i));
                    friends.add(friend);
                    adapter.add(friend.getName());
                }
            }
        }).executeAsync();
    }
}
