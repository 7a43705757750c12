/*
 * Lists saved house drafts in an expandable list and wires each row's delete, edit and publish
 * actions. getView binds the title, save time and first photo, then attaches click handlers that
 * capture the row's position. Delete removes the draft from the local DraftProvider store and from
 * the in-memory list, then redraws. Publish passes the draft and its photos to
 * CrmHttpTask.updateHouseInfo; on a zero result it runs the same delete path, lowers the stored
 * remaining count and opens the house manager screen.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.UpSuccessBean;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerNewActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class DraftAdapter extends ExpandCollapseAdapter<AgentHouse> {
    private final String DEBUG_TAG = DraftAdapter.class.getSimpleName();
	private ViewHolder viewHolder;
	private LoadingDialog loadingDialog;
	private AgentHouse.Type mType;
	
	public DraftAdapter(FragmentActivity context, List<AgentHouse> agentHouses,
			AgentHouse.Type type) {
		super(context, agentHouses, 3);
		this.activity = context;
		mType = type;
		// One loading dialog is created here and reused for every publish request from any row.
		loadingDialog = new LoadingDialog(activity, false);
	}
	
	/**
	 * Each row is inflated once and its views are cached in a ViewHolder stored as the view's tag.
	 * Recycled rows reuse that holder, so every value set below must be set again on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.draft_item, null);
			viewHolder = new ViewHolder();
			viewHolder.houseIv = (ImageView) convertView.findViewById(R.id.iv_draft_item);
			viewHolder.houseTileTv = (TextView) convertView.findViewById(R.id.tv_draft_title);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_draft_time);
			viewHolder.publishIv = (ImageView) convertView.findViewById(R.id.iv_expand_toggle);
			viewHolder.deletev = convertView.findViewById(R.id.v_draft_delete);
			viewHolder.editv = convertView.findViewById(R.id.v_draft_edit);
			viewHolder.publishv = convertView.findViewById(R.id.v_draft_publish);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the row at the expanded position shows the up arrow and every other row shows down,
		// so a recycled row never keeps a stale arrow.
		if (position == mExpandPosition)
			viewHolder.publishIv.setImageResource(R.drawable.icon_arrow_up);
		else
			viewHolder.publishIv.setImageResource(R.drawable.icon_arrow_down);
		AgentHouse agentHouse = list.get(position);
		viewHolder.houseTileTv.setText(agentHouse.title);
		viewHolder.timeTv.setText(String.format(context.getResources().getString(
                R.string.publish_save_time_pre), agentHouse.time));
		
		String uri = "";
		if (!agentHouse.photos.isEmpty()) {
			if (ImageDownloader.Scheme.ofUri(agentHouse.photos.get(0)) == ImageDownloader.Scheme.HTTP
					|| ImageDownloader.Scheme.ofUri(agentHouse.photos.get(0)) == ImageDownloader.Scheme.HTTPS) {
				uri = agentHouse.photos.get(0);
			} else
				uri = ImageDownloader.Scheme.FILE.wrap(agentHouse.photos.get(0));
		}
		imageloader.displayImage(uri, viewHolder.houseIv, options, displayListener);
		// Listeners are attached again on each bind so a recycled row acts on the position it now
		// shows.
		setDeleteOnClick(viewHolder.deletev, position);
		setEditOnClick(viewHolder.editv, position);
		setPublishOnClick(viewHolder.publishv, position);
		return convertView;
	}
	
	private final class ViewHolder {
		public ImageView houseIv;
		public TextView houseTileTv;
		public TextView timeTv;
		public ImageView publishIv;
		public View deletev;
		public View editv;
		public View publishv;
	}
	
	private void setDeleteOnClick(View v, final int position) {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.d(DEBUG_TAG, "DeleteOnClick");
				deleteHouse(position);
			}
		};
		v.setOnClickListener(listener);
	}
	
	/**
	 * The draft is deleted from the local store by its _id before it leaves the list, keeping the
	 * two in step. The delete listener hears of it before the list is redrawn.
	 */
	private void deleteHouse(int position) {
		DraftProvider.instance().delete(
				list.get(position)._id);
		list.remove(position);
		if (mDeleteListener != null)
			mDeleteListener.onDelete();
		notifyDataSetChanged();
	}
	
	private void setEditOnClick(View v, final int position) {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.d(DEBUG_TAG, "EditOnClick");
				PublishHouseActivity.startPulishHosueFroResult(activity, 
						list.get(position).flag, HousesType.DRAFT, list.get(position), 
						10);
			}
		};
		
		v.setOnClickListener(listener);
	}
	
	private void setPublishOnClick(View v, final int position) {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before the request starts and is dismissed first thing in
				// the callback, whatever the outcome.
				loadingDialog.show();
				LogUtils.d(DEBUG_TAG, "PublishOnClick");
				final AgentHouse house = list.get(position);
				// New-type drafts use the new-house publish request, and every other type uses the
				// second-hand one.
				ReqMethod reqMethod = mType == AgentHouse.Type.NEW ? ReqMethod.PUBLISH_NEW_HOUSE 
						: ReqMethod.PUBLISH_SECOND_HOUSE;
				new CrmHttpTask().updateHouseInfo(mType, reqMethod,
						house.photos, house, new HttpRequestBase.TaskCallBack() {
					
					@Override
					public <T> void callback(T t) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// A null reply only dismisses the dialog, with no toast and no change to
						// the list.
						if (t != null) {
							UpSuccessBean result = (UpSuccessBean) t;
							
							// A zero result removes the now-published draft through deleteHouse.
							if (result.result == 0) {
								deleteHouse(position);
								ToastUtils.showDefaultShort(context, R.string.publish_success);
								LogUtils.d(DEBUG_TAG, "delete id " + house._id);
								
								AccountPreferenceHelper account = AccountPreferenceHelper.newInstance();
								// The stored remaining count, read with 0 passed as its argument,
								// drops by one for each successful publish, so 5 becomes 4.
								account.putRestnum(account.getRestnum(0) - 1);
								if (mType == AgentHouse.Type.NEW) {
									// The manager screen gets 1 for new-type houses and 2
									// otherwise, together with the house id from the reply.
									HouseManagerNewActivity.startHouseManagerNewActivity((Activity) context, 
										1 , result.houseId);
								} else {
									HouseManagerNewActivity.startHouseManagerNewActivity((Activity) context, 
											2, result.houseId);
								}
							} else if (result.result == -4) {
								final MemberTipDialog dialog = new MemberTipDialog(context, false);
								dialog.initData(R.drawable.icon_buy_member, 
										context.getString(R.string.house_manager_limit2),
										"", context.getString(R.string.member_buy_now));
								dialog.setOnMemberDialogClickListener(
										new MemberTipDialog.OnMemberDialogClickListener() {
											
											@Override
											public void onKnowClick() {
												MemberActivity.startMemberActivity((Activity) context);
												dialog.dismiss();
											}
											
											@Override
											public void onCancleImgClick() {
												MemberActivity.startMemberActivity((Activity) context);
												dialog.dismiss();
											}
										});
								dialog.setContentGone();
								dialog.show();
							} else {
								// Any other result keeps the draft and shows the failure toast.
								ToastUtils.showDefaultShort(context, R.string.publish_faild);
							}
						}
					}
				});
			}
		};
		
		v.setOnClickListener(listener);
	}
}
