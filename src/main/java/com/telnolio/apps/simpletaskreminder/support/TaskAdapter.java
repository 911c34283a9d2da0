/*
 * Binds TaskBean items to list rows inflated from a caller-supplied layout. Each row shows one of
 * three states: finished, time over, or pending. Recycled rows carry a ViewHolder in their tag.
 * Because a recycled row may still hold the previous task's text, color or strikethrough, every
 * branch sets each field explicitly.
 */
package com.telnolio.apps.simpletaskreminder.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;

import java.util.List;

public class TaskAdapter extends ArrayAdapter<TaskBean>{
	
	private Activity activity;
	private int row;
	/**
	 * This is the same list handed to super. getView reads from this reference, so changes made to
	 * that list show on the next bind.
	 */
	private List<TaskBean> items;
	/**
	 * Holds the task for the row currently being bound; it is overwritten on every getView call
	 * and is only meaningful within one call.
	 */
	private TaskBean task;
	
	public TaskAdapter(Activity act, int textViewResourceId,List<TaskBean> items) {
		super(act, textViewResourceId, items);
		this.activity=act;
		this.row = textViewResourceId;
		this.items = items;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if (items != null) {
			// The check pos + 1 <= size is the same as pos < size. An out-of-range position
			// returns the view unbound.
			if ((pos + 1) <= items.size()) {
				task = items.get(pos);

				// The views are looked up again on every bind, not only at inflation, so the
				// holder does not save findViewById calls.
				holder.tvtaskname = (TextView) view.findViewById(R.id.tvtaskname);
				holder.tvtasktime = (TextView) view.findViewById(R.id.tvtasktime);
				holder.tvtaskdesc = (TextView) view.findViewById(R.id.tvtaskdesc);
				holder.tvlastStatus = (TextView) view.findViewById(R.id.tvlastStatus);

				// The name is rendered as HTML. A null or blank name clears the text so that a
				// recycled row does not show the previous task's name.
				if (holder.tvtaskname != null && (task.getTaskName() != null && task.getTaskName().trim().length() > 0)) {
					holder.tvtaskname.setText(Html.fromHtml(task.getTaskName()));
				} else if (holder.tvtaskname != null) {
					holder.tvtaskname.setText("");
				}

				
				// Finished takes precedence over time-over. A finished task shows its finish time
				// in black, struck through, with no description.
				if (task.isTaskFinish()){
					holder.tvtaskname.setPaintFlags(holder.tvtaskname.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tvlastStatus.setText(getContext().getString(R.string.lastStatusFinish));
					holder.tvtasktime.setTextColor(getContext().getResources().getColor(R.color.black));
					holder.tvtasktime.setText(AppUtil.getStringTimeStamp(task.getFinishTime()));
					holder.tvtaskdesc.setText("");

				}else if(task.isTaskTimeOver()){
					// The strikethrough flag is cleared here because a recycled row may still
					// carry it from a finished task.
					holder.tvtaskname.setPaintFlags(holder.tvtaskname.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
					holder.tvlastStatus.setText(getContext().getString(R.string.lastStatusEndAt));
					holder.tvtasktime.setTextColor(getContext().getResources().getColor(R.color.red));
					holder.tvtasktime.setText(AppUtil.getStringTimeStamp(task.getTaskNotiEndTime()));
					holder.tvtaskdesc.setText("");
				}else{
					holder.tvtaskname.setPaintFlags(holder.tvtaskname.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
					if(task.getTaskDesc()!=null ){
					    String taskDesc=task.getTaskDesc().trim();
					    // For example, with a limit of 20 and a trimmed description of 25
					    // characters, the first 20 characters are shown followed by THREE_DOTS.
					    if (taskDesc.length() > AppConstants.TASK_DESCN_LONG_OF_LATTERS){
							taskDesc=taskDesc.substring(0, AppConstants.TASK_DESCN_LONG_OF_LATTERS) + AppConstants.THREE_DOTS;
						}
					    holder.tvtaskdesc.setText(taskDesc);
					} else {
						holder.tvtaskdesc.setText("");
					}
					holder.tvtasktime.setTextColor(getContext().getResources().getColor(R.color.black));
					holder.tvlastStatus.setText(getContext().getString(R.string.lastStatusEndAt));
					holder.tvtasktime.setText(AppUtil.getStringTimeStamp(task.getTaskNotiEndTime()));
				}	
			}
		}
		return view;
	}
	
	public class ViewHolder {
		public TextView tvtaskname;
		public TextView tvtasktime;
		public TextView tvtaskdesc;
		public TextView tvlastStatus;
	}

}
