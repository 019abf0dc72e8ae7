/*
 * Declares a request header bean whose public fields are mapped to protobuf fields by
 * ProtoBufferField annotations. Each annotation gives the field's wire tag, its label (single or
 * repeated) and its datatype.
 */
package ctrip.business.model.header;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.ArrayList;

/**
 * Tags 1 through 13 are each used exactly once, but the fields are not declared in tag order, so
 * any new field needs the next unused tag rather than its position.
 */
public class RequestHead extends CtripBusinessBean {

	// 枚举用Datatype.ENUM ，字符串用Datatype.STRING
	// Label的REPEATED是数组，OPTIONAL是单个值

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
	public String authToken;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String clientId;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String clientToken;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String clientVersion;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
	public String exSourceId;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String language;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
	public String messageNumber;

	/**
	 * This is the only ENUM-typed field, at tag 1, and it stays null until assigned.
	 */
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.ENUM)
	public SerializeCode serializeCode;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
	public String serviceCode;

	/**
	 * sourceId (tag 8) and exSourceId (tag 9) are separate fields with adjacent tags.
	 */
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
	public String sourceId;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String systemCode;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String userId;

	/**
	 * REPEATED with MESSAGE type makes each Extention an embedded message; the list starts empty,
	 * not null, so callers can add to it directly.
	 */
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 13, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<Extention> extentionList = new ArrayList<Extention>();

}
