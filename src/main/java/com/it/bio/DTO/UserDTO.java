/*
 * Plain holder for the reply to a sign-in or sign-up: success and msg, the user's id, names,
 * email, status, password and user name, and the list of BioIdDTO bio ids. Several fields,
 * including UserPassword and bioIdDTOs, have setters but no getters here, so this class stores
 * them without giving them back.
 */
package com.it.bio.DTO;

import java.util.List;

/**
 * A sign-in or registration answer. Strings start as "" like ShareListDTO's.
 */
public class UserDTO {
	String success = "";
	String msg = "";
	String UserId = "";
	String UserEmail = "";
	String UserFirstName = "";
	String UserLastName = "";
	String UserStatus = "";
	String UserPassword = "";
	String UserName = "";
	/**
	 * Null until setBioIdDTOs is called; the list is stored as given.
	 */
	List<BioIdDTO> bioIdDTOs = null;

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

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public void setUserFirstName(String userFirstName) {
		UserFirstName = userFirstName;
	}

	public void setUserLastName(String userLastName) {
		UserLastName = userLastName;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setBioIdDTOs(List<BioIdDTO> bioIdDTOs) {
		this.bioIdDTOs = bioIdDTOs;
	}
}
