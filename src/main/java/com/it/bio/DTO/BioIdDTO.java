/*
 * Holds one bio entry's identifier, name and first-active flag as strings, starting empty, empty
 * and "0".
 */
package com.it.bio.DTO;

public class BioIdDTO {
	
	String MutipleBioid="";
	String BioName="";
	String FirstActive="0";
	
	public String getMutipleBioid() {
		return MutipleBioid;
	}
	public void setMutipleBioid(String mutipleBioid) {
		MutipleBioid = mutipleBioid;
	}
	public String getBioName() {
		return BioName;
	}
	public void setBioName(String bioName) {
		BioName = bioName;
	}
	public String getFirstActive() {
		return FirstActive;
	}
	public void setFirstActive(String firstActive) {
		FirstActive = firstActive;
	}
}
