/*
 * Shows seven customer-type pages in a ViewPager under a SmartTabLayout, and keeps a new-customer
 * dot in step with received-customer records in a local JiWuDb. The dot is recomputed through
 * isNewTips in four places: in initView, when a local broadcast with the customerfragment action
 * arrives, when an EventBus post tagged phone_book_foot arrives, and after the contact comparison
 * in contactHasAdd. A separate reminder dot appears on customer_remind posts and hides when the
 * reminder button is tapped. Tapping search slides the container up and then opens the search
 * screen for a result; a RESULT_OK from that screen slides the container back. The EventBus and
 * broadcast registrations made in onCreate are undone in onDestroy.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.PhoneBookBean;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.listener.OnNewTipsListener;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.MFragmentAdapter;
import com.velvarex.android.agentrob.ui.common.BaseSlidTabFragmentActivity;
import com.velvarex.android.agentrob.ui.widget.tab.SmartTabLayout;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.checkhouse.db.JiWuDb;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CustomerActivity extends BaseSlidTabFragmentActivity implements View.OnClickListener, OnNewTipsListener {
    /**
     * Request code for the search screen; onActivityResult matches it to slide the container back
     * down.
     */
    public static final int SEARCH_CUS_REQUEST_CODE = 0x00CB;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private LinearLayout mSearchLl;
    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private String[] titles;
    /**
     * Index of the page on screen, kept in step by MyOnPageChangeListener and read by
     * reloadCustomer to pick the fragment to refresh; starting at 0 opens the first tab.
     */
    public int currentPage = 0;
    private MFragmentAdapter mAdapter;
    public static final int ADD_CUSTOMER_REQUEST_CODE = 0x0196;
    private JiWuDb mJiWuDb;
    /**
     * The name passed to JiWuDb.create embeds the app's version code, so a different version code
     * gives a different name, e.g. code 12 gives customer_12_.
     */
    public static final String CUSTOMER_FOOT_DB_NAME = "customer_" + PackageUtils.getCurrentVersionCode() + "_";
    private AccountPreferenceHelper mAccountHelper = AccountPreferenceHelper.newInstance();
    private OnNewTipsListener onNewTipsListener;
    public static final String CUSTOMER_FRAGMENT = "customerfragment";
    public static final String CUSTOMER_FRESH = "customer_fresh";
    public static final String CUSTOMER_REMIND = "customer_remind";

    public static void startCustomerActivity(Context activity) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer);
        // Both registrations here are undone in onDestroy; the action string is the same as
        // CUSTOMER_FRAGMENT.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(cusReceiver, new IntentFilter("customerfragment"));
        // The database has to be open before initView, because initView calls isNewTips, which
        // queries it.
        mJiWuDb = JiWuDb.create(this, CUSTOMER_FOOT_DB_NAME);
        initView();
        // Starts the container with no animation attached, the same state that resetAnimation
        // leaves it in.
        findViewById(R.id.rl_customer_container).clearAnimation();
    }

    /**
     * Recomputes the new-customer dot from isNewTips for each local broadcast with the
     * customerfragment action.
     */
    private BroadcastReceiver cusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("customerfragment")) {
                if (isNewTips()) {
                    mHongdianV.setVisibility(View.VISIBLE);
                } else {
                    mHongdianV.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * For posts tagged customer_foot, deletes the received rows whose cusMobile equals
     * bean.mobile, quoted by sqlEscapeString, under the account's getJid(0), then reloads the rows
     * left for that jid.
     */
    @Subscriber(tag = "customer_foot")
    private void footClickChange(CustomerBean bean) {
        mJiWuDb.deleteByWhere(CustomReceiveBean.class, "cusMobile=" + DatabaseUtils.sqlEscapeString(String.valueOf(bean.mobile)) + " and jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        List<CustomReceiveBean> tmpList = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        if (tmpList == null || tmpList.size() == 0) {
            if (onNewTipsListener != null) {
            }
        }
    }

    private View mRemindHongdianV;

    /**
     * Any customer_remind post shows the reminder dot; the bean is not read.
     */
    @Subscriber(tag = "customer_remind")
    private void remind(CustomerBean bean) {
        mRemindHongdianV.setVisibility(View.VISIBLE);
    }

    /**
     * For posts tagged phone_book_foot, sets the dot from isNewTips and then reads the account's
     * remaining received rows; the bean itself is not read.
     */
    @Subscriber(tag = "phone_book_foot")
    private void newCusClick(PhoneBookBean bean) {
        if (isNewTips()) {
            mHongdianV.setVisibility(View.VISIBLE);
        } else {
            mHongdianV.setVisibility(View.GONE);
        }
        List<CustomReceiveBean> tmpList = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        if (tmpList == null || tmpList.size() == 0) {
            LogUtils.d("is return");
            if (onNewTipsListener != null) {
            }
        }
    }

    /**
     * True only when a user is logged in and at least one CustomReceiveBean row has type=1, so a
     * logged-out user always gets false. Each caller uses the result to set mHongdianV to VISIBLE
     * or GONE.
     */
    private boolean isNewTips() {
        boolean isNew = false;
        if (mAccountHelper.isUserLogined()) {
            List<CustomReceiveBean> receiveBeans = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "type=1");
            if (receiveBeans.size() > 0) {
                isNew = true;
            }
        }
        return isNew;
    }

    private View mHongdianV;
    /**
     * Passed to SearchCustomerActivity as the status argument when the search slide ends.
     */
    private int mCusStatus;

    /**
     * Wires the title views to onClick, then builds the pager. initFragment must run before the
     * adapter is made, because it fills mFragments and titles for MFragmentAdapter. The tab layout
     * is bound only after the pager has an adapter, and then both are moved to currentPage.
     */
    private void initView() {
        findViewById(R.id.iv_customer_title_left).setOnClickListener(this);
        findViewById(R.id.iv_customer_title_right).setOnClickListener(this);
        findViewById(R.id.tv_customer_title_search).setOnClickListener(this);
        findViewById(R.id.rl_customer_new).setOnClickListener(this);
        findViewById(R.id.rl_customer_left).setOnClickListener(this);
        mHongdianV = findViewById(R.id.v_customer_new_hongdian);
        mRemindHongdianV = findViewById(R.id.v_customer_remind_hongdian);
        // The reminder dot starts hidden and appears only after a customer_remind post.
        mRemindHongdianV.setVisibility(View.GONE);
        initFragment();
        mViewPager = (ViewPager) findViewById(R.id.vp_customer_slid_tab);
        mAdapter = new MFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.view_customer_tab);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new MyOnPageChangeListener());
        mSmartTabLayout.setCurrentTabTextcolor(currentPage);
        mViewPager.setCurrentItem(currentPage);
        if (isNewTips()) {
            mHongdianV.setVisibility(View.VISIBLE);
        } else {
            mHongdianV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cusReceiver);
    }

    /**
     * Clears and refills the page list with seven fragments. Pages 0 to 5 get the type equal to
     * their index, but page 6 gets type 8, so the last tab holds newInstance(8). Titles come from
     * the custom_type array and are matched to pages by position.
     */
    private void initFragment() {
        mFragments.clear();
        int len = 7;
        for (int index = 0; index < len; index++) {
            if (index == 6) {
                mFragments.add(CustomerTypeFragment.newInstance(8));
            } else {
                mFragments.add(CustomerTypeFragment.newInstance(index));
            }
        }
        titles = getResources().getStringArray(R.array.custom_type);
    }

    private List<Contact> mContacts;

    private void contactHasAdd() {

        new AsyncBackgroundTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                mContacts = getPhoneContacts();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                List<Contact> addList = new ArrayList<>();
                List<Contact> contactList = mJiWuDb.findAllByWhere(Contact.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
                for (int i = 0; i < mContacts.size(); i++) {
                    Contact c = mContacts.get(i);
                    boolean isExist = false;
                    for (int j = 0; j < contactList.size(); j++) {
                        Contact localC = contactList.get(j);
                        if (c.phone.equals(localC.phone)) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        addList.add(c);
                    }
                }
                LogUtils.d("contact size == "
                        + addList.size());
                if (addList.size() > 0 || isNewTips()) {
                    mHongdianV.setVisibility(View.VISIBLE);
                } else {
                    mHongdianV.setVisibility(View.GONE);
                }
            }
        }.execute("");
    }

    /**
     * Reads every contact sorted by display_name, then queries that contact's phone rows by
     * CONTACT_ID. One Contact is added per phone row, so a person with two numbers gives two
     * entries with the same name and pinyin, and a person with no number gives none. data1 is the
     * column that holds the number in phone rows. The inner cursor is closed for each contact and
     * the outer cursor at the end.
     */
    private List<Contact> getPhoneContacts() {

        List<Contact> records = new ArrayList<Contact>();
        ContentResolver cr = getContentResolver();

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, "display_name ASC");

        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                    + " = ?", new String[]{contactId}, null);

            while (phone.moveToNext()) {
                Contact contact = new Contact();
                contact.contactName = cursor.getString(cursor.getColumnIndex("display_name"));
                // The pinyin is built with an empty separator, so the syllables run together.
                contact.pinyin = PinyinHelper.convertToPinyinString(contact.contactName, "");
                contact.phone = phone.getString(phone.getColumnIndex("data1"));
                contact.jid = mAccountHelper.getJid(0);
                records.add(contact);
            }
            phone.close();
        }
        cursor.close();
        return records;
    }

    /**
     * Acts only when the notice is the LoginOutObservalbe.TAG object, compared by reference, and a
     * user is logged in; in that case the page on screen is reloaded.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == LoginOutObservalbe.TAG) {
            if (AccountPreferenceHelper.newInstance().isUserLogined()) {
                reloadCustomer();
            }
        }
    }

    @Override
    public void onNewTips(int type, int count, boolean isNew) {
    }


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps the highlighted tab text and currentPage on the selected page, so reloadCustomer
         * refreshes the page that is visible.
         */
        @Override
        public void onPageSelected(int postion) {
            mSmartTabLayout.setCurrentTabTextcolor(postion);
            currentPage = postion;
        }
    }

    /**
     * Every action except back runs only when loginIfNotLogined returns false. The add button logs
     * its analytics event in either case; the other actions log only when they run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_customer_title_left:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // Opening the reminders screen clears the reminder dot.
                    mRemindHongdianV.setVisibility(View.GONE);
                    RemindActivity.startRemindActivity(this);
                    MobclickAgent.onEvent(this, "customer_remind");
                }
                break;
            case R.id.iv_customer_title_right:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    AddCustomerActivity.startAddCustomerActivityForResult(this, ADD_CUSTOMER_REQUEST_CODE);
                }
                MobclickAgent.onEvent(this, "customer_add");
                break;
            case R.id.rl_customer_new:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    NewCustomerActivity.startNewCustomerActivity(this, 1);
                    MobclickAgent.onEvent(this, "customer_new");
                }
                break;
            case R.id.rl_customer_left:
                finish();
                break;
            case R.id.tv_customer_title_search:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    final int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                    final View view = findViewById(R.id.rl_customer_container);

                    // Slides the container up by title_bar_height pixels over 100 ms, and
                    // fill-after holds it there. The search screen starts only when the slide
                    // ends, and hasSearch is set at that point so resetAnimation knows to slide it
                    // back.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
                    anim.setFillAfter(true);
                    anim.setDuration(100);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hasSearch = true;
                            SearchCustomerActivity.startSearchCustomerActivityForResult(CustomerActivity.this, mCusStatus, SEARCH_CUS_REQUEST_CODE);
                            // search_start is the enter animation for the search screen; 0 gives
                            // no exit animation for this screen.
                            overridePendingTransition(R.anim.search_start, 0);
                        }
                    });
                    view.startAnimation(anim);
                    MobclickAgent.onEvent(this, "customer_search");
                }
                break;
        }
    }

    /**
     * True from the end of the slide-up until the slide-down ends; while it is false,
     * resetAnimation does nothing, so a repeated call cannot move the container below its place.
     */
    public boolean hasSearch = false;

    /**
     * Moves the container from -height back to 0 over 100 ms. When the slide ends it clears the
     * animation, which drops the fill-after transform, and resets hasSearch.
     */
    public void resetAnimation() {
        if (hasSearch) {
            final int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            final View view = findViewById(R.id.rl_customer_container);

            TranslateAnimation anim = new TranslateAnimation(0, 0, -height, 0);
            anim.setFillAfter(true);
            anim.setDuration(100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    hasSearch = false;
                }
            });
            view.startAnimation(anim);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: a search result slides the container back, and an add or edit
        // result refreshes the current page. Any other result code changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_CUS_REQUEST_CODE) {
                resetAnimation();
            } else if (requestCode == ADD_CUSTOMER_REQUEST_CODE || requestCode == EDIT_CUSTOMER_BUILD_REQUEST_CODE) {
                reloadCustomer();
            }
        }
    }

    /**
     * Handled in onActivityResult the same way as ADD_CUSTOMER_REQUEST_CODE.
     */
    public static final int EDIT_CUSTOMER_BUILD_REQUEST_CODE = 0x01e9;

    /**
     * currentPage < 7 matches the seven pages. The fragment is taken from mFragments, the
     * adapter's page list, by that page index, and refreshed only while it is added.
     */
    public void reloadCustomer() {
        if (currentPage < 7) {
            CustomerTypeFragment fragment = ((CustomerTypeFragment) mFragments.get(currentPage));
            if (fragment != null && fragment.isAdded()) {
                fragment.onRefresh();
            }
        }
    }
}
