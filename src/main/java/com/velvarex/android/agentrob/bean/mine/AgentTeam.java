/*
 * Parses a team listing from the "Agent" array of a JSON response into AgentTeam items, one per
 * member, each with counts, a name, an id and an employment status. The instance that parses also
 * holds the resulting list in its list field.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队信息
 */
public class AgentTeam {
	/**经纪人Id **/
	public int agentId;
	/**积分 **/
	public int integralCount;
	/**团队 **/
	public int teamCount;
	/**主管 **/
	public String agentName;
	/**成功**/
	public int result;
	/**0,非在职经纪人；1在正职经纪人**/
	public int installStatus;
	
	public String message;

	public List<AgentTeam> list;

	public AgentTeam(){

	}

	public AgentTeam(int integralCount, int teamCount, String agentName, int agentId, int installStatus) {
		this.integralCount = integralCount;
		this.teamCount = teamCount;
		this.agentName = agentName;
		this.agentId = agentId;
		this.installStatus = installStatus;
	}


	/**
	 * Each call replaces list with a fresh one and also returns it. Void input, a malformed body,
	 * or a missing or empty array all give an empty list. Keys map as "cusbuildnum" to
	 * integralCount, "cusnum" to teamCount, "turename" to agentName and "jid" to agentId.
	 */
	public List<AgentTeam> parseJsonArray(String resposne) {
		list = new ArrayList<AgentTeam>();
		if (StringUtils.isVoid(resposne)) {
			return list;
		} else {
			JSONArray array = null;
			try {
				array = (new JSONObject(resposne)).optJSONArray("Agent");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (array == null || array.length() == 0) {
				return list;
			} else {
				int len = array.length();
				for (int i = 0; i < len; i++) {
					AgentTeam bill = new AgentTeam();
					JSONObject json;
					// Each element needs all five keys. A missing or wrongly typed one throws,
					// that member is dropped, and the loop moves on to the next.
					try {
						json = array.getJSONObject(i);
						bill.integralCount = json.getInt("cusbuildnum");
						bill.teamCount = json.getInt("cusnum");
						bill.agentName = json.getString("turename");
						bill.installStatus = json.getInt("installStatus");
						bill.agentId = json.getInt("jid");
						list.add(bill);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}
}
