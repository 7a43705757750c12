/*
 * Doubles as container and element: parseNoticeArrayFromResponse and parseDynamicArrayFromRespnse
 * read "result" into the container and add one fresh DynamicNotice per entry to list, filled by
 * parseNotice or parseDynamic, which set type to NOTICE or DYNAMIC respectively. Both accept
 * either an array or a single object under their key.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNotice implements Serializable {
	private static final long serialVersionUID = -7898517790267926001L;
	public int result;
	public String title;
	public String content;
	public String houseName; // 楼盘名
	public String time; // 动态或公告发布时间
	public String averagePrice;
	public int cityId;
	public int houseId; // 楼盘id
	public int id;
	public int fid; // 分销ID
	public MessageType type; // 信息种类

	public List<DynamicNotice> list = new ArrayList<DynamicNotice>();

	public void parseNoticeArrayFromResponse(String jsonstr) {

		if (StringUtils.isVoid(jsonstr))
			return;

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);

			// A missing "result" throws before any entry is read, leaving list unchanged.
			result = jsonObject.getInt("result");

			if (jsonObject.has("Siteconfigbbc")) {
				JSONArray array = jsonObject.optJSONArray("Siteconfigbbc");
				if (array != null && array.length() != 0) {
					final int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject object = array.getJSONObject(i);
						DynamicNotice info = new DynamicNotice();
						info.parseNotice(object);
						list.add(info);
					}
				} else {
					// Reached for a non-array value or an empty array: getString yields the
					// value's text, reparsed as one object. An empty array's "[]" fails that
					// reparse, so nothing is added.
					String str = jsonObject.getString("Siteconfigbbc");
					JSONObject object = new JSONObject(str);
					DynamicNotice info = new DynamicNotice();
					info.parseNotice(object);
					list.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps "remark" to content, "name" to title and "scid" to id; all four keys are required, and
	 * a missing one throws, dropping this entry and the rest.
	 */
	private void parseNotice(JSONObject object) throws JSONException {
		if (object == null)
			return;

		type = MessageType.NOTICE;
		content = object.getString("remark");
		title = object.getString("name");
		id = object.getInt("scid");
		time = object.getString("ctime");
	}

	public void parseDynamicArrayFromRespnse(String jsonstr) {

		if (StringUtils.isVoid(jsonstr))
			return;

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			result = jsonObject.getInt("result");

			if (jsonObject.has("Dynamic")) {
				JSONArray array = jsonObject.optJSONArray("Dynamic");
				if (array != null && array.length() != 0) {
					final int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject object = array.getJSONObject(i);
						DynamicNotice dynamicNotice = new DynamicNotice();
						dynamicNotice.parseDynamic(object);
						list.add(dynamicNotice);
					}
				} else {
					String str = jsonObject.getString("Dynamic");
					JSONObject object = new JSONObject(str);
					DynamicNotice info = new DynamicNotice();
					info.parseDynamic(object);
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every key except "price" and "fid" is required; "context" feeds content and "did" feeds id.
	 */
	private void parseDynamic(JSONObject object) throws JSONException {
		if (object == null)
			return;

		type = MessageType.DYNAMIC;
		houseName = object.getString("bname");
		cityId = object.getInt("cityId");
		id = object.getInt("did");
		houseId = object.getInt("bid");
		time = object.getString("ctime");
		title = object.getString("title");
		content = object.getString("context");
		averagePrice = object.optString("price");
		fid = object.optInt("fid");
	}

	/**
	 * Records which parser filled an instance.
	 */
	public enum MessageType {
		DYNAMIC, NOTICE
	}
}
