/*
 * Binds each AgentTeam to a row showing the agent name, member count and integral count, and
 * styles the row by installStatus. A value of 0 gives a gray background, gray icons and deep-gray
 * integral text, while any other value gives a white background and the visible icon set. Views
 * are cached in a ViewHolder stored as the tag of recycled rows.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.AgentTeam;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class AgentTeamAdapter extends AbsListAdapter<AgentTeam> {

    public AgentTeamAdapter(Context context, List<AgentTeam> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // parent without being added to it, since the adapter view adds the row itself.
            convertView = inflater.inflate(R.layout.agent_team_item,
                    parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.ll_agent_team_container);
            holder.agentNameTV = (TextView) convertView.findViewById(R.id.tv_team_name);
            holder.teamCountPreTv = (TextView) convertView.findViewById(R.id.tv_team_member_pre);
            holder.teamCountTv = (TextView) convertView.findViewById(R.id.tv_team_member_count);
            holder.integralCountPreTv = (TextView) convertView.findViewById(R.id.tv_team_integral_pre);
            holder.integralCountTv = (TextView) convertView.findViewById(R.id.tv_team_integral_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgentTeam agentTeam = list.get(position);
        holder.agentNameTV.setText(agentTeam.agentName);

        // String.valueOf turns the counts into text; a bare int passed to setText would be taken
        // as a string resource id.
        holder.teamCountTv.setText(String.valueOf(agentTeam.teamCount));
        holder.integralCountTv.setText(String.valueOf(agentTeam.integralCount));
        // Both branches set the same four properties, so a recycled row bound earlier with the
        // other status never keeps its old styling.
        if (agentTeam.installStatus == 0) {
            holder.container.setBackgroundResource(R.color.team_invisiable);
            // Only the left compound drawable is set; the zeros leave top, right and bottom empty.
            holder.teamCountPreTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agent_team_member_invisiable, 0, 0, 0);
            holder.integralCountPreTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agent_team_integal_invisiable, 0, 0, 0);
            holder.integralCountTv.setTextColor(context.getResources().getColor(R.color.text_color_gray_deep));
        } else {
            holder.container.setBackgroundResource(R.color.white);
            holder.teamCountPreTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agent_team_member_visiable, 0, 0, 0);
            holder.integralCountPreTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agent_team_integal_visiable, 0, 0, 0);
            holder.integralCountTv.setTextColor(context.getResources().getColor(R.color.team_integral_visiable));

        }
        return convertView;
    }

    private final class ViewHolder {

        public View container;
        public TextView agentNameTV;
        public TextView teamCountPreTv;
        public TextView teamCountTv;
        public TextView integralCountPreTv;
        public TextView integralCountTv;
    }
}
