/*
 * Fills one project's detail from a response string: parseJsonStr checks "result", then copies the
 * "Homes" object into the public fields and hands nested parts to helpers that build the album
 * list, the first dynamic notice, the unit-type list and the award list. Because one try block
 * wraps the whole walk, a JSONException from any step, including the helpers that rethrow, stops
 * it and leaves every later field at its earlier value. The three lists are only appended to, so
 * parsing twice into one instance doubles their entries.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON中数值对应到佣金详情类中显示的文字
 */
public class CommissionDetail extends BaseBean {
    private static final long serialVersionUID = 3144563614618146216L;
    /**
     * Set only by parseDynamic from the first "dyvalue" entry; left unset when "dyvalue" is void
     * or an empty array.
     */
    public DynamicNotice dynamicNotice; // 动态信息
    public String housesIcon; // 楼盘头像
    public String projectName; // 楼盘名
    public String averPrice; // 均价
    public String address; // 楼盘地址
    public String unionRule; // 联合拓客规则
    public String salePoint; // 楼盘卖点
    public String targetCustomer; // 目标客户
    public String targetcus_show;
    public String cusskill_show; //jw_拓客秘籍
    public String expandSkill; // 拓客技巧
    public String jipuSupport; // 君品后台支持
    public String housesService; // 楼盘置业顾问
    public String servicePhone; // 楼盘联系电话
    public String openTime; // 开盘时间
    public String handTime; // 交房时间
    public String residents; // 住户数量
    public String plotTatio; // 容积率
    public String carport; // 车位
    public String fitment; // 装修
    public String groundArea; // 占地面积
    public String buildArea; // 建筑面积
    public String buildType; // 建筑类型
    public String developer; // 开发商
    public String property; // 物业公司
    public String propertyType; // 物业类型
    public String propertyFee; // 物业费用
    public String buildselling_show; // 佣金
    public String jiwusupport_show; //君品后台支持
    public String commissionText;
    public String fxsyj = ""; //分销商佣金
    public String yjgz; //佣金规则
    public String jtpt; //交通配套
    public String xqpt; //小区配套
    public String spotFavrable;    //现场优惠 
    public String shpt; //商业配套
    public String jgys;
    public String jygs; //交易公司
    public String jyzq; //交易周期
    public String hzfy; //合作费用
    public String gfmd; //购房年龄
    public String khnl; //客户年龄
    public String gfys; //购房职业
    public String kfzy; //开发周边
    public String gzqy; //公走区域
    public String jzqy; //禁走区域
    public String fxjl; //奖励又说明
    public int fid; //分销奖励ID
    public String kpsj; //开盘时间
    public String ksts; //开始天数
    public String hzjsrq = ""; //合作结束日期
    public String hzksrq = ""; //合作开始日期
    public String kfsgz; //开发商佣金提现

    public double latitude; //楼盘纬度
    public double longitude; //楼盘精度

    public int houseId; // 楼盘ID
    public int cityId; // 城市ID
    public String cityName; // 城市名
    public int salestatus; // 销售状态
    public String salestatusText; // 销售状态
    public String jyCompany; // 交易公司
    public String jyTime; // 交易周期
    public int filingpattern; // 备案模式
    public String buildPath; //楼盘备案文档
    public String shareContent; //分享内容
    public String shareTitle; //分享文章
    public int isshareRed; //分享是否奖励
    public int countCus; //实际拓客数
    public int yxCusNumber; //每人最多拓客数量
    public int cjCusNumber; //销售部签多少人后结束拓写

    public ArrayList<HosueImg> hosueImgs = new ArrayList<CommissionDetail.HosueImg>(); // 楼盘图册
    public ArrayList<HouseType> saleType = new ArrayList<HouseType>(); // 楼盘户型
    public ArrayList<AwardArray> awardArray = new ArrayList<AwardArray>(); // 楼盘奖励配置

    /**
     * Returns without touching any field when StringUtils.isVoid rejects str or when "result" is
     * non-zero; a missing "result" or "Homes" throws, which the catch turns into the same no-op.
     */
    public void parseJsonStr(String str) {
        if (StringUtils.isVoid(str))
            return;

        try {
            JSONObject jsonP = new JSONObject(str);
            // Only a zero "result" lets parsing go on; getInt also accepts a numeric string such
            // as "0".
            if (jsonP.getInt("result") != 0) {
                return;
            }
            JSONObject jsonObject = jsonP.getJSONObject("Homes");
            buildselling_show = jsonObject.optString("buildselling_show");
            // Reads the same "gfmd" key as gfmd below, so after a full parse both fields hold the
            // same text.
            targetcus_show =  jsonObject.optString("gfmd");
            cusskill_show =  jsonObject.optString("tkjq");
            jiwusupport_show = jsonObject.optString("jwzc");
            fxsyj = jsonObject.optString("fxsyj");
            yjgz = jsonObject.optString("yjgz");
            jtpt = jsonObject.optString("jtpt");
            xqpt = jsonObject.optString("xqpt");
            shpt = jsonObject.optString("shpt");
            jgys = jsonObject.optString("jgys");
            fid = jsonObject.optInt("fid");
            jzqy = jsonObject.optString("jzqy");
            gzqy = jsonObject.optString("gzqy");
            kfzy = jsonObject.optString("kfzy");
            gfys = jsonObject.optString("gfys");
            gfmd = jsonObject.optString("gfmd");
            khnl = jsonObject.optString("khnl");
            hzfy = jsonObject.optString("hzfy");
            jyzq = jsonObject.optString("jyzq");
            jygs = jsonObject.optString("jygs");
            kpsj = jsonObject.optString("kpsj");
            ksts  = jsonObject.optString("ksts");
            hzjsrq = jsonObject.optString("hzjsrq");
            hzksrq = jsonObject.optString("hzksrq");
            fxjl = jsonObject.optString("fxjl");
            commissionText = jsonObject.optString("commissionText");
            spotFavrable = jsonObject.optString("xcyh");
            // The has()-guarded reads below keep a field's previous value when the key is absent,
            // whereas the optString reads above set "" instead.
            if (jsonObject.has("path")) {
                housesIcon = jsonObject.getString("path");
            }

            if (jsonObject.has("averagePrice")) {
                averPrice = jsonObject.getString("averagePrice");
            }

            if (jsonObject.has("saleAddress")) {
                address = jsonObject.getString("saleAddress");
            }

            if (jsonObject.has("unionrule")) {
                // Stored as newline-separated text rather than the raw bracketed list.
                unionRule = getUnReadStr(jsonObject.getString("unionrule"));
            }

            if (jsonObject.has("fname")) {
                // getHouseType catches its own JSONException, so a malformed "fname" array leaves
                // saleType short but does not stop the fields after it.
                getHouseType(jsonObject.getString("fname"));
            }

            if (jsonObject.has("remark")) {
                // remark, cusskill, jiwusupport and projectContact are trimmed; the other copied
                // strings keep their whitespace.
                salePoint = jsonObject.getString("remark").trim();
            }

            if (jsonObject.has("targetcus")) {
                targetCustomer = getUnReadStr(jsonObject.getString("targetcus"));
            }
            if (jsonObject.has("cusskill")) {
                expandSkill = jsonObject.getString("cusskill").trim();
            }

            if (jsonObject.has("jiwusupport")) {
                jipuSupport = jsonObject.getString("jiwusupport").trim();
            }

            if (jsonObject.has("projectContact")) {
                housesService = jsonObject.getString("projectContact").trim();
            }

            if (jsonObject.has("linkMantel")) {
                servicePhone = jsonObject.getString("linkMantel");
            }

            if (jsonObject.has("bname")) {
                projectName = jsonObject.getString("bname");
            }

            if (jsonObject.has("bstime")) {
                openTime = jsonObject.getString("bstime");
            }

            if (jsonObject.has("bftime")) {
                handTime = jsonObject.getString("bftime");
            }

            if (jsonObject.has("designHouseNum")) {
                residents = jsonObject.getString("designHouseNum");
            }

            if (jsonObject.has("bulkPercentage")) {
                plotTatio = jsonObject.getString("bulkPercentage");
            }

            if (jsonObject.has("parkingNum")) {
                carport = jsonObject.getString("parkingNum");
            }

            if (jsonObject.has("decoration")) {
                fitment = jsonObject.getString("decoration");
            }

            if (jsonObject.has("totalArea")) {
                groundArea = jsonObject.getString("totalArea");
            }

            if (jsonObject.has("buildArea")) {
                buildArea = jsonObject.getString("buildArea");
            }

            if (jsonObject.has("buildType")) {
                buildType = jsonObject.getString("buildType");
            }

            if (jsonObject.has("developer")) {
                developer = jsonObject.getString("developer");
            }

            if (jsonObject.has("developer")) {
                developer = jsonObject.getString("developer");
            }

            if (jsonObject.has("pname")) {
                property = jsonObject.getString("pname");
            }

            if (jsonObject.has("propertyType")) {
                propertyType = jsonObject.getString("propertyType");
            }

            if (jsonObject.has("pmprice")) {
                propertyFee = jsonObject.getString("pmprice");
            }

            if (jsonObject.has("filingpattern")) {
                filingpattern = jsonObject.getInt("filingpattern");
            }
            
            // Unlike getHouseType, parseHouseImgs and parseDynamic let JSONException escape, so a
            // malformed "listpic" or "dyvalue" skips every field assigned after them.
            String listPic = jsonObject.optString("listpic");
            parseHouseImgs(listPic);

            String dynamicVaule = jsonObject.optString("dyvalue");
            parseDynamic(dynamicVaule);

            // optDouble yields NaN, not 0, when the key is absent or not numeric, so a missing
            // coordinate reads as NaN.
            longitude = jsonObject.optDouble("longitude");
            latitude = jsonObject.optDouble("latitude");

            houseId = jsonObject.optInt("bid");
            cityId = jsonObject.optInt("cityId");
            cityName = jsonObject.optString("cityName");

            salestatus = jsonObject.optInt("salestatus");
            // Like its neighbours this is optString, so a missing "salestatusText" gives "".
            salestatusText = jsonObject.optString("salestatusText");
            jyCompany  = jsonObject.optString("jyCompany");
            jyTime = jsonObject.optString("jyTime");
            buildPath = jsonObject.optString("buildpath");
            
            // Guarded, unlike its optInt neighbours, so an absent "isshareRed" keeps the earlier
            // value instead of resetting to 0.
            if (jsonObject.has("isshareRed")) {
                isshareRed = jsonObject.optInt("isshareRed");
            }
            kfsgz = jsonObject.optString("kfsgz");
            
            countCus = jsonObject.optInt("countCus");
            yxCusNumber = jsonObject.optInt("yxCusNumber");
            cjCusNumber = jsonObject.optInt("cjCusNumber");
            
            // optString returns the value's text whether the server sent a real array or a string
            // holding one; wrapping it as {"array": ...} and reparsing makes both forms yield a
            // JSONArray. For example, the text [{"awardName":"A","awardMoney":"5"}] becomes one
            // AwardArray. A value that is not an array gives null and no entries; if the wrapped
            // text fails to parse, the JSONException ends the parse before shareTitle and
            // shareContent.
            String awardArrayStr = jsonObject.optString("awardArray");
            if(!StringUtils.isVoid(awardArrayStr)){
            	awardArrayStr = "{\"array\":"+awardArrayStr+"}";
            	JSONArray awardArrayJson = (new JSONObject(awardArrayStr)).optJSONArray("array");
            	if(awardArrayJson != null){
            		for(int i=0; i<awardArrayJson.length();i++){
            			AwardArray aa = new AwardArray();
            			aa.parseFromJson(awardArrayJson.getJSONObject(i));
            			awardArray.add(aa);
            		}
            	}
            }
            shareTitle = jsonObject.optString("shareTitle");
            shareContent = jsonObject.optString("shareContent");
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing CommissionDetail
     * and can only be created through an existing one.
     */
    public class HosueImg implements Serializable {
        private static final long serialVersionUID = 1645060008245688259L;
        public String albumname;
        public List<String> imgList = new ArrayList<String>();
    }

    /**
     * Parses imgJson as an array of albums, each with an "albumname" and a "piclist" of objects
     * whose "path" values become imgList. An album with a missing or empty "piclist" is skipped
     * entirely, so this method adds no album without pictures.
     */
    private void parseHouseImgs(String imgJson) throws JSONException {
        if (StringUtils.isVoid(imgJson))
            return;

        JSONArray jsonArray = new JSONArray(imgJson);
        if (jsonArray == null || jsonArray.length() == 0)
            return;

        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = jsonArray.optJSONObject(i);

            HosueImg houseImg = new HosueImg();
            houseImg.albumname = object.optString("albumname");
            JSONArray typeArray = object.optJSONArray("piclist");
            if (typeArray == null || typeArray.length() == 0)
                continue;

            final int typeLength = typeArray.length();
            for (int j = 0; j < typeLength; j++) {
                JSONObject typeJson = typeArray.optJSONObject(j);
                houseImg.imgList.add(typeJson.optString("path"));
            }

            hosueImgs.add(houseImg);
        }
    }

    /**
     * Reads only the first element into a new DynamicNotice, taking "did" as id and "title" as
     * title; later elements are ignored, and either key missing throws to parseJsonStr.
     */
    private void parseDynamic(String str) throws JSONException {
        if (StringUtils.isVoid(str))
            return;

        JSONArray dynamicJson = new JSONArray(str);
        if (dynamicJson == null || dynamicJson.length() == 0)
            return;

        final JSONObject jsonObject = dynamicJson.optJSONObject(0);
        dynamicNotice = new DynamicNotice();
        dynamicNotice.id = jsonObject.getInt("did");
        dynamicNotice.title = jsonObject.getString("title");
    }

    /**
     * Turns a bracketed, "jw_"-prefixed list into lines: one leading "[" and one trailing "]" are
     * dropped, the rest is split on "jw_", a trailing comma is cut from each piece and empty
     * pieces are skipped. Example: "[jw_A,jw_B]" becomes "jw_A,jw_B", splits into "", "A," and
     * "B", and yields "A\nB"; a newline follows every kept piece except the last piece of the
     * split.
     */
    private String getUnReadStr(String unreadStr) {
        StringBuffer buffer = new StringBuffer("");

        if (unreadStr.startsWith("["))
            unreadStr = unreadStr.substring(unreadStr.indexOf("[") + "[".length(), unreadStr.length());

        if (unreadStr.endsWith("]"))
            unreadStr = unreadStr.substring(0, unreadStr.lastIndexOf("]"));

        String[] unreadArray = unreadStr.split("jw_");
        for (int i = 0; i < unreadArray.length; i++) {
            String tempStr = unreadArray[i];
            // trim() serves only the test; lastIndexOf then cuts the comma and any whitespace
            // after it from the untrimmed piece.
            if (tempStr.trim().endsWith(","))
                tempStr = tempStr.substring(0, tempStr.lastIndexOf(","));
            if (!tempStr.equals("")) {
                buffer.append(tempStr);
                if (i != unreadArray.length - 1)
                    buffer.append("\n");
            }
        }

        return buffer.toString();
    }

    /**
     * Builds one HouseType per element of the "fname" array, copying "area", "price", "name" and
     * "path" only when present, so missing ones stay null. A non-object element throws, is caught
     * here, and stops the loop with the earlier types already in saleType.
     */
    private void getHouseType(String str) {
        if (StringUtils.isVoid(str))
            return;

        try {
            JSONArray array = new JSONArray(str);
            if (array == null || array.length() == 0)
                return;

            final int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                HouseType houseType = new HouseType();

                if (jsonObject.has("area")) {
                    houseType.area = jsonObject.getString("area");
                }
                if (jsonObject.has("price")) {
                    houseType.price = jsonObject.getString("price");
                }
                if (jsonObject.has("name")) {
                    houseType.name = jsonObject.getString("name");
                }
                if (jsonObject.has("path")) {
                    houseType.path = jsonObject.getString("path");
                }
                // remark, by contrast, is always set, becoming "" when absent.
                houseType.remark = jsonObject.optString("remark");

                saleType.add(houseType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
