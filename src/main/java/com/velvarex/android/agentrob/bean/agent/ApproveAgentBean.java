/*
 * Holds a single jid value through a plain setter and getter, with no parsing.
 */
package com.velvarex.android.agentrob.bean.agent;

public class ApproveAgentBean {

    private int jid;

    public void setJid(int jid) {
        this.jid = jid;
    }

    public int getJid() {
        return jid;
    }

}
