/*
 * Shows customer lists as seven CustomerTypeFragment pages in a ViewPager with a SmartTabLayout,
 * and keeps two indicator views, mHongdianV and mRemindHongdianV, in step with records stored in a
 * JiWuDb database. onCreate opens the database and registers a local broadcast receiver, then
 * onActivityCreated wires the title-bar clicks, builds the pages and sets the indicator. Event-bus
 * subscribers, the receiver and the login observer recompute the indicator or refresh the visible
 * page. The title-bar actions proceed only past a login check. The search action slides the
 * container up, and a RESULT_OK search result slides it back through resetAnimation.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTypeFragment;
import com.velvarex.android.agentrob.ui.activity.customer.NewCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.RemindActivity;
import com.velvarex.android.agentrob.ui.activity.customer.SearchCustomerActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.MFragmentAdapter;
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

import org.simple.eventbus.Subscriber;

/**
 * One onClick switch, keyed on view id, serves all four title-bar views that initView registers.
 */
public class CustomerFragment extends BaseFragment implements View.OnClickListener{
    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private MFragmentAdapter mAdapter;
    /**
     * Page list shared with MFragmentAdapter; initFragment clears and refills it, and
     * reloadCustomer indexes it by currentPage, so its order must match the titles array.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Updated by MyOnPageChangeListener and read again by initView, so a rebuilt view on the same
     * instance reopens the last selected page, starting from 0.
     */
    public int currentPage = 0;
    /**
     * Filled from R.array.custom_type in initFragment; the adapter pairs each title with the
     * fragment at the same index.
     */
    private String[] titles;

    /**
     * The position goes into the arguments Bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static Fragment newInstance(int position) {
        CustomerFragment f = new CustomerFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * The database name embeds the app version code, so a different version code opens a different
     * database; for example, version code 12 gives "customer_12_".
     */
    public static final String CUSTOMER_FOOT_DB_NAME = "customer_" + PackageUtils.getCurrentVersionCode() + "_";
    private JiWuDb mJiWuDb;
    private AccountPreferenceHelper mAccountHelper = AccountPreferenceHelper.newInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is cast once here, so a host that lacks OnNewTipsListener fails at
        // attach time with a clear message rather than later.
        try{
            onNewTipsListener=(OnNewTipsListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException("Activity must implement OnNewTipsListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database must exist before the receiver can fire, because onReceive queries it
        // through isNewTips; onDestroy undoes the registration.
        mJiWuDb = JiWuDb.create(getActivity(), CUSTOMER_FOOT_DB_NAME);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cusReceiver,new IntentFilter(CUSTOMER_FRAGMENT));
    }

    /**
     * Deletes received records whose cusMobile matches the bean's mobile and whose jid is the
     * current account's (getJid falls back to 0), then reloads what is left for that jid.
     */
    @Subscriber(tag = "customer_foot")
    private void footClickChange(CustomerBean bean){
        // single quotes are doubled so the mobile number cannot break out of the SQL literal
        mJiWuDb.deleteByWhere(CustomReceiveBean.class, "cusMobile='" + String.valueOf(bean.mobile).replace("'", "''") + "' and jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        List<CustomReceiveBean> tmpList =  mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        if (tmpList == null || tmpList.size() == 0){
            if (onNewTipsListener != null){
            }
        }
    }
    @Subscriber(tag = CUSTOMER_REMIND)
    private void remind(CustomerBean bean){
        mRemindHongdianV.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes mHongdianV from isNewTips whenever a phone-book event arrives, then reloads the
     * jid's remaining records.
     */
    @Subscriber(tag = "phone_book_foot")
    private void newCusClick(PhoneBookBean bean){
        if (isNewTips()){
            mHongdianV.setVisibility(View.VISIBLE);
        }else{
            mHongdianV.setVisibility(View.GONE);
        }
        List<CustomReceiveBean> tmpList =  mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        if (tmpList == null || tmpList.size() == 0){
            LogUtils.d("is return");

            if (onNewTipsListener != null){
            }
        }
    }

    /**
     * Returns true only when a user is logged in and at least one CustomReceiveBean row has type
     * 1; this query does not filter by jid, and when nobody is logged in the database is not
     * queried at all.
     */
    private boolean isNewTips(){
        boolean result = false;
        if (mAccountHelper.isUserLogined()){
            List<CustomReceiveBean> receiveBeans = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "type=" + 1);
            if (receiveBeans.size() > 0){//有新的消息未读
                result = true;
            }
        }
        return result;
    }

    /**
     * Local broadcasts with the CUSTOMER_FRAGMENT action recompute mHongdianV the same way
     * initView and newCusClick do.
     */
    private BroadcastReceiver cusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(CUSTOMER_FRAGMENT)){
                if (isNewTips()){
                    mHongdianV.setVisibility(View.VISIBLE);
                }else{
                    mHongdianV.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Looked up through the activity in initView, not through mContainer, so they are only set
     * once initView has run.
     */
    private View mHongdianV, mRemindHongdianV;
    private LinearLayout mSearchLl;
    private View mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is cached and returned again on later calls, so the view tree is
        // built only once per fragment instance.
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.fragment_customer, container, false);
        }
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Removes any fill-after translation left by the search slide, so the container starts at
        // its laid-out position.
        View v = getActivity().findViewById(R.id.rl_customer_container);
        v.clearAnimation();
    }

    /**
     * initView relies on getActivity().findViewById, which is why it runs from onActivityCreated.
     * initFragment must run before the adapter is built because the adapter takes mFragments and
     * titles. The tab layout is bound to the pager before its listener and tab colour are set.
     */
    private void initView(){
        (getActivity().findViewById(R.id.iv_customer_title_left)).setOnClickListener(this);
        (getActivity().findViewById(R.id.iv_customer_title_right)).setOnClickListener(this);
        (getActivity().findViewById(R.id.tv_customer_title_search)).setOnClickListener(this);
        (getActivity().findViewById(R.id.rl_customer_new)).setOnClickListener(this);
        mHongdianV = getActivity().findViewById(R.id.v_customer_new_hongdian);//红点
        mRemindHongdianV = getActivity().findViewById(R.id.v_customer_remind_hongdian);
        mRemindHongdianV.setVisibility(View.GONE);
        initFragment();
        mViewPager = (ViewPager) getActivity().findViewById(R.id.vp_customer_slid_tab);

        // The child fragment manager makes the pages children of this fragment.
        mAdapter = new MFragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mAdapter);

        mSmartTabLayout = (SmartTabLayout)getActivity().findViewById(R.id.view_customer_tab);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new MyOnPageChangeListener());
        // Restores both the tab highlight and the page to the saved currentPage.
        mSmartTabLayout.setCurrentTabTextcolor(currentPage);
        mViewPager.setCurrentItem(currentPage);

        if (isNewTips()){
            mHongdianV.setVisibility(View.VISIBLE);
        }else{
            mHongdianV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cusReceiver);
        super.onDestroy();
    }

    /**
     * Keeps the tab text colour and currentPage in step with swipes and tab taps, and leaves the
     * scroll callbacks empty.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mSmartTabLayout.setCurrentTabTextcolor(position);
            currentPage = position;
        }
    }

    /**
     * Clearing first keeps repeated initView calls from stacking pages. Positions 0 to 5 get a
     * type equal to their index, and position 6 gets type 8; for example, position 3 calls
     * newInstance(3) and position 6 calls newInstance(8).
     */
    private void initFragment() {
        mFragments.clear();
        for (int index = 0, len = 7; index < len; index++) {
            if(index==6){
                mFragments.add(CustomerTypeFragment.newInstance(8));
            } else {
                mFragments.add(CustomerTypeFragment.newInstance(index));
            }
        }
        titles = getResources().getStringArray(R.array.custom_type);
    }

    /**
     * Reads device contacts off the main thread and then, on the main thread, counts those whose
     * phone matches no saved Contact row for the current jid. For example, device phones A and B
     * against saved A give addList [B], size 1, so mHongdianV shows.
     */
    private void contactHasAdd(){
        new AsyncBackgroundTask<String, String, String>(){

            @Override
            protected String doInBackground(String... params) {
                // Hands the result to onPostExecute through the mContacts field rather than
                // through the task's return value.
                mContacts = getPhoneContacts();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                List<Contact> addList = new ArrayList<Contact>();
                List<Contact> contactList = mJiWuDb.findAllByWhere(Contact.class,"jid="+AccountPreferenceHelper.newInstance().getJid(0));
                for (int i =0; i < mContacts.size(); i ++){
                    Contact c = mContacts.get(i);
                    boolean isExist = false;
                    for(int j = 0; j < contactList.size(); j ++){
                        Contact localC = contactList.get(j);
                        // Matching uses the phone string only, so names and pinyin play no part.
                        if (c.phone.equals(localC.phone)){
                            isExist = true;
                        }
                    }
                    if (!isExist){
                        addList.add(c);
                    }
                }
                LogUtils.d("contact size == " + addList.size());
                if (addList.size() > 0 || isNewTips()){
                    mHongdianV.setVisibility(View.VISIBLE);
                }else{
                    mHongdianV.setVisibility(View.GONE);
                }
            }
        }.execute("");
    }

    private List<Contact> mContacts;
    /**
     * Queries every contact sorted by display name, then that contact's phone rows. A contact with
     * two numbers yields two entries that share a name and pinyin, and one with no number yields
     * none. The pinyin uses an empty separator, and each row is stamped with the current jid.
     */
    private List<Contact> getPhoneContacts(){
        List<Contact> records = new ArrayList<Contact>();
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC");//升序
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            while (phone.moveToNext()) {
                Contact contact = new Contact();
                contact.contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.pinyin = PinyinHelper.convertToPinyinString(contact.contactName,"");
                contact.phone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                contact.jid = mAccountHelper.getJid(0);
                records.add(contact);
            }
            // Each per-contact cursor is closed inside the loop so cursors do not pile up across
            // many contacts.
            phone.close();
        }
        cursor.close();
        return records;
    }

    @Override
    public void onClick(View v) {
        // Each branch continues only when loginIfNotLogined returns false. In the add branch the
        // analytics event is recorded whatever that call returns.
        switch(v.getId()){
            case R.id.iv_customer_title_left:
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    // Opening the remind screen clears the indicator that the remind subscriber
                    // set.
                    mRemindHongdianV.setVisibility(View.GONE);
                    RemindActivity.startRemindActivity(getActivity());
                    MobclickAgent.onEvent(getActivity(),"customer_remind");
                }
                break;
            case R.id.iv_customer_title_right:
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    AddCustomerActivity.startAddCustomerActivityForResult(getActivity(), ADD_CUSTOMER_REQUEST_CODE);
                }
                MobclickAgent.onEvent(getActivity(),"customer_add");
                break;
            case R.id.tv_customer_title_search:
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    // Slides the container up by title_bar_height over 100 ms; fillAfter keeps it
                    // shifted. For example, a 48 px bar moves it from 0 to -48.
                    int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                    final View view = getActivity().findViewById(R.id.rl_customer_container);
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
                            // The flag tells resetAnimation there is a slide to reverse, and the
                            // search screen opens only after the slide ends.
                            hasSearch = true;
                            SearchCustomerActivity.startSearchCustomerActivityForResult(getActivity(),mCusStatus,SEARCH_CUS_REQUEST_CODE);
                            getActivity().overridePendingTransition(R.anim.search_start, 0);

                        }
                    });
                    view.startAnimation(anim);
                    MobclickAgent.onEvent(getActivity(),"customer_search");

                }
                break;
            case R.id.rl_customer_new:
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    NewCustomerActivity.startNewCustomerActivity(getActivity(),1);
                    MobclickAgent.onEvent(getActivity(),"customer_new");
                }
                break;
        }
    }
    /**
     * True from the end of the upward slide until the reverse slide finishes.
     */
    public boolean hasSearch = false;

    /**
     * Mirrors the search slide from -height back to 0, then clears the animation and resets the
     * flag. When hasSearch is false the method does nothing, so a second call cannot slide the
     * container twice.
     */
    public void resetAnimation() {
        if (hasSearch) {
            int height = getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            final View view = getActivity().findViewById(R.id.rl_customer_container);
            TranslateAnimation anim1 = new TranslateAnimation(0, 0, -height, 0);
            anim1.setFillAfter(true);
            anim1.setDuration(100);
            anim1.setAnimationListener(new Animation.AnimationListener() {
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
            view.startAnimation(anim1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act: a search result reverses the slide, and add or edit results
        // refresh the visible page.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==SEARCH_CUS_REQUEST_CODE){
                resetAnimation();
            }else if(requestCode==ADD_CUSTOMER_REQUEST_CODE||requestCode==EDIT_CUSTOMER_BUILD_REQUEST_CODE){
                reloadCustomer();
            }
        }
    }

    public void reloadCustomer(){
        // The fragment is taken from mFragments, the adapter's page list, by page position, and
        // refreshed only while it is added.
        if(currentPage<7){
            CustomerTypeFragment fragment=(CustomerTypeFragment) mFragments.get(currentPage);
            if(fragment!=null && fragment.isAdded()){
                fragment.onRefresh();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Compared by reference with LoginOutObservalbe.TAG, and the reload runs only when a user
        // is logged in after the change.
        if(data==LoginOutObservalbe.TAG){
            if(AccountPreferenceHelper.newInstance().isUserLogined()){
                reloadCustomer();
            }
        }
    }

    private int mCusStatus;
    public static final String CUSTOMER_FRESH="customer_fresh";
    public static final String CUSTOMER_REMIND = "customer_remind";
    /**
     * These request codes are compared in onActivityResult, so they must stay distinct from each
     * other.
     */
    public static final int ADD_CUSTOMER_REQUEST_CODE=406;
    public static final int EDIT_CUSTOMER_BUILD_REQUEST_CODE=489;
    public static final int SEARCH_CUS_REQUEST_CODE=203;
    private OnNewTipsListener onNewTipsListener;
    /**
     * Action used both by cusReceiver's IntentFilter and by its onReceive check; a local broadcast
     * with it recomputes mHongdianV.
     */
    public static final String CUSTOMER_FRAGMENT = "customerfragment";
}
