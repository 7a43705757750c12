/*
 * Renders a list of MsgInfo chat messages into one recycled row layout. It picks one of two halves
 * by inputOrOutput (ll_zuo for 0, rl_you otherwise) and then a panel inside that half by msg.type,
 * reading content either from the row's stored fields (isLocOrLeanCloud == 0) or from the AVIM
 * message object it carries. Voice rows share one MediaPlayer, and their icon animations are kept
 * in parallel lists, so a new tap stops the others and completion or a setup error restores them.
 * The adapter also writes to the messageInfo table: it marks incoming voice as played and inserts
 * messages that a resend delivers. Host code supplies the conversation, recording flag and head
 * photo through setters, and frees the player and database through releasePlayer and closeDB.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.ui.activity.LookManyPhotosActivity;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.BaiduMapHouseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.more.MakeIntegralActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.ResourcesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通讯
 */
public class ChatAVIMAdapter extends AbsListAdapter<MsgInfo> implements MediaPlayer.OnCompletionListener {

    /**
     * Writable database opened from DBHelper with AgentrobApplicaion.CLIENT_ID in the constructor.
     * The ll_zuo voice handler updates isPlay through it, insertMsg adds rows to it, and closeDB
     * closes it.
     */
    private SQLiteDatabase db;

	/**
	 * Animations and iconsi views of rl_you voice rows currently registered for playback. The two
	 * lists are parallel: the view at index i belongs to the animation at index i, so both are
	 * added and removed together.
	 */
	private List<AnimationDrawable> audioAnimList;
	private List<ImageView> mRightYuyinList;

	/**
	 * The same parallel pair for ll_zuo voice rows; restoreView and every play tap walk both
	 * pairs.
	 */
	private List<AnimationDrawable> mLeftAudioAnimList;
	private List<ImageView> mLeftYuyinList;



	/**
	 * Receives the bid parsed while binding a type 7 or 8 ll_zuo row. Each such bind overwrites
	 * it, so it holds the value of whichever row was bound last, not of any tapped row.
	 */
	private int bid = 0;
	/**
	 * When true, the image, voice, location, card and rl_you fangyuan click handlers return
	 * without acting; the value changes only through setIsRecorde.
	 */
	private boolean isRecorde = false;
	/**
	 * One player for every voice row, so only one clip sounds at a time; the constructor registers
	 * the adapter as its completion listener.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Source of the account fields that insertMsg writes into a resent type 3 row.
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
	/**
	 * Set by setAgentPhoto and written as otherHeadPhoto into rows inserted by insertMsg; binding
	 * reads msg.otherHeadPhoto rather than this field.
	 */
	private String mOtherHeadPhoto;
	/**
	 * Target of resends; while it is null, a tap on a fail marker only checks the network and
	 * sends nothing.
	 */
	private AVIMConversation mAvimConversation;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options shared by every head image, with R.drawable.head_icon as the default
	 * resource.
	 */
	private DisplayImageOptions headOptions = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon);

	/**
	 * Several click handlers cast context to Activity, so taps on those panels work only when the
	 * adapter is built with an Activity context.
	 */
	public ChatAVIMAdapter(Context context,
			List<MsgInfo> list) {
		super(context, list);
		db = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase();
		mMediaPlayer = new MediaPlayer();
		audioAnimList = new ArrayList<AnimationDrawable>();
		mRightYuyinList = new ArrayList<ImageView>();
		mLeftAudioAnimList = new ArrayList<AnimationDrawable>();
		mLeftYuyinList = new ArrayList<ImageView>();
		// When any clip ends, onCompletion runs and restores every registered voice icon.
		mMediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * Binds one row. The single item_chatavim layout holds both halves and every message panel, so
	 * each bind resets the visibility of the half and panels it uses; otherwise a recycled row
	 * would keep the panels of the message it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Holder reuse: every view is found once when the row is inflated, the holder is stored as
		// the tag, and recycled rows read it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chatavim, null);
			initHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MsgInfo msg = list.get(position);
		// Only the final row gets v_b20. Both spacers are set on every bind because a recycled row
		// keeps whichever one was visible last.
		if (position == list.size() - 1) {
			holder.v_b5.setVisibility(View.GONE);
			holder.v_b20.setVisibility(View.VISIBLE);
		} else {
			holder.v_b5.setVisibility(View.VISIBLE);
			holder.v_b20.setVisibility(View.GONE);
		}

        // Every row shows its time, formatted by StringUtils.getChatTime from msg.time with false
        // as the second argument.
        holder.ll_msgtime.setVisibility(View.VISIBLE);
        holder.tv_msgtime.setText(StringUtils.getChatTime(msg.time, false));

		// inputOrOutput 0 selects the ll_zuo half with the other party's head
		// (msg.otherHeadPhoto); any other value falls to the rl_you half, which uses msg.headPhoto
		// and send-state markers.
		if (msg.inputOrOutput == 0) {// 输出
			holder.ll_zuo.setVisibility(View.VISIBLE);
			holder.rl_you.setVisibility(View.GONE);

			// Hides every ll_zuo panel except the one for msg.type before the switch fills it in;
			// a type without a case here leaves the half blank.
			loadLeftType(holder, msg.type);

			imageLoader.displayImage(msg.otherHeadPhoto, holder.iv_zuo_head, headOptions);

			switch (msg.type) {
			case 0:
				// isLocOrLeanCloud 0 means the text sits in msg.content. Any other value reads it
				// from msg.message, which must then be an AVIMTextMessage or the cast throws.
				if (msg.isLocOrLeanCloud == 0) {
				    holder.tv_zuo_text_content.setText(msg.content);
                } else {
                    holder.tv_zuo_text_content.setText(((AVIMTextMessage) msg.message).getText());
                }
				break;
			case 1:
				// imgHeng 0 uses the heng image view with placeholder kind 0; any other value uses
				// the shu view with kind 1. The source is msg.img for stored rows and the
				// AVIMImageMessage file URL otherwise.
				int imgHealth = msg.imgHeng;
				if (imgHealth == 0) {//横图
                    holder.iv_zuo_img_heng.setVisibility(View.VISIBLE);
                    holder.iv_zuo_img_shu.setVisibility(View.GONE);
                    displayImg(msg.isLocOrLeanCloud == 0 ? msg.img : ((AVIMImageMessage)msg.message).getFileUrl(), holder.iv_zuo_img_heng, 0, null);
                    // Tapping opens the gallery at this image through lookPhoto, unless isRecorde
                    // is set.
                    holder.iv_zuo_img_heng.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!isRecorde) {
                                lookPhoto(msg);
                            }
                        }
                    });
				} else {//竖图
                    holder.iv_zuo_img_heng.setVisibility(View.GONE);
                    holder.iv_zuo_img_shu.setVisibility(View.VISIBLE);
                    displayImg(msg.isLocOrLeanCloud == 0 ? msg.img : ((AVIMImageMessage)msg.message).getFileUrl(), holder.iv_zuo_img_shu, 1, null);
                    holder.iv_zuo_img_shu.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!isRecorde) {
                                lookPhoto(msg);
                            }
                        }
                    });
				}
				break;
			case 2:
				// isPlay 0 hides the v_zuo_yuyin_dian marker; any other value shows it until the
				// first play clears it in the click handler below.
				if (msg.isPlay == 0) {// 0是已播放
					holder.v_zuo_yuyin_dian.setVisibility(View.GONE);
				} else {// 1是未播放,显示红点
					holder.v_zuo_yuyin_dian.setVisibility(View.VISIBLE);
				}
				// Layout params of the bar whose width grows with the clip length; this object is
				// modified and set back further down.
				ViewGroup.LayoutParams lp = holder.v_zuo_yuyin_length.getLayoutParams();


				//语音长度
                int timeLength = 0;
                // timeLength drives the bar width. Stored rows parse audioTime and fall back to 0
                // on non-numeric text, while the label still shows the raw text with a trailing
                // quote. For example, "7" gives 7 and the label 7".
                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        timeLength = Integer.valueOf(msg.audioTime);
                    } catch (Exception e) {
                        timeLength = 0;
                    }
                    holder.tv_zuo_yuyin_time.setText(msg.audioTime + "\"");
				} else {

                    //判断是秒，还是录制的长度，如果是秒，直接取，如果是录制的长度，则截取整秒累加1
                    Map<String, Object> map = ((AVIMAudioMessage) msg.message).getAttrs();
                    // Remote rows prefer the "duration" attribute. An all-digit value such as "12"
                    // is used as is, with the label "12" and no quote sign. Otherwise the first
                    // element returned by StringUtils.splitPoint is parsed and 1 is added.
                    if (map.containsKey("duration")) {
                        String ti = map.get("duration") + "";
                        if (StringUtils.isAllFigure(ti)) {
                            try {
                                timeLength = Integer.valueOf(ti);
                            } catch (Exception e) {
                                timeLength = 0;
                            }
                            holder.tv_zuo_yuyin_time.setText(ti);
                        } else {
                            int i = Integer.valueOf(StringUtils.splitPoint(ti)[0]) + 1;
                            holder.tv_zuo_yuyin_time.setText(i + "");
                            try {
                                timeLength = Integer.valueOf(i + "");
                            } catch (Exception e) {
                                timeLength = 0;
                            }
                        }
                    } else {
                        // Without the attribute, the SDK duration is truncated and 1 is added: 3.4
                        // gives 4, and 3.0 also gives 4.
                        timeLength = (int)((AVIMAudioMessage)msg.message).getDuration() + 1;

                        holder.tv_zuo_yuyin_time.setText(timeLength + "\"");
                    }
                }


                //长度
				lp.width = ResourcesUtils.dip2px(context, timeLength * 2 + 40);
				holder.v_zuo_yuyin_length.setLayoutParams(lp);
				
				
				//整个布局的长度
				android.view.ViewGroup.LayoutParams zp = holder.ll_zuo_yuyin_yuyin.getLayoutParams();
				// The outer bubble is the bar plus R.dimen.dp29 in pixels, so it stretches with
				// the bar.
				zp.width = lp.width + context.getResources().getDimensionPixelSize(R.dimen.dp29);
				holder.ll_zuo_yuyin_yuyin.setLayoutParams(zp);

				// The voice icon's drawable must be an AnimationDrawable or the cast fails. This
				// same object is started by the listener and registered for later stopping.
				final AnimationDrawable ad = (AnimationDrawable) holder.iv_zuo_yuyin_icon
						.getDrawable();

				// holder is assigned in two branches, so the anonymous listener needs this final
				// copy to capture it.
				final ViewHolder holderRef = holder;
				holder.ll_zuo_yuyin_yuyin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isRecorde) {
							// Incoming clips may be remote URLs, so playback is refused with a
							// toast when no network is available.
							if (!NetworkUtils.instance().isNetworkAvailable()) {
								ToastUtil.showShorMsg(context, context.getString(R.string.http_notconnect));
							} else {
								String path;
								if (msg.isLocOrLeanCloud == 0) {
								    path = msg.audio;
                                } else {
                                    path = ((AVIMAudioMessage) msg.message).getFileUrl();
                                }
								// A null or blank path makes the tap do nothing: no animation, no
								// player change and no isPlay update.
								if (path != null && !path.trim().equals("")) {
									// Stops any running animation in both pairs, shows its iconsi
									// view again and drops the entries the loop visits, so other
									// rows look idle before the new clip starts.
									if (!mLeftAudioAnimList.isEmpty()) {
										for (int i = 0; i < mLeftAudioAnimList.size(); i++) {
											if (mLeftAudioAnimList.get(i).isRunning()) {
												mLeftAudioAnimList.get(i).stop();
											mLeftYuyinList.get(i)
														.setVisibility(View.VISIBLE);
											}
											mLeftAudioAnimList.remove(i);
											mLeftYuyinList.remove(i);
										}
									}
									if (!audioAnimList.isEmpty()) {
										for (int i = 0; i < audioAnimList.size(); i++) {
											if (audioAnimList.get(i)
													.isRunning()) {
												audioAnimList.get(i).stop();
												mRightYuyinList.get(i)
														.setVisibility(View.VISIBLE);
											}
											audioAnimList.remove(i);
											mRightYuyinList.remove(i);
										}
									}
									// Hidden while this row animates; restoreView makes it visible
									// again when the clip completes or setup fails.
									holderRef.iv_zuo_yuyin_iconsi.setVisibility(View.GONE);

                                    // Stops the previous clip; initPlay then resets the player
                                    // before loading the new path.
                                    stopPlayer();

									// The first play of an unplayed clip marks both the in-memory
									// item and the messageInfo row (matched by _id) as played, so
									// the marker stays hidden after the list is reloaded from the
									// database.
									if (msg.isPlay != 0) {// 1是未播放，标记为已播放
										holderRef.v_zuo_yuyin_dian
												.setVisibility(View.GONE);
										list.get(position).isPlay = 0;
										ContentValues values = new ContentValues();
										values.put("isPlay", 0);
										db.update("messageInfo", values,
												"_id=?",
												new String[] { msg._id + "" });
									}

									// Registers this row's animation and iconsi view in the ll_zuo
									// pair at matching indexes; the contains checks stop a second
									// tap on the same row from adding duplicates.
									if (!mLeftAudioAnimList.contains(ad)) {
										mLeftAudioAnimList.add(ad);
									}
									if (!mLeftYuyinList.contains(holderRef.iv_zuo_yuyin_iconsi)) {
										mLeftYuyinList.add(
												holderRef.iv_zuo_yuyin_iconsi);
									}
									// The animation starts at once, while sound starts only when
									// async preparation finishes; if setup throws, initPlay stops
									// the animation again through restoreView.
									ad.start();
									initPlay(path);
								}
							}
						}
					}
				});
				break;
			case 6:
				// The pin stays hidden until displayImg finishes loading the map image, and only
				// then is shown. The map URL comes from R.string.map_path formatted with
				// "longitude,latitude".
				holder.iv_zuo_weizhi_loc.setVisibility(View.GONE);
                if (msg.isLocOrLeanCloud == 0) {
                    displayImg(context.getString(R.string.map_path, msg.longitude+","+msg.latitude), holder.iv_zuo_weizhi_ditu, 0, holder.iv_zuo_weizhi_loc);
                    holder.tv_zuo_weizhi_addr.setText(msg.address);
                } else {
                    AVGeoPoint point = ((AVIMLocationMessage)msg.message).getLocation();
                    displayImg(context.getString(R.string.map_path, point.getLongitude() + "," + point.getLatitude()), holder.iv_zuo_weizhi_ditu, 0, holder.iv_zuo_weizhi_loc);
                    holder.tv_zuo_weizhi_addr.setText(((AVIMLocationMessage)msg.message).getText());
                }

				
				// Opens BaiduMapHouseActivity at the point. Stored rows keep coordinates as
				// strings, and Double.valueOf parses them on each tap.
				holder.rl_zuo_weizhi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isRecorde) {
						    if (msg.isLocOrLeanCloud == 0) {
                                BaiduMapHouseActivity.startBaiduMapHouseActivity(context, Double.valueOf(msg.longitude), Double.valueOf(msg.latitude), msg.address);
                            } else {
                                AVGeoPoint point = ((AVIMLocationMessage)msg.message).getLocation();
                                BaiduMapHouseActivity.startBaiduMapHouseActivity(context, point.getLongitude(), point.getLatitude(), ((AVIMLocationMessage)msg.message).getText());
                            }
						}
					}
				});
				break;
			case 7:
				// Preset text that the "title" value replaces below; it stays only if reading the
				// content fails before that step.
				holder.tv_zuo_loupan_content.setText(context.getString(R.string.share_my_house_new_old));
                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        // Stored rows keep the card as a JSON string. optString gives "" for a
                        // missing key, so absent fields show as empty text.
                        JSONObject json = new JSONObject(msg.content);
                        imageLoader.displayImage(json.optString("buildUrl"), holder.iv_zuo_loupan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                        holder.tv_zuo_loupan_title.setText(json.optString("bname"));
                        holder.tv_zuo_loupan_content.setText(json.optString("title"));
                        // Stored rows join area and plate with a space; remote rows join them with
                        // no separator.
                        holder.tv_zuo_loupan_address.setText(json.optString("area") + " " + json.optString("plate"));
                        holder.tv_zuo_loupan_price.setText(json.optString("price"));
                        bid = Integer.parseInt(json.optString("bid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Remote rows read the same keys from the message attributes. Appending ""
                    // turns a missing key into the text "null".
                    Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                    imageLoader.displayImage(map.get("buildUrl") + "", holder.iv_zuo_loupan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                    holder.tv_zuo_loupan_title.setText(map.get("bname") + "");
                    holder.tv_zuo_loupan_content.setText(map.get("title") + "");
                    holder.tv_zuo_loupan_address.setText(map.get("area") + "" + map.get("plate"));
                    holder.tv_zuo_loupan_price.setText(map.get("price") + "");
                    // The attribute is turned into text before parsing, so both a number and a
                    // numeric string give the same bid.
                    int dd = Integer.parseInt(map.get("bid") + "");
                    bid = dd;
                    LogUtils.d("bid == " + bid);
                }

				// Opens a web page with clickUrl, using bname as the title. For stored rows a JSON
				// error is swallowed and the tap does nothing. This handler has no isRecorde
				// check.
				holder.rl_zuo_loupan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        if (msg.isLocOrLeanCloud == 0) {
                            try {
                                JSONObject json = new JSONObject(msg.content);
                                WebViewActivity.startWebViewActivity((Activity) context, json.optString("clickUrl"), json.optString("bname"), false);
                            } catch (Exception e) {
                            }
                        } else {
                            Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                            WebViewActivity.startWebViewActivity((Activity) context, map.get("clickUrl") + "", map.get("bname") + "", false);
                        }
					}
				});
				break;
			case 8:
				holder.tv_zuo_fangyuan_content.setText(context.getString(R.string.share_my_house_new_old));//分享的帖子，新的和已有的都是这样显示
                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        JSONObject json = new JSONObject(msg.content);
                        imageLoader.displayImage(json.optString("buildUrl"), holder.iv_zuo_fangyuan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                        // The title is built as msg.name, then R.string.chatavim_fangyuan_browse,
                        // then bname.
                        holder.tv_zuo_fangyuan_title.setText(msg.name + context.getResources().getString(R.string.chatavim_fangyuan_browse) + json.optString("bname"));
                        holder.tv_zuo_fangyuan_content.setText(json.optString("title"));
                        holder.tv_zuo_fangyuan_address.setText(json.optString("area") + " " + json.optString("plate"));
                        bid = Integer.parseInt(json.optString("bid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                    imageLoader.displayImage(map.get("buildUrl") + "", holder.iv_zuo_fangyuan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                    holder.tv_zuo_fangyuan_title.setText(msg.name + context.getResources().getString(R.string.chatavim_fangyuan_browse) + map.get("bname"));
                    holder.tv_zuo_fangyuan_content.setText(map.get("title") + "");
                    holder.tv_zuo_fangyuan_address.setText(map.get("area") + "" + map.get("plate"));
                    int dd = Integer.parseInt(map.get("bid") + "");
                    bid = dd;
                    LogUtils.d("bid == " + bid);
                }
                // Same web page action as the type 7 card, again without an isRecorde check.
                holder.rl_zuo_fangyuan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        if (msg.isLocOrLeanCloud == 0) {
                            try {
                                JSONObject json = new JSONObject(msg.content);
                                WebViewActivity.startWebViewActivity((Activity) context, json.optString("clickUrl"), json.optString("bname"), false);
                            } catch (Exception e) {
                            }
                        } else {
                            Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                            WebViewActivity.startWebViewActivity((Activity) context, map.get("clickUrl") + "", map.get("bname") + "", false);
                        }
                    }
				});
				break;
			default:
				break;
			}
		} else {
			holder.ll_zuo.setVisibility(View.GONE);
			holder.rl_you.setVisibility(View.VISIBLE);

			loadRightType(holder, msg.type);
			
			imageLoader.displayImage(msg.headPhoto, holder.iv_you_head, headOptions);
			switch (msg.type) {
			case 0:
				// isSendSuccess 0 hides the fail marker and isSending 0 shows the sending view. A
				// resend sets both flags to 0; on error it sets both to 1 (fail shown, sending
				// hidden), and on success it sets 1 and 0 (both hidden).
				holder.v_you_text_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_text_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                // Stored rows never show the sending view, and their fail marker gets no listener
                // here. For message-backed rows, the resend listener is set only while the fail
                // marker is visible and cleared otherwise, so a recycled row does not keep a
                // listener for a message it no longer shows.
                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_text_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_text_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_text_sendfail, msg, position);
                    } else {
                        holder.v_you_text_sendfail.setOnClickListener(null);
                    }
                }

                holder.tv_you_text_content.setText(msg.isLocOrLeanCloud == 0 ? msg.content : ((AVIMTextMessage)msg.message).getText());
				break;
			case 1:
				int imgHealth = msg.imgHeng;
				// The send-state handling is repeated for each image orientation because heng and
				// shu images have separate markers.
				if (0 == imgHealth) {//横图
					holder.rl_you_img_sendheng.setVisibility(View.VISIBLE);
					holder.rl_you_img_sendshu.setVisibility(View.GONE);
					holder.v_you_img_sendfailheng.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
					holder.v_you_img_sendingheng.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                    if (msg.isLocOrLeanCloud == 0) {
                        holder.v_you_img_sendingheng.setVisibility(View.GONE);
                    } else {
                        if (holder.v_you_img_sendfailheng.getVisibility() == View.VISIBLE) {
                            setResendClick(holder.v_you_img_sendfailheng, msg, position);
                        } else {
                            holder.v_you_img_sendfailheng.setOnClickListener(null);
                        }
                    }

					holder.iv_you_img_heng.setVisibility(View.VISIBLE);
					holder.iv_you_img_shu.setVisibility(View.GONE);
					// rl_you images always load from the local msg.img path wrapped in the file
					// scheme, even for message-backed rows; kind 2 picks the rl_you heng
					// placeholder.
					displayImg(ImageDownloader.Scheme.FILE.wrap(msg.img), holder.iv_you_img_heng, 2, null);

					holder.iv_you_img_heng.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (!isRecorde) {
								lookPhoto(msg);
							}
						}
					});
				} else {//竖图
					holder.rl_you_img_sendheng.setVisibility(View.GONE);
					holder.rl_you_img_sendshu.setVisibility(View.VISIBLE);
					holder.v_you_img_sendfailshu.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
					holder.v_you_img_sendingshu.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                    if (msg.isLocOrLeanCloud == 0) {
                        holder.v_you_img_sendingshu.setVisibility(View.GONE);
                    } else {
                        if (holder.v_you_img_sendfailshu.getVisibility() == View.VISIBLE) {
                            setResendClick(holder.v_you_img_sendfailshu, msg, position);
                        } else {
                            holder.v_you_img_sendfailshu.setOnClickListener(null);
                        }
                    }

					holder.iv_you_img_heng.setVisibility(View.GONE);
					holder.iv_you_img_shu.setVisibility(View.VISIBLE);
					// Kind 3, like any value past 2, picks the rl_you shu placeholder.
					displayImg(ImageDownloader.Scheme.FILE.wrap(msg.img), holder.iv_you_img_shu, 3, null);

					holder.iv_you_img_shu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (!isRecorde) {
								lookPhoto(msg);
							}
						}
					});
				}
				break;
			case 2:
				holder.v_you_yuyin_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_yuyin_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_yuyin_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_yuyin_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_yuyin_sendfail, msg, position);
                    } else {
                        holder.v_you_yuyin_sendfail.setOnClickListener(null);
                    }
                }


				ViewGroup.LayoutParams lp = holder.v_you_yuyin_length.getLayoutParams();
				
				//语音长度
                int timeLength = 0;
                // Unlike the ll_zuo case, message-backed rows here use only the truncated
                // getDuration plus 1 and never look at a "duration" attribute.
                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        timeLength = Integer.valueOf(msg.audioTime);
                    } catch (Exception e) {
                        timeLength = 0;
                    }
                    holder.tv_you_yuyin_time.setText(msg.audioTime + "\"");
                } else {
                    timeLength = (int)((AVIMAudioMessage)msg.message).getDuration() + 1;

                    holder.tv_you_yuyin_time.setText(timeLength + "\"");
                }


                //长度
                lp.width = ResourcesUtils.dip2px(context, timeLength * 2 + 40);

				holder.v_you_yuyin_length.setLayoutParams(lp);
				
				//整个布局的长度
				android.view.ViewGroup.LayoutParams rp = holder.rl_you_yuyin_yuyin.getLayoutParams();
				rp.width = lp.width + context.getResources().getDimensionPixelSize(R.dimen.dp29);
				holder.rl_you_yuyin_yuyin.setLayoutParams(rp);
				
				final AnimationDrawable ad = (AnimationDrawable) holder.iv_you_yuyin_icon
						.getDrawable();

				final ViewHolder holderRef = holder;
				holder.rl_you_yuyin_yuyin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isRecorde) {
							// rl_you clips always play from the local file in msg.audio, so no
							// network check is made; a missing file shows a toast instead.
							File file = new File(msg.audio);
							if (!file.exists()) {
								ToastUtil
										.showShorMsg(context, "语音文件已删除");
							} else {
								if (msg.audio != null && !msg.audio.trim().equals("")) {
									// Runs the same stop-and-clear pass over both pairs as ll_zuo
									// clips, then registers in the rl_you pair; rl_you voice has
									// no played flag to update.
									if (!mLeftAudioAnimList.isEmpty()) {
										for (int i = 0; i < mLeftAudioAnimList.size(); i++) {
											if (mLeftAudioAnimList.get(i).isRunning()) {
												mLeftAudioAnimList.get(i).stop();
												mLeftYuyinList.get(i)
														.setVisibility(View.VISIBLE);
											}
											mLeftAudioAnimList.remove(i);
											mLeftYuyinList.remove(i);
										}
									}
									if (!audioAnimList.isEmpty()) {
										for (int i = 0; i < audioAnimList.size(); i++) {
											if (audioAnimList.get(i)
													.isRunning()) {
												audioAnimList.get(i).stop();
												mRightYuyinList.get(i)
														.setVisibility(View.VISIBLE);
											}
											audioAnimList.remove(i);
											mRightYuyinList.remove(i);
										}
									}
									holderRef.iv_you_yuyin_iconsi.setVisibility(View.GONE);

                                    stopPlayer();

									if (!audioAnimList.contains(ad)) {
										audioAnimList.add(ad);
									}
									
									if (!mRightYuyinList.contains(holderRef.iv_you_yuyin_iconsi)) {
										mRightYuyinList.add(holderRef.iv_you_yuyin_iconsi);
									}
									ad.start();
									initPlay(msg.audio);
								}
							}
						}
					}
				});
				break;
			case 3:
				holder.v_you_mingpian_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_mingpian_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_mingpian_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_mingpian_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_mingpian_sendfail, msg, position);
                    } else {
                        holder.v_you_mingpian_sendfail.setOnClickListener(null);
                    }
                }


                // Name, phone, company and store are formatted into their string resources; the
                // head image is msg.headPhoto in both branches.
                if (msg.isLocOrLeanCloud == 0) {
                    imageLoader.displayImage(msg.headPhoto, holder.iv_you_mingpian_head, headOptions);
                    try {
                        JSONObject json = new JSONObject(msg.content);
                        holder.tv_you_mingpian_title.setText(context.getString(R.string.chatavim_famingpian, json.optString("name")));
                        holder.tv_you_mingpian_dianhua.setText(context.getString(R.string.chatavim_dianhua, json.optString("phone")));
                        holder.tv_you_mingpian_gongsi.setText(context.getString(R.string.chatavim_gongsi, json.optString("company")));
                        holder.tv_you_mingpian_mendian.setText(context.getString(R.string.chatavim_mendian, json.optString("store")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                    imageLoader.displayImage(msg.headPhoto, holder.iv_you_mingpian_head, headOptions);
                    holder.tv_you_mingpian_title.setText(context.getString(R.string.chatavim_famingpian, map.get("name")));
                    holder.tv_you_mingpian_dianhua.setText(context.getString(R.string.chatavim_dianhua, map.get("phone")));
                    holder.tv_you_mingpian_gongsi.setText(context.getString(R.string.chatavim_gongsi, map.get("company")));
                    holder.tv_you_mingpian_mendian.setText(context.getString(R.string.chatavim_mendian, map.get("store")));
                }

				holder.rl_you_mingpian.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isRecorde) {

							// A true result from loginIfNotLogined ends the tap. Otherwise
							// VerifyDialog.isVerifyPassed gates opening the page, whose URL comes
							// from the current account's preferences, not from the message.
							if (LoginActivity.loginIfNotLogined(context, true)) {
								return;
							}
							if (VerifyDialog.isVerifyPassed(context)) {
								WebViewActivity.startWebViewActivity((Activity) context,
										AccountPreferenceHelper.newInstance().getSmallShopInnerUrl(""),
										context.getResources().getString(R.string.we_mingpian_title), false);
							}
						}
					}
				});
				break;
			case 4:
			// Types 4 and 5 share the fangyuan panel, matching loadRightType. url and bn start as
			// "" so that a JSON error leaves them empty.
			case 5: {
                String url = "";
                String bn = "";
				holder.v_you_fangyuan_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_fangyuan_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);

                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_fangyuan_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_fangyuan_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_fangyuan_sendfail, msg, position);
                    } else {
                        holder.v_you_fangyuan_sendfail.setOnClickListener(null);
                    }
                }
				holder.tv_you_fangyuan_content.setText(context.getString(R.string.share_my_house_new_old));//分享的帖子，新的和已有的都是这样显示

                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        JSONObject json = new JSONObject(msg.content);
                        url = json.optString("clickUrl");
                        bn = json.optString("bname");
                        imageLoader.displayImage(json.optString("buildUrl"), holder.iv_you_fangyuan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                        holder.tv_you_fangyuan_title.setText(json.optString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                    url = map.get("clickUrl") + "";
                    bn = map.get("bname") + "";
                    imageLoader.displayImage(map.get("buildUrl") + "", holder.iv_you_fangyuan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                    holder.tv_you_fangyuan_title.setText(map.get("title") + "");
                }

                // Final copies so the listener can capture the values chosen above.
                final String str = url;
                final String bname = bn;
                holder.rl_you_fangyuan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isRecorde) {
							// A null or blank clickUrl makes the tap do nothing; otherwise
							// MakeIntegralActivity opens with that URL and bname.
							if (str != null && !str.trim().equals("")) {
							    MakeIntegralActivity.startMakeInteActivity((Activity) context, str, bname);
							}
						}
					}
				});
				break;
            }
			case 6:
				holder.v_you_weizhi_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_weizhi_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);
                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_weizhi_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_weizhi_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_weizhi_sendfail, msg, position);
                    } else {
                        holder.v_you_weizhi_sendfail.setOnClickListener(null);
                    }
                }

				// Same pin and map handling as the ll_zuo location panel, with placeholder kind 2.
				holder.iv_you_weizhi_loc.setVisibility(View.GONE);
                if (msg.isLocOrLeanCloud == 0) {
                    displayImg(context.getString(R.string.map_path, msg.longitude+","+msg.latitude), holder.iv_you_weizhi_ditu, 2, holder.iv_you_weizhi_loc);
                    holder.tv_you_weizhi_addr.setText(msg.address);
                } else {
                    AVGeoPoint point = ((AVIMLocationMessage)msg.message).getLocation();
                    displayImg(context.getString(R.string.map_path, point.getLongitude() + "," + point.getLatitude()), holder.iv_you_weizhi_ditu, 2, holder.iv_you_weizhi_loc);
                    holder.tv_you_weizhi_addr.setText(((AVIMLocationMessage)msg.message).getText());
                }



				holder.rl_you_weizhi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isRecorde) {
                            if (msg.isLocOrLeanCloud == 0) {
                                BaiduMapHouseActivity.startBaiduMapHouseActivity(context, Double.valueOf(msg.longitude), Double.valueOf(msg.latitude), msg.address);
                            } else {
                                AVGeoPoint point = ((AVIMLocationMessage)msg.message).getLocation();
                                BaiduMapHouseActivity.startBaiduMapHouseActivity(context, point.getLongitude(), point.getLatitude(), ((AVIMLocationMessage)msg.message).getText());
                            }
						}
					}
				});
				break;
			case 7:
				holder.v_you_loupan_sendfail.setVisibility(msg.isSendSuccess == 0 ? View.GONE : View.VISIBLE);
				holder.v_you_loupan_sending.setVisibility(msg.isSending == 0 ? View.VISIBLE : View.GONE);
                //发送之前的样式
                if (msg.isLocOrLeanCloud == 0) {
                    holder.v_you_loupan_sending.setVisibility(View.GONE);
                } else {
                    if (holder.v_you_loupan_sendfail.getVisibility() == View.VISIBLE) {
                        setResendClick(holder.v_you_loupan_sendfail, msg, position);
                    } else {
                        holder.v_you_loupan_sendfail.setOnClickListener(null);
                    }
                }

				//点击
                String clickUrl = null;
                if (msg.isLocOrLeanCloud == 0) {
                    try {
                        JSONObject json = new JSONObject(msg.content);
                        // getString throws on a missing clickUrl, so the catch also skips the
                        // image and labels and leaves clickUrl null. Remote rows call toString on
                        // the attribute values directly.
                        clickUrl = json.getString("clickUrl");
                        imageLoader.displayImage(json.optString("buildUrl"), holder.iv_you_loupan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                        holder.tv_you_loupan_title.setText(context.getString(R.string.chatavim_loupan_title, json.optString("bname"), json.optString("cityName") + "-" + json.optString("area")));
                        // StringUtils.pickupNumber reduces the price text before it is formatted,
                        // with the plate, into R.string.chatavim_loupan_content.
                        final String price = StringUtils.pickupNumber(json.optString("price"));
                        holder.tv_you_loupan_content.setText(context.getString(R.string.chatavim_loupan_content, price, json.optString("plate")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, Object> map = ((AVIMTextMessage) msg.message).getAttrs();
                    clickUrl = map.get("clickUrl").toString();
                    imageLoader.displayImage(map.get("buildUrl") + "", holder.iv_you_loupan_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
                    holder.tv_you_loupan_title.setText(context.getString(R.string.chatavim_loupan_title, map.get("bname"), map.get("cityName") + "-" + map.get("area")));
                    final String price = StringUtils.pickupNumber(map.get("price").toString());
                    holder.tv_you_loupan_content.setText(context.getString(R.string.chatavim_loupan_content, price, map.get("plate")));
                }
				final String webUrl = clickUrl;

				holder.rl_you_loupan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens webUrl with R.string.commission_houses_detail as the title; this
						// handler has no isRecorde check.
						WebViewActivity.startWebViewActivity((Activity)context, webUrl, context.getString(R.string.commission_houses_detail), false);
					}
				});
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	
	/**
	 * 加载控件
	 * @param view
     */
    private void initHolder(View view, ViewHolder holder) {
        holder.ll_msgtime = (LinearLayout) view.findViewById(R.id.ll_item_chatavim_time);
        holder.tv_msgtime = (TextView) view.findViewById(R.id.tv_item_chatavim_time);
        holder.v_b5 = view.findViewById(R.id.v_item_chatavim_bottom5); // 底部间距5
        holder.v_b20 = view.findViewById(R.id.v_item_chatavim_bottom20); // 底部间距20
        holder.rl_you = (RelativeLayout) view
                .findViewById(R.id.rl_item_chatavim_you_content);
        holder.iv_you_head = (ImageView) view
                .findViewById(R.id.iv_item_chatavim_you_head);

        holder.rl_you_text = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_text);
        holder.rl_you_img = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_img);
        holder.rl_you_yuyin = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_yuyin);
        holder.rl_you_weizhi = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_weizhi);

        holder.tv_you_text_content = (TextView) view.findViewById(R.id.tv_item_chatavim_you_text_content);
        holder.iv_you_img_heng = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_img_heng);
        holder.iv_you_img_shu = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_img_shu);
        holder.iv_you_yuyin_icon = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_yuyin_icon);
        holder.tv_you_yuyin_time = (TextView) view.findViewById(R.id.tv_item_chatavim_you_yuyin_time);
        holder.v_you_yuyin_length = view.findViewById(R.id.v_item_chatavim_you_yuyin_length);
        holder.iv_you_weizhi_ditu = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_weizhi);
        holder.iv_you_weizhi_loc = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_weizhi_loc);
        holder.tv_you_weizhi_addr = (TextView) view.findViewById(R.id.tv_item_chatavim_you_weizhi);
        holder.rl_you_yuyin_yuyin = (RelativeLayout) view.findViewById(R.id.rl_item_chatavim_you_yuyin);

        holder.v_you_img_sendfailheng = view.findViewById(R.id.v_item_chatavim_you_img_sendfailheng);
        holder.v_you_img_sendfailshu = view.findViewById(R.id.v_item_chatavim_you_img_sendfailshu);
        holder.v_you_text_sendfail = view.findViewById(R.id.v_item_chatavim_you_text_sendfail);
        holder.v_you_weizhi_sendfail = view.findViewById(R.id.v_item_chatavim_you_weizhi_sendfail);
        holder.v_you_yuyin_sendfail = view.findViewById(R.id.v_item_chatavim_you_yuyin_sendfail);
        holder.v_you_text_sending = view.findViewById(R.id.v_item_chatavim_you_text_sending);
        holder.v_you_img_sendingheng = view.findViewById(R.id.v_item_chatavim_you_img_sendingheng);
        holder.v_you_img_sendingshu = view.findViewById(R.id.v_item_chatavim_you_img_sendingshu);
        holder.v_you_yuyin_sending = view.findViewById(R.id.v_item_chatavim_you_yuyin_sending);
        holder.v_you_weizhi_sending = view.findViewById(R.id.v_item_chatavim_you_weizhi_sending);
        holder.rl_you_img_sendheng = (RelativeLayout) view.findViewById(R.id.rl_item_chatavim_you_img_hengsend);
        holder.rl_you_img_sendshu = (RelativeLayout) view.findViewById(R.id.rl_item_chatavim_you_img_shusend);

        holder.rl_you_mingpian = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_mingpian);
        holder.rl_you_fangyuan = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_fangyuan);
        holder.rl_you_loupan = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_you_loupan);

        holder.tv_you_mingpian_title = (TextView) view.findViewById(R.id.tv_item_chatavim_you_mingpian_title);
        holder.tv_you_mingpian_dianhua = (TextView) view.findViewById(R.id.tv_item_chatavim_you_mingpian_dianhua);
        holder.tv_you_mingpian_gongsi = (TextView) view.findViewById(R.id.tv_item_chatavim_you_mingpian_gongsi);
        holder.tv_you_mingpian_mendian = (TextView) view.findViewById(R.id.tv_item_chatavim_you_mingpian_mendian);
        holder.iv_you_mingpian_head = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_mingpian_head);
        holder.v_you_mingpian_sendfail = view.findViewById(R.id.v_item_chatavim_you_mingpian_sendfail);
        holder.v_you_mingpian_sending = view.findViewById(R.id.v_item_chatavim_you_mingpian_sending);

        holder.tv_you_loupan_title = (TextView) view.findViewById(R.id.tv_item_chatavim_you_loupan_title);
        holder.tv_you_loupan_content = (TextView) view.findViewById(R.id.tv_item_chatavim_you_loupan_content);
        holder.iv_you_loupan_house = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_loupan_head);
        holder.v_you_loupan_sendfail = view.findViewById(R.id.v_item_chatavim_you_loupan_sendfail);
        holder.v_you_loupan_sending = view.findViewById(R.id.v_item_chatavim_you_loupan_sending);

        holder.tv_you_fangyuan_title = (TextView) view.findViewById(R.id.tv_item_chatavim_you_fangyuan_title);
        holder.tv_you_fangyuan_content = (TextView) view.findViewById(R.id.tv_item_chatavim_you_fangyuan_content);
        holder.iv_you_fangyuan_house = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_fangyuan_head);
        holder.v_you_fangyuan_sendfail = view.findViewById(R.id.v_item_chatavim_you_fangyuan_sendfail);
        holder.v_you_fangyuan_sending = view.findViewById(R.id.v_item_chatavim_you_fangyuan_sending);

        holder.iv_you_yuyin_iconsi = (ImageView) view.findViewById(R.id.iv_item_chatavim_you_yuyin_iconsi);
        holder.iv_zuo_yuyin_iconsi = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_yuyin_iconsi);


        holder.ll_zuo = (LinearLayout) view
                .findViewById(R.id.ll_item_chatavim_zuo_content);
        holder.iv_zuo_head = (ImageView) view
                .findViewById(R.id.iv_item_chatavim_zuo_head);

        holder.tv_zuo_text_content = (TextView) view.findViewById(R.id.in_item_chatavim_zuo_text);
        holder.rl_zuo_img = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_zuo_img);
        holder.rl_zuo_yuyin = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_zuo_yuyin);
        holder.rl_zuo_weizhi = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_zuo_weizhi);

        holder.iv_zuo_img_heng = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_img_heng);
        holder.iv_zuo_img_shu = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_img_shu);
        holder.iv_zuo_yuyin_icon = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_yuyin_icon);
        holder.v_zuo_yuyin_dian = view.findViewById(R.id.v_item_chatavim_zuo_yuyinno_hongdian);
        holder.tv_zuo_yuyin_time = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_yuyin_time);
        holder.v_zuo_yuyin_length = view.findViewById(R.id.v_item_chatavim_zuo_yuyin_length);
        holder.ll_zuo_yuyin_yuyin = (LinearLayout) view.findViewById(R.id.ll_item_chatavim_zuo_yuyin_yuyin);
        holder.iv_zuo_weizhi_ditu = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_weizhi);
        holder.iv_zuo_weizhi_loc = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_weizhi_loc);
        holder.tv_zuo_weizhi_addr = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_weizhi);
        holder.rl_zuo_loupan = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_zuo_loupan);
        holder.tv_zuo_loupan_title = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_loupan_title);
        holder.tv_zuo_loupan_content = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_loupan_content);
        holder.iv_zuo_loupan_house = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_loupan_head);
        holder.tv_zuo_loupan_address = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_loupan_address);
        holder.tv_zuo_loupan_price = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_loupan_price);
        holder.rl_zuo_fangyuan = (RelativeLayout) view.findViewById(R.id.in_item_chatavim_zuo_fangyuan);
        holder.tv_zuo_fangyuan_title = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_fangyuan_title);
        holder.tv_zuo_fangyuan_content = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_fangyuan_content);
        holder.iv_zuo_fangyuan_house = (ImageView) view.findViewById(R.id.iv_item_chatavim_zuo_fangyuan_head);
        holder.tv_zuo_fangyuan_address = (TextView) view.findViewById(R.id.tv_item_chatavim_zuo_fangyuan_address);
    }
	
	
	/**
	 * Per-row cache of view references, created once per inflated row and kept in the row's tag;
	 * field names follow the layout ids.
	 */
	class ViewHolder {
		View v_b5, v_b20;
        TextView tv_msgtime;
        LinearLayout ll_msgtime;

		RelativeLayout rl_you;
		ImageView iv_you_head;
		RelativeLayout rl_you_text, rl_you_img, rl_you_yuyin, rl_you_weizhi,
		rl_you_img_sendheng, rl_you_img_sendshu,
		rl_you_mingpian, rl_you_fangyuan, rl_you_loupan;
		TextView tv_you_text_content;
		ImageView iv_you_img_heng, iv_you_img_shu;
		ImageView iv_you_yuyin_icon, iv_you_yuyin_iconsi;
		TextView tv_you_yuyin_time;
		View v_you_yuyin_length;
		ImageView iv_you_weizhi_ditu, iv_you_weizhi_loc;
		TextView tv_you_weizhi_addr;

		RelativeLayout rl_you_yuyin_yuyin;

		View v_you_img_sendfailheng, v_you_img_sendingheng,
			v_you_img_sendfailshu, v_you_img_sendingshu,
			v_you_text_sendfail, v_you_text_sending,
			v_you_yuyin_sendfail,v_you_yuyin_sending,
			v_you_weizhi_sendfail, v_you_weizhi_sending;

		View v_you_mingpian_sendfail, v_you_mingpian_sending,
			v_you_fangyuan_sendfail, v_you_fangyuan_sending,
			v_you_loupan_sendfail, v_you_loupan_sending;

		TextView tv_you_mingpian_title,tv_you_mingpian_dianhua,
			tv_you_mingpian_gongsi,tv_you_mingpian_mendian;
		ImageView iv_you_mingpian_head;

		TextView tv_you_loupan_title,tv_you_loupan_content;
		ImageView iv_you_loupan_house;

		TextView tv_you_fangyuan_title,tv_you_fangyuan_content;
		ImageView iv_you_fangyuan_house;
		TextView tv_zuo_yuyin_time;
		View v_zuo_yuyin_length;
		TextView tv_zuo_weizhi_addr;


		ImageView iv_zuo_weizhi_ditu, iv_zuo_weizhi_loc;
		ImageView iv_zuo_img_heng, iv_zuo_img_shu;
		ImageView iv_zuo_yuyin_icon, iv_zuo_yuyin_iconsi;
		ImageView iv_zuo_head;

		LinearLayout ll_zuo, ll_zuo_yuyin_yuyin;
		RelativeLayout rl_zuo_img, rl_zuo_yuyin,
        rl_zuo_weizhi,rl_zuo_loupan,rl_zuo_fangyuan;
		TextView tv_zuo_text_content;

		View v_zuo_yuyin_dian;
		TextView tv_zuo_fangyuan_title, tv_zuo_fangyuan_content,
        tv_zuo_fangyuan_address,tv_zuo_loupan_title, tv_zuo_loupan_content,
        tv_zuo_loupan_address, tv_zuo_loupan_price;

		ImageView iv_zuo_fangyuan_house, iv_zuo_loupan_house;
	}

	/**
	 * Makes exactly one ll_zuo panel visible for types 0, 1, 2, 6, 7 and 8, and none for any other
	 * type. For example, type 7 leaves only rl_zuo_loupan shown.
	 */
	private void loadLeftType(ViewHolder holder, int type) {
		holder.tv_zuo_text_content.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		holder.rl_zuo_img.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		holder.rl_zuo_yuyin.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		holder.rl_zuo_weizhi.setVisibility(type == 6 ? View.VISIBLE : View.GONE);
		holder.rl_zuo_loupan.setVisibility(type == 7 ? View.VISIBLE : View.GONE);
		holder.rl_zuo_fangyuan.setVisibility(type == 8 ? View.VISIBLE : View.GONE);

	}

	/**
	 * rl_you counterpart: types 4 and 5 share rl_you_fangyuan, type 3 shows rl_you_mingpian, and a
	 * type such as 8 shows no panel.
	 */
	private void loadRightType(ViewHolder holder, int type) {
		holder.rl_you_text .setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		holder.rl_you_img .setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		holder.rl_you_yuyin .setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		holder.rl_you_mingpian .setVisibility(type == 3 ? View.VISIBLE : View.GONE);
		holder.rl_you_fangyuan .setVisibility(type == 4 || type == 5 ? View.VISIBLE : View.GONE);
		holder.rl_you_weizhi .setVisibility(type == 6 ? View.VISIBLE : View.GONE);
		holder.rl_you_loupan .setVisibility(type == 7 ? View.VISIBLE : View.GONE);
	}
	
	

	/**
	 * 显示图片,竖图异形
	 * @param path
	 * @param iv
     */
	private void displayImg(String path, final ImageView iv, int type, final ImageView iv_loc) {
		final int defaultResId;
		if (type == 0) {
			defaultResId = R.mipmap.chatavim_left_imgdefheng;
		} else if (type == 1) {
			defaultResId = R.mipmap.chatavim_left_imgdefshu;
		} else if (type == 2) {
			defaultResId = R.mipmap.chatavim_right_imgdefheng;
		} else {
			defaultResId = R.mipmap.chatavim_right_imgdefshu;
		}

		imageLoader.displayImage(path, iv, ImageLoaderHelper.buildDisplayImageOptionsDefualt(defaultResId), new ImageLoadingListener() {
			// Start, failure and cancel are ignored, so after a failed load iv_loc stays hidden.
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// Decodes the placeholder and copies it to a mutable ARGB_8888 bitmap. The loaded
				// image is then drawn over it with SRC_ATOP, so photo pixels land only where the
				// placeholder is opaque. The source rectangle is stretched to the placeholder's
				// size: an 800x600 photo over a 200x300 placeholder is squeezed to 200x300 without
				// keeping its ratio.
				if (loadedImage != null) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId).copy(
							Bitmap.Config.ARGB_8888, true);

					Canvas canvas = new Canvas(bitmap);
					Paint mPaint = new Paint();

					mPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_ATOP));

					canvas.drawBitmap(loadedImage,
							new Rect(0, 0, loadedImage.getWidth(),
									loadedImage.getHeight()),
							new Rect(0, 0, bitmap.getWidth(),
									bitmap.getHeight()), mPaint);

					// The masked copy replaces the image the loader has just displayed. iv_loc,
					// when given, is shown only after this successful load.
					iv.setImageBitmap(bitmap);

					if (iv_loc != null) {
						iv_loc.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}
	
	
	/**
	 * Loads and starts one clip asynchronously. reset returns the shared player to its idle state,
	 * so setDataSource is valid whatever the previous clip did; playback starts in onPrepared.
	 */
	private void initPlay(String audio) {
		mMediaPlayer.reset();
		try {
			mMediaPlayer.setDataSource(audio);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// prepareAsync keeps preparation of a file or URL off the UI thread.
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			restoreView();
		} catch (SecurityException e) {
			e.printStackTrace();
			restoreView();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			restoreView();
		} catch (IOException e) {
			e.printStackTrace();
			restoreView();
		}		
	}
	
	/**
	 * Called before each new clip and open to host code; the reset in initPlay follows it before
	 * the next load.
	 */
	public void stopPlayer() {
		mMediaPlayer.pause();
		mMediaPlayer.stop();
	}
	
	/**
	 * Frees the player's native resources. After this the shared player cannot be used again, so
	 * no voice tap may follow.
	 */
	public void releasePlayer() {
		mMediaPlayer.release();
	}

    /**
     * 定位
     * @param longitude
     * @param latitude
     * @param tv
     */
	private void geoLoc(double longitude, double latitude, final TextView tv) {
		LatLng latLng = new LatLng(latitude, longitude);
		GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result leaves tv unchanged; forward geocode results are ignored.
				if (result != null) {
					tv.setText(result.getAddress());
					tv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}
		});
		// The address arrives later through the listener, not as a return value.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	
	
	/**
	 * Called by the shared player when a clip ends; resets every voice icon.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		restoreView();
	}
	
	/**
	 * Stops every registered animation and shows every registered iconsi view, walking each pair
	 * by index. The lists are left as they are and are cleared on the next play tap.
	 */
	public void restoreView() {
		if (!audioAnimList.isEmpty()) {
			for (int i = 0; i < audioAnimList.size(); i++) {
				audioAnimList.get(i).stop();
				mRightYuyinList.get(i).setVisibility(View.VISIBLE);
			}
		}
		if (!mLeftAudioAnimList.isEmpty()) {
			for (int i = 0; i < mLeftAudioAnimList.size(); i++) {
				mLeftAudioAnimList.get(i).stop();
				mLeftYuyinList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示图片
	 * @param msg
	 */
	private void lookPhoto(MsgInfo msg) {
		List<String> ls = new ArrayList<String>();
		int pos = 0;
		boolean isSelf = true;
		for (int i = 0; i < list.size(); i++) {
			MsgInfo m = list.get(i);
			if (m.type == 1) {
				if (m.isLocOrLeanCloud == 0) {
				    ls.add(m.inputOrOutput == 0 ? m.img : ImageDownloader.Scheme.FILE.wrap(m.img));
                } else {
                    ls.add(m.inputOrOutput == 0 ? ((AVIMImageMessage)m.message).getFileUrl() : ImageDownloader.Scheme.FILE.wrap(m.img));
                }
				// pos counts the images before the first one whose time equals the tapped
				// message's time. With images at times 10, 20 and 30 and a tap on 20, pos stops at
				// 1, the index of that image. Messages sharing a time resolve to the first of
				// them.
				if (msg.time == m.time) {
					isSelf = false;
				}
				if (isSelf) {
					pos ++;
				}
			}
		}
		// The collected paths and the start index go to LookManyPhotosActivity; context must be an
		// Activity for the cast.
		LookManyPhotosActivity.startLookManyPhotosActivity((Activity)context, ls.toArray(new String[0]), pos);
	}
	
	public void setIsRecorde(boolean isRecorde) {
		// Controls whether the click handlers that check isRecorde act.
		this.isRecorde = isRecorde;
	}
	
	/**
	 * Closes the database when it exists; insertMsg checks isOpen, so after this it skips its
	 * insert.
	 */
	public void closeDB() {
        if (db != null) {
            db.close();
        }
	}

    /**
     * 设置对方的头像
     * @param path
     */
	public void setAgentPhoto(String path) {
		mOtherHeadPhoto = path;
	}

    public void setAVIMConversation(AVIMConversation avimConversation) {
        mAvimConversation = avimConversation;
    }


    /**
     * 点击发送失败的View后重新发送消息
     *
     * @param v,关联的发送失败的View
     * @param msg,关联的消息数据类
     * @param position,关联数据类的位置
     */
    private void setResendClick(View v, final MsgInfo msg, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.instance().isNetworkAvailable()) {
                    ToastUtil.showShorMsg(context, context.getString(R.string.http_notconnect));
                } else {
                    if (mAvimConversation != null) {
                        //如果会话不为空，先把状态修改为发送中
                        list.get(position).isSending = 0;
                        // Both flags at 0 show the sending view and hide the fail marker on the
                        // redraw.
                        list.get(position).isSendSuccess = 0;

                        notifyDataSetChanged();

                        mAvimConversation.sendMessage(msg.message, 17, new AVIMConversationCallback() {
                            @Override
                            public void done(AVIMException e) {
                                if (e != null) {
                                    //改变发送状态

                                    list.get(position).isSending = 1;
                                    // The 1/1 pair shows the fail marker again, and the next bind
                                    // attaches a new resend listener to it.
                                    list.get(position).isSendSuccess = 1;
                                } else {
                                    list.get(position).isSending = 1;
                                    // The 1/0 pair hides both markers.
                                    list.get(position).isSendSuccess = 0;

                                    //发送成功，保存到数据库
                                    insertMsg(msg);
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 保存重新发送成功的消息
     */
    private void insertMsg(MsgInfo msg) {
        ContentValues values = new ContentValues();
        values.put("account", msg.account);
        values.put("inputOrOutput", 1);
        values.put("name", msg.name);
        values.put("otherHeadPhoto", mOtherHeadPhoto);

        switch(msg.type) {
            case 0:
                AVIMTextMessage txt = (AVIMTextMessage)msg.message;

                values.put("type", 0);
                values.put("content", txt.getText());
                values.put("msgtime", txt.getTimestamp());
                break;
            case 1:
                AVIMImageMessage img = (AVIMImageMessage)msg.message;

                values.put("type", 1);
                values.put("img", msg.img);
                values.put("isHeng", msg.imgHeng);
                values.put("msgtime", img.getTimestamp());
                break;
            case 2:
                AVIMAudioMessage audio = (AVIMAudioMessage)msg.message;

                values.put("type", 2);
                values.put("audio", msg.audio);
                // The stored length is the truncated duration plus 1, as text: 2.7 seconds is
                // stored as "3", matching what the rl_you voice panel computes.
                values.put("audioTime", ((int) audio.getDuration() + 1) + "");
                values.put("msgtime", audio.getTimestamp());
                break;
            case 3:
                AVIMTextMessage mingpian = (AVIMTextMessage)msg.message;

                values.put("type", 3);
                // The card content is rebuilt from the current account's preferences, not from the
                // message, as single-quoted text with the phone, name, company and store keys that
                // the type 3 branch of getView reads.
                values.put("content", "{'phone':'" + mAccountPreferenceHelper.getUserName("")
                        + "','name':'" + mAccountPreferenceHelper.getTrueName("")
                        + "','company':'" + mAccountPreferenceHelper.getAgentName("")
                        + "','store':'" + mAccountPreferenceHelper.getOutlet("") + "'}");
                values.put("img", mAccountPreferenceHelper.getPersonPath(""));
                values.put("msgtime", mingpian.getTimestamp());
                break;
        case 5:
            AVIMTextMessage fangyuan = (AVIMTextMessage)msg.message;

            values.put("type", 5);
            Map<String, Object> map = fangyuan.getAttrs();
            // Only buildUrl, title, clickUrl and bname are kept; a missing attribute is written as
            // the text null.
            values.put("content", "{'buildUrl':'" + map.get("buildUrl")
                    + "','title':'" + map.get("title")
                    + "','clickUrl':'" + map.get("clickUrl")
                    + "','bname':'" + map.get("bname") + "'}");
            values.put("img", map.get("buildUrl") + "");
            values.put("msgtime", fangyuan.getTimestamp());
            break;
            case 6:
                AVIMLocationMessage loc = (AVIMLocationMessage)msg.message;

                values.put("type", 6);
                values.put("longitude", loc.getLocation().getLongitude());
                values.put("latitude", loc.getLocation().getLatitude());
                values.put("address", loc.getText());
                values.put("msgtime", loc.getTimestamp());
                break;
            case 7:
                AVIMTextMessage loupan = (AVIMTextMessage)msg.message;

                values.put("type", 7);
                Map<String, Object> map2 = loupan.getAttrs();
                // bid is written without quotes so it is stored as a bare value; every other field
                // is a quoted string.
                values.put("content", "{'buildUrl':'" + map2.get("buildUrl")
                        + "','clickUrl':'" + map2.get("clickUrl")
                        + "','bid':" + map2.get("bid")
                        + ",'bname':'" + map2.get("bname")
                        + "','cityName':'" + map2.get("cityName")
                        + "','area':'" + map2.get("area")
                        + "','plate':'" + map2.get("plate")
                        + "','price':'" + map2.get("price") + "'}");
                values.put("img", map2.get("buildUrl")+ "");
                values.put("msgtime", loupan.getTimestamp());
                break;
            default:
                return;
        }

        // A closed database makes the insert a silent no-op.
        if (db.isOpen()) {
            db.insert("messageInfo", null, values);
        }
    }




    /**
     * Sets the visible half and panels for a code from 0 to 9, using a mapping that differs from
     * msg.type in getView. Codes 0 to 5 show rl_you text, weizhi, img, yuyin, mingpian and
     * fangyuan; codes 6 to 9 show ll_zuo weizhi, yuyin, img and text. Other codes change nothing,
     * and rl_you_loupan and the ll_zuo card panels are never touched.
     */
    private void shu(int type, ViewHolder holder) {
        switch (type) {
            case 0:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);

				holder.rl_you_text.setVisibility(View.VISIBLE);	//文本
				holder.rl_you_weizhi.setVisibility(View.GONE);	//位置
				holder.rl_you_img.setVisibility(View.GONE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.GONE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.GONE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.GONE); //发送的房源

                break;
            case 1:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);


				holder.rl_you_text.setVisibility(View.GONE);	//文本
				holder.rl_you_weizhi.setVisibility(View.VISIBLE);	//位置
				holder.rl_you_img.setVisibility(View.GONE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.GONE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.GONE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.GONE); //发送的房源




				break;
            case 2:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);


				holder.rl_you_text.setVisibility(View.GONE);	//文本
				holder.rl_you_weizhi.setVisibility(View.GONE);	//位置
				holder.rl_you_img.setVisibility(View.VISIBLE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.GONE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.GONE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.GONE); //发送的房源




				break;
            case 3:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);


				holder.rl_you_text.setVisibility(View.GONE);	//文本
				holder.rl_you_weizhi.setVisibility(View.GONE);	//位置
				holder.rl_you_img.setVisibility(View.GONE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.VISIBLE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.GONE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.GONE); //发送的房源




				break;
            case 4:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);


				holder.rl_you_text.setVisibility(View.GONE);	//文本
				holder.rl_you_weizhi.setVisibility(View.GONE);	//位置
				holder.rl_you_img.setVisibility(View.GONE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.GONE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.VISIBLE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.GONE); //发送的房源




				break;
            case 5:
				holder.ll_zuo.setVisibility(View.GONE);
				holder.rl_you.setVisibility(View.VISIBLE);


				holder.rl_you_text.setVisibility(View.GONE);	//文本
				holder.rl_you_weizhi.setVisibility(View.GONE);	//位置
				holder.rl_you_img.setVisibility(View.GONE);		//发送的图片
				holder.rl_you_yuyin.setVisibility(View.GONE);	//发送的语音
				holder.rl_you_mingpian.setVisibility(View.GONE);//发送的名片
				holder.rl_you_fangyuan.setVisibility(View.VISIBLE); //发送的房源




				break;
            case 6:
				holder.ll_zuo.setVisibility(View.VISIBLE);
				holder.rl_you.setVisibility(View.GONE);

				holder.tv_zuo_text_content.setVisibility(View.GONE);
				holder.rl_zuo_img.setVisibility(View.GONE);
				holder.rl_zuo_yuyin.setVisibility(View.GONE);
				holder.rl_zuo_weizhi.setVisibility(View.VISIBLE);

				break;
            case 7:
				holder.ll_zuo.setVisibility(View.VISIBLE);
				holder.rl_you.setVisibility(View.GONE);

				holder.tv_zuo_text_content.setVisibility(View.GONE);
				holder.rl_zuo_img.setVisibility(View.GONE);
				holder.rl_zuo_yuyin.setVisibility(View.VISIBLE);
				holder.rl_zuo_weizhi.setVisibility(View.GONE);

				break;
            case 8:
				holder.ll_zuo.setVisibility(View.VISIBLE);
				holder.rl_you.setVisibility(View.GONE);

				holder.tv_zuo_text_content.setVisibility(View.GONE);
				holder.rl_zuo_img.setVisibility(View.VISIBLE);
				holder.rl_zuo_yuyin.setVisibility(View.GONE);
				holder.rl_zuo_weizhi.setVisibility(View.GONE);

				break;
            case 9:
				holder.ll_zuo.setVisibility(View.VISIBLE);
				holder.rl_you.setVisibility(View.GONE);

				holder.tv_zuo_text_content.setVisibility(View.VISIBLE);
				holder.rl_zuo_img.setVisibility(View.GONE);
				holder.rl_zuo_yuyin.setVisibility(View.GONE);
				holder.rl_zuo_weizhi.setVisibility(View.GONE);

				break;
            default:
                break;
		}
    }
}
