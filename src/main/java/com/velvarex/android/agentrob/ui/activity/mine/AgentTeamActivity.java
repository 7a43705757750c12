/*
 * Shows the user's agent team and offers two actions: inviting others through a share board, and
 * opening a page that explains the team reward rules. onCreate builds the adapter before the views
 * that use it, then requests the team list. The callback replaces the list contents and shows an
 * empty panel when the reply has no members. Sharing goes through the ConfigSso singleton, whose
 * controller also receives sign-on results in onActivityResult and has its share board closed in
 * onPause.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.AgentTeam;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.AgentTeamAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人列表
 */
public class AgentTeamActivity extends BaseActivity implements MyListView.IListViewListener,
        View.OnClickListener {

    private MyListView mListView;
    private Button mButton;
    private AgentTeamAdapter mAgentTeamAdapter;
    /**
     * The same instance is handed to the adapter in initAdapter and is never reassigned
     * afterwards, so the callback changes it in place.
     */
    private List<AgentTeam> mAgentTeams;

    private ConfigSso mConfigSso;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_team_main);
        // The adapter must exist before initView passes it to setAdapter.
        initAdapter();
        initView();
        requestAgentTeam();
        // Set after the request starts. It is first needed by a click or by onActivityResult, and
        // both come after onCreate returns.
        mConfigSso = ConfigSso.instance();
    }

    private void initAdapter() {
        mAgentTeams = new ArrayList<AgentTeam>();
        mAgentTeamAdapter = new AgentTeamAdapter(this, mAgentTeams);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_agent_team);
        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.lv_agent_team);
        mListView.setListViewListener(this);
        // Both pull gestures are switched off; the matching onRefresh and onLoadMore do nothing.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(mAgentTeamAdapter);
        mButton = (Button) findViewById(R.id.btn_team_invite);
        mButton.setOnClickListener(this);
        findViewById(R.id.ll_team_empty).setOnClickListener(this);
    }

    private void requestAgentTeam() {
        // The dialog is created once and reused if the team is requested again.
        if(mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this, false);
        }
        mLoadingDialog.show();
        CrmHttpTask httpTask = new CrmHttpTask();
        httpTask.getAgentTeam(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                LoadingDialog.dismissDialog(mLoadingDialog);
                // The callback casts t to a list of AgentTeam. Clearing before addAll replaces the
                // rows rather than appending them, so a reply of 3 leaves exactly 3 rows.
                List<AgentTeam> agentTeams = (List<AgentTeam>)t;
                mAgentTeams.clear();
                mAgentTeams.addAll(agentTeams);
                mAgentTeamAdapter.notifyDataSetChanged();
                // The empty panel is also clickable and opens the rules page, the same as the
                // title bar's right button.
                findViewById(R.id.ll_team_empty).setVisibility(agentTeams.isEmpty()?View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_team_invite:
                //分享
                AccountPreferenceHelper accountPreferenceHelper = AccountPreferenceHelper
                        .newInstance();
                // Both the title and the content are format strings filled with the user's true
                // name, or an empty string when none is stored.
                String shareTitle = String.format(getResources()
                        .getString(R.string.team_share_title),
                        accountPreferenceHelper.getTrueName(""));
                String shareContent = String.format(
                        getResources().getString(R.string.team_share_content),
                        accountPreferenceHelper.getTrueName(""));
                // The share link carries the stored user name as a query parameter. configSso must
                // run before openShare so the board has this content.
                mConfigSso.configSso(this, shareTitle, shareContent, "", "http://t.agent-portal.example/store!app_index.action?refMobile=" + AccountPreferenceHelper
                        .newInstance().getUserName(""), "teamShare");
                mConfigSso.mController.openShare(this, false);
                MobclickAgent.onEvent(this, "market_team_invite");
                break;
            case R.id.tv_title_right_button:
            case R.id.ll_team_empty:
                WebViewActivity.startWebViewActivity(this, "http://www.agent-portal.example/app/jifen/jifen.html",
                        getResources().getString(R.string.team_explain_title), false);
                MobclickAgent.onEvent(this, "market_team_earn_rule");
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to a sign-on handler only when the share controller has one registered for
        // this request code; other results get only the base handling.
        UMSsoHandler ssoHandler = mConfigSso.mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reaches the controller through the singleton directly and dismisses the share board each
        // time the activity leaves the foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }
}
