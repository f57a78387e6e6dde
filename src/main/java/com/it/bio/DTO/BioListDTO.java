/*
 * Groups a title, social id and status string, each starting empty.
 */
package com.it.bio.DTO;

public class BioListDTO {
	String Title = "", SocialId = "", Status = "";
}
