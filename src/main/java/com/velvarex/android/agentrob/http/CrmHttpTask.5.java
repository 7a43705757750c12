package com.velvarex.android.agentrob.http;

import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.bean.dynamic.CommentList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicMsgBean;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.bean.home.DynamicNotice;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CrmHttpTask extends HttpRequestBase {
	/**
	 * 发说说、发表贴子
	 * @param callBack callBack回调
	 * @param filePaths 图片文件列表
	 * @param content
	 * @param fid
	 * @param fname
	 * @param bid
	 */
	public void speakHouseOrReply(final TaskCallBack callBack,
			final List<String> filePaths, String content, String fid,
			String fname, String bid) {
		// execute passes content, fid, fname and bid in that order, so params[0] to params[3]
		// below depend on that argument order.
		new AsyncBackgroundTask<String, Void, Result>() {

			@Override
			protected Result doInBackground(String... params) {
				StringBuilder filePathSB = new StringBuilder("");
				// Images are uploaded one at a time on the background thread before the post
				// request is built. An upload that returns a void path is left out of the joined
				// list. Example: three paths uploaded as "a", "b" and "c" give "a,b,c".
				if (filePaths != null && filePaths.size() != 0) {
					for (int i = 0; i < filePaths.size(); i++) {
						String path = filePaths.get(i);
						String filePath = uploadImage(path, 0);
						if (!StringUtils.isVoid(filePath)) {
							filePathSB.append(filePath);
							if (i < filePaths.size() - 1) {
								filePathSB.append(",");
							}
						}
					}
				}
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				String pathStr = filePathSB.toString();
				// The paths pair is added only when at least one upload produced a path, so a
				// text-only post carries no paths key.
				if (!StringUtils.isVoid(pathStr))
					ls.add(new BasicNameValuePair("paths", pathStr));
				ls.add(new BasicNameValuePair("content", params[0]));
				
				// fid takes precedence over bid. When fid is non-void and not "0", fid and fname
				// are sent and bid is dropped even if it is set. parentId is sent only when fid is
				// void or "0". Example: fid "12" with bid "5" sends fid=12, while fid "0" with bid
				// "5" sends parentId=5.
				if(!StringUtils.isVoid(params[1])&&!params[1].equals("0")) {
					ls.add(new BasicNameValuePair("fid", params[1]));
					ls.add(new BasicNameValuePair("fname", params[2]));
				} else if(!StringUtils.isVoid(params[3])) {
					ls.add(new BasicNameValuePair("parentId", params[3]));
				}
				
				String response = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.ADDREPLY, ls), null);
				return Result.parseJson(response);
			}

			// A null callBack simply drops the result. The other methods here follow the same
			// rule.
			protected void onPostExecute(Result result) {
				if (callBack != null)
					callBack.callback(result);
			};
		}.execute(content, fid, fname, bid);
	}

	/**
	 * client_v=4.5 更新
	 * @param callBack callBack回调
	 * @param filePaths 图片文件列表
	 * @param content
	 * @param fid
	 * @param fname
	 * @param bid
	 * @param replyJId 
	 * @param replyJName 
	 * @param addReplyType 
	 */
	public void speakHouseOrReply_v4_5(final TaskCallBack callBack,
			final List<String> filePaths, String content, String fid,
			String fname, String bid, final int replyJId, final String replyJName, final int addReplyType) {
		// Same request as speakHouseOrReply, with optional quoted-reply and replyType fields added
		// after the fid or parentId choice.
		new AsyncBackgroundTask<String, Void, Result>() {

			@Override
			protected Result doInBackground(String... params) {
				StringBuilder filePathSB = new StringBuilder("");
				if (filePaths != null && filePaths.size() != 0) {
					for (int i = 0; i < filePaths.size(); i++) {
						String path = filePaths.get(i);
						String filePath = uploadImage(path, 0);
						if (!StringUtils.isVoid(filePath)) {
							filePathSB.append(filePath);
							if (i < filePaths.size() - 1) {
								filePathSB.append(",");
							}
						}
					}
				}
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				String pathStr = filePathSB.toString();
				if (!StringUtils.isVoid(pathStr))
					ls.add(new BasicNameValuePair("paths", pathStr));
				ls.add(new BasicNameValuePair("content", params[0]));
				
				if(!StringUtils.isVoid(params[1])&&!params[1].equals("0")) {
					ls.add(new BasicNameValuePair("fid", params[1]));
					ls.add(new BasicNameValuePair("fname", params[2]));
				} else if(!StringUtils.isVoid(params[3])) {
					ls.add(new BasicNameValuePair("parentId", params[3]));
				}
				
				// The quoted-reply pair is sent only when replyJName is non-void. replyJId goes
				// along as given, so a name with id 0 sends beReplyJid=0.
				if (!StringUtils.isVoid(replyJName)) {
					//回复引用
					ls.add(new BasicNameValuePair("beReplyJid", "" + replyJId));
					ls.add(new BasicNameValuePair("beReplyJname", replyJName));
				}
				
				// -1 means no reply type. Any other value, including 0, is sent as replyType.
				if (addReplyType != -1) {
					//回复方式
					ls.add(new BasicNameValuePair("replyType", "" + addReplyType));
				}
				
				String response = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.ADDREPLY, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null)
					callBack.callback(result);
			};
		}.execute(content, fid, fname, bid);
	}

	/**
	 * 获取动态列表
	 * @param callBack
	 * @param cityId
	 * @param jobType
	 * @param pageNo
	 * @param bid -1 表示不传
	 * @param jId -1 表示不传
	 */
	public void getBBSList(final TaskCallBack callBack, int cityId,
			String jobType, final int pageNo, int bid, int jId) {
		// execute passes cityId, jobType, pageNo, bid and jId in that order, all converted to
		// strings.
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("cityId", params[0]));
				ls.add(new BasicNameValuePair("type", params[1]));
				ls.add(new BasicNameValuePair("page", params[2]));
				// The page size is fixed at 10, so pageNo counts pages of 10 items.
				ls.add(new BasicNameValuePair("pageSize", String
						.valueOf(10)));

				// bid and jId arrive as text from String.valueOf, so the -1 sentinel is compared
				// as the string "-1".
				if (!params[3].equals("-1"))
					ls.add(new BasicNameValuePair("bid", params[3]));
				if (!params[4].equals("-1"))
					ls.add(new BasicNameValuePair("jid", params[4]));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.BBS_LIST, ls), null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(cityId), jobType, String.valueOf(pageNo), String.valueOf(bid), String.valueOf(jId));
	}

	/**
	 * 贴子列表 / 动态列表通用接口：
	 * @param callBack
	 * @param jobType 动态类型
	 * @param pageNo 页码
	 * @param fid 楼盘id（传-1时不传此参数）
	 */
	public void getBBSList2(final TaskCallBack callBack, final String jobType, int pageNo, final int fid) {
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				// cityId is always sent as 0 here, whatever city the account has.
				int cityId = 0;
				ls.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				ls.add(new BasicNameValuePair("type", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("page", String.valueOf(params[1])));
				ls.add(new BasicNameValuePair("pageSize", String
						.valueOf(10)));

				// fid arrives as the text form of the int, so -1 leaves the fid key out entirely.
				if (!params[2].equals("-1"))
					ls.add(new BasicNameValuePair("fid", params[2]));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.BBS_LIST, ls), null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(jobType, String.valueOf(pageNo), String.valueOf(fid));
	}
	
	/*
	 * 获取我的楼盘动态
	 */
	public void getMyBbsList(final TaskCallBack callBack, int type, int page, int showJid) {
		// type, page and showJid are all sent unconditionally, with a fixed page size of 10.
		new AsyncBackgroundTask<String, Void, MyBbsListBean>() {

			@Override
			protected MyBbsListBean doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("type", params[0]));
				ls.add(new BasicNameValuePair("page", params[1]));
				ls.add(new BasicNameValuePair("pageSize", "10"));
				ls.add(new BasicNameValuePair("showJid", params[2]));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.MYBBS_LIST, ls), null);
				MyBbsListBean bean = new MyBbsListBean();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(MyBbsListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(type), String.valueOf(page), String.valueOf(showJid));
	}
	
	/**
	 * 获取动态消息
	 * @param callBack
	 * @param page
	 */
	public void getDynamicMsg(final TaskCallBack callBack, int page) {
		new AsyncBackgroundTask<String, Void, DynamicMsgBean>() {

			@Override
			protected DynamicMsgBean doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("page", params[0]));
				ls.add(new BasicNameValuePair("pageSize", "10"));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.MESSAGEWARN, ls), null);
				DynamicMsgBean bean = new DynamicMsgBean();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(DynamicMsgBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(page));
	}
	
	/**
	 * 点赞列表
	 * @param callBack
	 * @param id
	 * @param page
	 */
	public void getPraiseList(final TaskCallBack callBack, int id, int page) {
		new AsyncBackgroundTask<String, Void, PraiseAgent>() {

			@Override
			protected PraiseAgent doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", params[0]));
				ls.add(new BasicNameValuePair("page", params[1]));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.PRAISELIST, ls), null);
				PraiseAgent bean = new PraiseAgent();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(PraiseAgent result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(id), String.valueOf(page));
	}
	
	/*
     * @功能：获取最新楼盘动态详情
     * @param callBack
     * @param id
     */
	public void getNewestHouseDetail(final TaskCallBack callBack, int id) {
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", params[0]));
				// This call reuses the BBS_LIST endpoint with only an id and no paging fields, and
				// parses the reply as the same DynamicList shape.
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.BBS_LIST, ls),	null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(id));
	}
	
	/**
	 * 获取评论、回复列表
	 * @param callBack
	 * @param fid
	 * @param pageNo
	 */
	public void getCommentList(final TaskCallBack callBack, int fid, int pageNo) {
		// execute passes fid and pageNo in that order, and fid is sent as parentId.
		new AsyncBackgroundTask<Integer, Void, CommentList>() {

			@Override
			protected CommentList doInBackground(Integer... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				int cityId = AccountPreferenceHelper.newInstance().getCityId(0);
				if (cityId == 0) {
					LocPreferenceHelper.newInstance().getCurCityId(0);
				}
				ls.add(new BasicNameValuePair("parentId", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("page", String.valueOf(params[1])));
				ls.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.COMMENTLIST, ls), null);
				CommentList commentList = new CommentList();
				commentList.parseJSONFromResponse(response);
				return commentList;
			}

			protected void onPostExecute(CommentList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(fid, pageNo);
	}
	
	/**
	 * operType and id are sent unchanged to PRAISE_REPORT, and the reply is parsed as a plain
	 * Result.
	 */
	public void priaseOrReport(final TaskCallBack callBack, int operType, int id){
		new AsyncBackgroundTask<Integer, Void, Result>() {

			@Override
			protected Result doInBackground(Integer... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("id", String.valueOf(params[1])));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.PRAISE_REPORT, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(operType, id);
	}

	/**
	 * 删除接口（单独接口，区别于发帖、动态回复）
	 * @param callBack
	 * @param id 贴子或者动态id
	 */
	public void deletePosts(final TaskCallBack callBack, final int id){
		new AsyncBackgroundTask<Integer, Void, Result>() {

			@Override
			protected Result doInBackground(Integer... params) {
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", String.valueOf(params[0])));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.DELETE_POSTS, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(id);
	}
	
	/**
	 * execute passes count, did, bid and cityId in that order, read below as params[0] to
	 * params[3].
	 */
	public void getDynamicList(final TaskCallBack callBack, int count, int did, int bid, int cityId) {
		new AsyncBackgroundTask<Integer, String, DynamicNotice>() {

			@Override
			protected DynamicNotice doInBackground(Integer... params) {
				String response = null;
				// A did of 0 or more asks for items tied to did and bid, with no paging fields. A
				// negative did asks for the first page with count items instead. Example: did=-1
				// and count=5 send pageStart=1 and pageSize=5.
				if (params[1] >= 0) {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_DYNAMIC, "cityId", String.valueOf(params[3]), 
                            "did", String.valueOf(params[1]),"bid", String.valueOf(params[2])), null);
				} else {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_DYNAMIC, "cityId", String.valueOf(params[3]), "pageStart", "1", "pageSize", String.valueOf(params[0])), null);
				}
				
				DynamicNotice dynamicNotice = new DynamicNotice();
				dynamicNotice.parseDynamicArrayFromRespnse(response);
				return dynamicNotice;
			}

			protected void onPostExecute(DynamicNotice result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};

		}.execute(count, did, bid, cityId);
	}
	
	
	
	/**
	 * execute passes count and scid, read below as params[0] and params[1].
	 */
	public void getNoticeList(final TaskCallBack callBack, int count, int scid) {
		new AsyncBackgroundTask<Integer, String, DynamicNotice>() {

			@Override
			protected DynamicNotice doInBackground(Integer... params) {
				String response = null;
				int cityId = AccountPreferenceHelper.newInstance().getCityId(0);
				// A stored city id of 0 is sent as an empty cityId value rather than "0".
				String cityIdStr = cityId == 0 ? "" : String.valueOf(cityId);
				// The same split as getDynamicList applies. An scid of 0 or more sends scid
				// without paging, and a negative scid sends pageStart=1 with pageSize=count.
				if (params[1] >= 0) {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_NOTICE, "cityId", cityIdStr, 
					                                                                 "scid", String.valueOf(params[1])), null);
				} else {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_NOTICE, "cityId", cityIdStr, "pageStart", "1", "pageSize", String.valueOf(params[0])), null);
				}
				
				DynamicNotice dynamicNotice = new DynamicNotice();
				dynamicNotice.parseNoticeArrayFromResponse(response);

				return dynamicNotice;
			}

			protected void onPostExecute(DynamicNotice result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};

		}.execute(count, scid);
	}
	
	
	/**
	 * 获取客户列表 
	 * @param callBack
	 * @param operType 操作类型
	 * @param page 传-1时获取全部
	 * @param status 客户状态
	 * @param searchFields
	 */
	public void getCustomerList(final TaskCallBack callBack, int operType, int page, int status, String searchFields) {
		// All four arguments are passed as text, so the -1 check on page below is a string
		// comparison.
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				List<NameValuePair>  lst = new ArrayList<NameValuePair>();
				//operType page status searchFields
				lst.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				
				//当params[1]的值为-1时，分页默认传page=1,pageSize=Integer.MAX_VALUE
				if (String.valueOf(params[1]).equals("-1")) {
					lst.add(new BasicNameValuePair("page", "1"));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
				}else {
					lst.add(new BasicNameValuePair("page", String.valueOf(params[1])));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				}
				
				lst.add(new BasicNameValuePair("status", String.valueOf(params[2])));
				
				// searchFields is added only when it is non-void.
				if (!StringUtils.isVoid(params[3]))
					lst.add(new BasicNameValuePair("searchFields", String.valueOf(params[3])));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.CRM_DISTRIBUTE, lst), null);
				
				CustomerListBean customerListBean = new CustomerListBean();
				customerListBean.parseFromReponse(response);
				return customerListBean;
			}

			protected void onPostExecute(CustomerListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(operType), String.valueOf(page), String.valueOf(status), String.valueOf(searchFields));
	}
	
	/**
	 * 获取客户列表 
	 * @param callBack
	 * @param operType 操作类型
	 * @param page 传-1时获取全部
	 * @param status 客户状态
	 * @param searchFields
	 * @param fid 传-1时不传此参数
	 */
	public void getCustomerList(final TaskCallBack callBack, int operType, int page, int status, String searchFields, int fid) {
		// Same request as the five-argument getCustomerList, plus an optional fid filter passed as
		// the fifth string.
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				List<NameValuePair>  lst = new ArrayList<NameValuePair>();
				//operType page status searchFields
				lst.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				
				//当params[1]的值为-1时，分页默认传page=1,pageSize=Integer.MAX_VALUE
				if (String.valueOf(params[1]).equals("-1")) {
					lst.add(new BasicNameValuePair("page", "1"));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
				}else {
					lst.add(new BasicNameValuePair("page", String.valueOf(params[1])));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				}
				
				lst.add(new BasicNameValuePair("status", String.valueOf(params[2])));
				
				if (!StringUtils.isVoid(params[3]))
					lst.add(new BasicNameValuePair("searchFields", String.valueOf(params[3])));
				
                // params[4] is the text form of fid, so only an exact "-1" leaves the fid key out.
                // Other values, including 0, are sent.
                if (!"-1".equals(params[4])) {
                    lst.add(new BasicNameValuePair("fid", params[4]));
                }
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.CRM_DISTRIBUTE, lst), null);
				
				CustomerListBean customerListBean = new CustomerListBean();
				customerListBean.parseFromReponse(response);
				return customerListBean;
			}

			protected void onPostExecute(CustomerListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(operType), String.valueOf(page), String.valueOf(status), String.valueOf(searchFields), String.valueOf(fid));
	}

}
