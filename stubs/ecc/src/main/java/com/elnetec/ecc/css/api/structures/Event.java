/*
 * Stand-in for the HCI client library (not served by any registry): one zAdviser event. Its time
 * is set when it is created.
 */
package com.elnetec.ecc.css.api.structures;

import java.time.Instant;

/**
 * Holds one event's fields as strings with getters and setters; time starts as the creation
 * instant's ISO-8601 text, and setTime can replace it.
 */
public class Event {

	private String pseudoKey;
	private String productName;
	private String productCode;
	private String productRelease;
	private String userId;
	private String eventId;
	private String value;
	private String time = Instant.now().toString();
	private String lpar;

	public String getPseudoKey() {
		return pseudoKey;
	}

	public void setPseudoKey(String pseudoKey) {
		this.pseudoKey = pseudoKey;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductRelease() {
		return productRelease;
	}

	public void setProductRelease(String productRelease) {
		this.productRelease = productRelease;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLpar() {
		return lpar;
	}

	public void setLpar(String lpar) {
		this.lpar = lpar;
	}
}
