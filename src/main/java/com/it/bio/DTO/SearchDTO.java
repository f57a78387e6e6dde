/*
 * Plain holder filled by the user search request, holding success and msg as strings plus the list
 * of SearchListDTO rows. The setters store the given references without copying them.
 */
package com.it.bio.DTO;

import java.util.List;

/**
 * One page of a user search. Strings start as ""; the rows start as null.
 */
public class SearchDTO {
	String success = "";
	String msg = "";
	List<SearchListDTO> searchListDTOs = null;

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

	public List<SearchListDTO> getSearchListDTOs() {
		return searchListDTOs;
	}

	public void setSearchListDTOs(List<SearchListDTO> searchListDTOs) {
		this.searchListDTOs = searchListDTOs;
	}
}
