/*
 * Ties every subclass to two notification sources: onCreate adds it as an observer of the
 * LoginOutObservalbe singleton and registers it on the default EventBus, and onDestroy removes
 * both, so update calls and bus events arrive only between those two callbacks.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvarex.android.agentrob.function.LoginOutObservalbe;

import java.util.Observer;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements Observer{

    public BaseFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginOutObservalbe.instance().addObserver(this);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginOutObservalbe.instance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
    }


}
