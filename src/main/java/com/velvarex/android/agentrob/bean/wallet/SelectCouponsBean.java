/*
 * Plain holder for one selectable project entry, with empty-string and zero defaults until
 * SelectCouponsResult fills it.
 */
package com.velvarex.android.agentrob.bean.wallet;

import java.io.Serializable;

public class SelectCouponsBean implements Serializable {

    public String images = "";
    public String bname = "";
    public String title = "";

    public int isCooperateProject = 0;
    public int nhid = 0;
    public int type;
    public boolean isSelect = false;
    public int locaImage = 0;

}
