/*
 * Serializable value holder tying a named, labelled record to a task id and a sequence number.
 * Equality and hashing cover all four fields, so two beans match only when name, task id, sequence
 * and label all agree, and a null name or label equals only another null.
 */
package com.telnolio.apps.simpletaskreminder.beans;

import java.io.Serializable;

public class RecordBean implements Serializable{
	private String recordName;
	private int taskId;
	private int recordSeq;
	private String recordLabel;
	
	/**
	 * The no-argument constructor leaves both strings null and both ints 0, which equals and
	 * hashCode handle as ordinary values.
	 */
	public RecordBean(){}
	
	public RecordBean(String recordName, int taskId, int recordSeq, String recordLabel) {
		this.recordName = recordName;
		this.taskId = taskId;
		this.recordSeq = recordSeq;
		this.recordLabel = recordLabel;
	}

	/**
	 * @return the recordName
	 */
	public String getRecordName() {
		return recordName;
	}

	/**
	 * @param recordName the recordName to set
	 */
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	/**
	 * @return the taskId
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the recordSeq
	 */
	public int getRecordSeq() {
		return recordSeq;
	}

	/**
	 * @param recordSeq the recordSeq to set
	 */
	public void setRecordSeq(int recordSeq) {
		this.recordSeq = recordSeq;
	}

	/**
	 * @return the recordLabel
	 */
	public String getRecordLabel() {
		return recordLabel;
	}

	/**
	 * @param recordLabel the recordLabel to set
	 */
	public void setRecordLabel(String recordLabel) {
		this.recordLabel = recordLabel;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecordBean that = (RecordBean) o;

        if (taskId != that.taskId) return false;
        if (recordSeq != that.recordSeq) return false;
        // Null-safe string comparison: a null name matches only another null name, and a non-null
        // name uses String.equals.
        if (recordName != null ? !recordName.equals(that.recordName) : that.recordName != null) return false;
        return recordLabel != null ? recordLabel.equals(that.recordLabel) : that.recordLabel == null;

    }

	@Override
	public int hashCode() {
		// Folds the fields in declaration order with multiplier 31, counting null strings as 0.
		// For name null, task id 2, sequence 3 and label null the result is ((0*31+2)*31+3)*31+0 =
		// 2015.
		int result = recordName != null ? recordName.hashCode() : 0;
        result = 31 * result + taskId;
        result = 31 * result + recordSeq;
        result = 31 * result + (recordLabel != null ? recordLabel.hashCode() : 0);
        return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "RecordBean{recordName='" + recordName +
                "', taskId=" + taskId +
                ", recordSeq=" + recordSeq +
                ", recordLabel='" + recordLabel + "'}";
	}
}
