/*
 * Lets the user search cities by typed text and returns the chosen City to the caller as the
 * "city" extra. Each non-blank edit sends a server search, and its callback refills the result
 * list that the adapter displays in place. A blank query hides the list and the no-result label.
 * Closing by a tap on the container, the button or back still reports RESULT_OK but carries no
 * city, so callers tell a pick from a close by the extra. Analytics page tracking brackets each
 * visible period.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.home.CityAdapter;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchCityActivity";
    /**
     * Local copy of the cities in SelectCityActivity.sCities, taken in onCreate; later changes to
     * that source are not seen here.
     */
    private List<City> mCityList = new ArrayList<City>();
    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<City> mSearchList = new ArrayList<City>();
    private ListView mListView;
    private CityAdapter mCityAdapter;
    private EditText mSearchEt;
    private RelativeLayout mSearchcontainer;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll-state change, such as the start of a fling, hides the soft keyboard.
            KeyboardUtils.hideSoftInput(SearchCityActivity.this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    private EditTextUtils.EditTextChangedListener searchChangedListener = new EditTextUtils.EditTextChangedListener() {

        @Override
        public void afterTextChanged(Editable s) {
            // The icon follows the raw text while the request uses the trimmed text: typing "  "
            // hides the icon, yet sends no request and hides the list.
            findViewById(R.id.iv_search_icon).setVisibility(
                    TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(s.toString().trim())) {
                mListView.setVisibility(View.VISIBLE);
                // One request goes out per change, and each callback overwrites the results shown
                // before it.
                requestCities(s.toString().trim());
            } else {
                mListView.setVisibility(View.GONE);
                findViewById(R.id.tv_search_null).setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_city);
        mCityList.addAll(SelectCityActivity.sCities);
        init();
    }

    private void init() {
        mSearchEt = (EditText) findViewById(R.id.et_search);

        mListView = (ListView) findViewById(R.id.lv_city_search);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.tv_search_city_button).setOnClickListener(this);
        findViewById(R.id.rl_search_city_title).setOnClickListener(this);
        // bindCleaner links the clear view to the field and forwards text changes to
        // searchChangedListener.
        EditTextUtils.bindCleaner(mSearchEt, findViewById(R.id.v_clear_search),
                searchChangedListener);
        mSearchcontainer = (RelativeLayout) findViewById(R.id.rl_search_city);
        mSearchcontainer.setOnClickListener(this);

        mListView.setOnScrollListener(mOnScrollListener);
        // The adapter is given mSearchList itself, so notifyDataSetChanged after changing that
        // list is enough to refresh it.
        mCityAdapter = new CityAdapter(this, false, mSearchList, null);
        mListView.setAdapter(mCityAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_search_city:
        case R.id.tv_search_city_button:
            // Closing without a pick still reports RESULT_OK, but with no intent data.
            setResult(RESULT_OK);
            cancel();
            break;
        default:
            break;
        }
    }

    private void cancel() {
        KeyboardUtils.hideSoftInput(this);
        finish();
        // Applied right after finish: no enter animation, and search_finish as the exit animation.
        overridePendingTransition(0, R.anim.search_finish);
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        cancel();
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the intent that started this activity, so its extras go back together with the
        // selected city.
        Intent intent = getIntent();
        intent.putExtra("city", mSearchList.get(position));
        setResult(RESULT_OK, intent);
        cancel();
    }

    private void requestCities(String searchKey) {
        new CrmHttpTask().getSearchCities(searchKey , new HttpRequestBase.TaskCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T obj) {
                mSearchList.clear();
                // Unchecked cast: the callback object is assumed to be a List<City>.
                mSearchList.addAll((List<City>) obj);
                // An empty result shows the no-result label; otherwise the label is hidden.
                if(mSearchList.size() == 0){
                    findViewById(R.id.tv_search_null).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.tv_search_null).setVisibility(View.GONE);
                }
                mCityAdapter.notifyDataSetChanged();

            }
        });

    }

    private void filterContactData(String keyword) {

        // A city matches when its upper-cased pinyin, with spaces removed, contains the
        // upper-cased keyword, or when its name contains the keyword as typed. For example, "jing"
        // matches pinyin "Bei Jing" because "BEIJING" contains "JING". Spaces in the keyword are
        // kept.
        mSearchList.clear();
        int length = mCityList.size();
        for (int i = 0; i < length; i++) {
            City city = mCityList.get(i);
            String name = city.name;
            if (city.pinyin.toUpperCase(Locale.CHINA).replace(" ", "")
                    .contains(keyword.toUpperCase(Locale.CHINA)) || name.contains(keyword)) {
                mSearchList.add(city);
            }
        }
        if(mSearchList.size() == 0){
            findViewById(R.id.tv_search_null).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_search_null).setVisibility(View.GONE);
        }
        mCityAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses TAG as the page name and is paired with onPageEnd in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

}
