/*
 * Holds one reply of the notification request. Notifications compares success with "1", shows msg
 * when a first page fails, and appends listDTOs to its list.
 */
package com.it.bio.DTO;

import java.util.List;

/**
 * One page of notifications. Strings start as ""; the rows start as null.
 */
public class NotificationDTO {
	String success = "";
	String msg = "";
	List<NotificationListDTO> listDTOs = null;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<NotificationListDTO> getListDTOs() {
		return listDTOs;
	}

	public void setListDTOs(List<NotificationListDTO> listDTOs) {
		this.listDTOs = listDTOs;
	}
}
