/*
 * Describes one gift in the points mall: IntegralBean builds one per element of the Gift array and
 * calls paresFromJson, which fills both the private fields behind the getters and setters and the
 * public draw, discount and VIP fields.
 */
package com.velvarex.android.agentrob.bean.more;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 积分商城中礼品信息
 */
public class IntegralGoodBean implements Serializable {
    /**
     * The seven fields from path to type are private and reached through accessors; those from
     * discountprice on are public and read directly.
     */
    private String path;
    private String remark;
    private int convertprice;
    private int residueNumber;
    private String name;
    private int gid;
    private int type;
    public int discountprice ;//折扣价
    public int convertDiscount ;//折扣
    public int vipValue ;//VIP等级
    /**
     * convertstime and convertetime are kept as the strings sent, with no parsing into dates.
     */
    public String convertstime ;//兑换开始时间
    public String convertetime ;//兑换结束时间
    public String convertCondition;//兑换条件
    public String bigPath ;//大图
    public String giftTag ;//礼品标签
    public String tagColor ;//礼品标签色彩
    /**
     * Read as an int from isjfConvert; an absent key leaves it 0.
     */
    public int isjfConvert ;
    public int isDraw ;//1、是；0、否
    public int drawJf ;//抽奖花费积分多少
    public int drawNumber ;

    public IntegralGoodBean() {
        super();
    }

    /**
     * Sets only name, remark, convertprice, residueNumber and gid; path, type and all public
     * fields keep their defaults of null or 0.
     */
    public IntegralGoodBean(String name, String remark, int convertprice, int residueNumber, int gid) {
        super();
        this.name = name;
        this.remark = remark;
        this.convertprice = convertprice;
        this.residueNumber = residueNumber;
        this.gid = gid;
    }

    /**
     * A null object leaves every field unchanged. Each absent key gives 0 or an empty string, so
     * isDraw reads as 0, meaning no draw, when the response omits it.
     */
    public void paresFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            path = jsonObject.optString("path");
            remark = jsonObject.optString("remark");
            convertprice = jsonObject.optInt("convertprice");
            residueNumber = jsonObject.optInt("residueNumber");
            name = jsonObject.optString("name");
            gid = jsonObject.optInt("gid");
            type = jsonObject.optInt("type");
            discountprice = jsonObject.optInt("discountprice");
            convertDiscount = jsonObject.optInt("convertDiscount");
            vipValue = jsonObject.optInt("vipValue");
            convertstime = jsonObject.optString("convertstime");
            convertetime = jsonObject.optString("convertetime");
            convertCondition = jsonObject.optString("convertCondition");
            bigPath = jsonObject.optString("bigPath");
            giftTag = jsonObject.optString("giftTag");
            tagColor = jsonObject.optString("tagColor");
            isjfConvert = jsonObject.optInt("isjfConvert");
            isDraw = jsonObject.optInt("isDraw");
            drawJf = jsonObject.optInt("drawJf");
            drawNumber = jsonObject.optInt("drawNumber");
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getConvertprice() {
        return convertprice;
    }

    public void setConvertprice(int convertprice) {
        this.convertprice = convertprice;
    }

    public int getResidueNumber() {
        return residueNumber;
    }

    public void setResidueNumber(int residueNumber) {
        this.residueNumber = residueNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
