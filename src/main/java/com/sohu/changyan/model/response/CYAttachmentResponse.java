/*
 * Result of addAttachment: the uploaded file's url, plus inherited error fields.
 */
package com.sohu.changyan.model.response;

public class CYAttachmentResponse extends CYBaseResponse {
	/**返回的url地址<br>*/
	public String url;
}
