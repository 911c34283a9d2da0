/*
 * Serializable model of one reminder task: name, description, due time, status code, phone value,
 * finished flag and timestamps. It can be copied to and rebuilt from an Android Bundle, but only
 * id, name, description, due time, status and phone value make that trip. Contact name, open time,
 * ask flag, finish flag and finish time come back at their defaults. The state checks compare the
 * finish flag against 1 and the due time against the current clock, so their answers change as
 * time passes. Identity is the task id alone, so equals and hashCode ignore every other field.
 */
package com.telnolio.apps.simpletaskreminder.beans;

import android.os.Bundle;

import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;

import java.io.Serializable;

public class TaskBean implements Serializable {
	
	private String contactName;
	private long openTime;
	private String taskName;
	private int taskId;
	private String taskDesc;
	private long taskNotiEndTime;
	private int status;
	private String phoneVal;
	private int askBeforeAction;
	private int finish;				// 1 = finished, otherwise not finished
	private long finishTime;
	
	public TaskBean(){
	}
	
	/**
	 * Keys must match those written by getBundle. A missing int or long key reads as 0 and a
	 * missing string as null, which isTaskEmpty then reports as empty.
	 */
	public TaskBean(Bundle extra){
		taskId = extra.getInt("ID");
		taskDesc = extra.getString("TASKDESC");
		taskName = extra.getString("TASKNAME");
		taskNotiEndTime = extra.getLong("ENDTIME");
		status = extra.getInt("STATUS");
		phoneVal = extra.getString("PHONE_VAL");
	}
	
	public Bundle getBundle(){
		Bundle extra = new Bundle();
		extra.putInt("ID",taskId);
		extra.putString("TASKDESC",taskDesc);
		extra.putString("TASKNAME",taskName);
		extra.putString("PHONE_VAL",phoneVal);
		extra.putLong("ENDTIME",taskNotiEndTime);
		extra.putInt("STATUS",status);
		return extra;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public long getTaskNotiEndTime() {
		return taskNotiEndTime;
	}

	public void setTaskNotiEndTime(long taskNotiEndTime) {
		this.taskNotiEndTime = taskNotiEndTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getPhoneVal() {
		return phoneVal;
	}

	public void setPhoneVal(String phoneVal) {
		this.phoneVal = phoneVal;
	}
	
	public void setAskBeforeAction(int ask){
		this.askBeforeAction = ask;
	}
	public int getAskBeforeAction(){
		return askBeforeAction;
	}
	
	/**
	 * Only the value 1 counts as finished, matching TASK_FINISH_STATUS. Both 0 from a new bean and
	 * TASK_OPEN_STATUS 2 read as open.
	 */
	public boolean isTaskFinish(){
		return finish==1?true:false;
	}
	
	public boolean isTaskTimeOver(){
		// True when the task is still open and its due time, in epoch milliseconds, is already
		// before the current clock.
		return finish!=1 && taskNotiEndTime<System.currentTimeMillis()?true:false;
	}
	
	public boolean isTaskTimeLate(){
		return finish!=1 && taskNotiEndTime<System.currentTimeMillis()?true:false;
	}
	
	public boolean isTaskTimeOpen(){
		// Open means any finish value other than 1, regardless of due time.
		return finish!=1?true:false;
	}
	
	public boolean isTaskEmpty(){
		// A task is empty when it has no usable name, status 0, or no due time. A bean built with
		// the no-argument constructor stays empty until createEmptyTask or the setters fill these
		// fields.
		return taskName==null || "".equals(taskName) || status==0 || taskNotiEndTime==0?true:false;
	}

	/**
	 * Fills name, status and due time so isTaskEmpty returns false; the task id and description
	 * are left untouched.
	 */
	public void createEmptyTask(){
		taskName = "task " + AppUtil.getStringTimeStamp(System.currentTimeMillis());
		status = AppConstants.VALID_STATUS;
		// due in 15 minutes
		taskNotiEndTime = System.currentTimeMillis()+900000L;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends on the id only, consistent with equals; id 5 gives 31*1+5 = 36.
		result = prime * result + taskId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskBean other = (TaskBean) obj;
		if (taskId != other.taskId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TaskBean [taskName=");
		builder.append(taskName);
		builder.append(", taskId=");
		builder.append(taskId);
		builder.append(", taskDesc=");
		builder.append(taskDesc);
		builder.append(", taskNotiEndTime=");
		builder.append(taskNotiEndTime);
		builder.append(", status=");
		builder.append(status);
		builder.append(", phoneVal=");
		builder.append(phoneVal);
		builder.append(", askBeforeAction=");
		builder.append(askBeforeAction);
		builder.append(", finish=");
		builder.append(finish);
		builder.append(", finishTime=");
		builder.append(finishTime);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return contactName;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getOpenTime() {
		return openTime;
	}
}
