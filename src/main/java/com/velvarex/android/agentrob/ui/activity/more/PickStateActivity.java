/*
 * Builds a tree of Node objects from R.xml.zone_list and lists its top-level nodes. Tapping one
 * opens PickCityActivity with that node's name and children. When the city screen returns
 * RESULT_OK, the state and city are passed on to this activity's own caller under new keys, and
 * this screen finishes. The activity also registers itself with ActivitySaveUtil under
 * "PickStateActivity".
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.Node;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.StateAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParserException;

public class PickStateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static void startPickStateActivity(Activity activity, int requestcode) {
        Intent intent = new Intent(activity, PickStateActivity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    /**
     * Request code for the city screen, checked in onActivityResult.
     */
    private final int CITY_PICK = 2;
    private TitleView mTitleView;
    private ListView mListView;
    private StateAdapter mAdapter;
    /**
     * Static, so all instances share it; createView replaces it each time the screen is built.
     */
    private static List<Node> stateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_state);
        ActivitySaveUtil.putActivity("PickStateActivity", this);
        createView();
    }
    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_pick_state_title);
        mTitleView.setLeftToBack(this);
        mListView = (ListView) findViewById(R.id.lv_pick_state);
        // If parsing throws, this empty list stays in place, so the screen shows no rows instead
        // of crashing.
        stateList = new ArrayList<>();
        try {
            stateList = loadXml(getResources(), R.xml.zone_list);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAdapter = new StateAdapter(PickStateActivity.this, stateList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    public static final String XML_STATE = "node";
    public static final String XML_NAME = "name";
    /**
     * Rebuilds nesting with a stack. Each node start tag makes a Node from its name attribute and
     * attaches it either as a root, when nothing is open, or as a child of the node on top. It
     * then pushes the node, and the matching end tag pops it. Other tags are skipped, so nodes
     * inside them attach to the enclosing node. For example, A containing B yields roots [A] and
     * A.childs [B].
     */
    public static List<Node> loadXml(Resources resources, int id)
            throws XmlPullParserException, IOException {
        Stack<Node> stack = new Stack<Node>();
        List<Node> roots = new ArrayList<Node>();
        XmlResourceParser parser = resources.getXml(id);
        // Reads the current event, handles it, then advances with next at the end of the loop, so
        // the first event is handled too.
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlResourceParser.START_TAG:
                    if (XML_STATE.equals(parser.getName())) {
                        String nodeName = parser.getAttributeValue(null, XML_NAME);
                        Node node = new Node(nodeName);
                        if (stack.empty()) {
                            roots.add(node);
                        } else {
                            // The new node becomes a child of the node still open.
                            stack.peek().childs.add(node);
                        }
                        stack.push(node);
                    }
                    break;
                case XmlResourceParser.END_TAG:
                    if (XML_STATE.equals(parser.getName())) {
                        stack.pop();
                    }
                    break;
            }
            parser.next();
        }
        parser.close();
        return roots;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PickStateActivity.this, PickCityActivity.class);
        intent.putExtra("state", stateList.get(position).name);
        // The cast lets the child list travel as a Serializable extra, which PickCityActivity
        // reads back under "node".
        intent.putExtra("node", (Serializable) stateList.get(position).childs);
        startActivityForResult(intent, CITY_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful city pick is passed on. A cancelled city screen leaves this list open
        // for another choice.
        if(resultCode == RESULT_OK && requestCode == CITY_PICK){
            Intent intent = new Intent();
            // Renames the child's state1 and city1 keys to state2 and city2 for this activity's
            // caller.
            intent.putExtra("state2", data.getStringExtra("state1"));
            intent.putExtra("city2", data.getStringExtra("city1"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
