package com.it.bio.DTO;

/**
 * The other user of a request: the same fields as a user found by a search.
 */
public class NotificationListDTO extends SearchListDTO {
}
